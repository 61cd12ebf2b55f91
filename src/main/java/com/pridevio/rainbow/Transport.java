package com.pridevio.rainbow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import api.ApiEndpoints.ApiPaths;
import app.network.HttpPostTask;
import network.ResponseListener;
import network.NetworkChecker;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Range")
public class Transport extends BaseActivity implements com.google.android.gms.location.LocationListener,
		OnMapReadyCallback,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	LocationManager locationManager = null;
	LocationListener networkListener, gpsListener;
	Long updateInterval = 2 * 60 * 1000L;
	float minDistance = 0;
	private String latitude;
	private String longitude;
	Location lastLocation = new Location("gps");
	String databasePath;
	String schoolId = "";
	String unusedText = "";
	String studentId = "";
	String unusedText2 = "";
	String unusedText3 = "";
	String unusedText4 = "";
	SQLiteDatabase database;
	ImageView logoImageView;
	Handler handler;
	Boolean isNetworkAvailable = false;
	NetworkChecker networkHelper;
	private String previousLatitude;
	private String previousLongitude;
	GoogleMap googleMap;
	int firstFixPending = 1;
	private String lastUpdateTime;
	float bearing;
	GoogleApiClient apiClient;
	private static String dataDirPath = "";
	private static String databaseTableName = "SchoolParent";

	/* refreshState:
	 * 1 - Initial state, no "not found" dialog is pending.
	 * 0 - The tracker returned no positions for the bus; the next run shows the "not found" dialog.
	 * 2 - The "not found" dialog has been shown.
	 */
	int refreshState = 1;

	public void startRefresh() {
		handler.postDelayed(refreshRunnable, 1000L);
	}

	private void fetchBusLocation(String schoolId, String studentId) {

		try {
			JSONObject loginJSON = new JSONObject();

			//REQUEST MESSAGE
			loginJSON.put("schoolId", schoolId);
			loginJSON.put("studentId",studentId);
			// URL

			String MyURL = apiConfig.getBaseUrl() + ApiPaths.BUS_LOCATION;

			HttpPostTask task = new HttpPostTask(Transport.this, loginJSON, MyURL, new ResponseListener() {

				@Override
				public void onResponse(String response) {
					OkHttpClient client;
					if(response != null && !TextUtils.isEmpty(response)) {

						try {
							final JSONObject jsonObject = new JSONObject(response);
							String status = jsonObject.getString("status");

							if (status.equals("1")) {

								final int busType = jsonObject.getInt("vehicle_type");
								
								if(busType == 2) {


									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

									Calendar cal = Calendar.getInstance();

									Date currentLocalTime = new Date();

									cal.setTime(currentLocalTime);

									cal.add(Calendar.HOUR, -1);
									cal.add(Calendar.MINUTE, -5);

									Date updatedTime = cal.getTime();

									System.out.println("prev Date " + sdf.format(currentLocalTime));
									System.out.println("Updated Date " + sdf.format(updatedTime));

									final String transportAccountId = jsonObject.getString("transport_account_id");

									final  String vehicleName = jsonObject.getString("vehicleNumber");


									final String username = jsonObject.getString("user");
									final String password = jsonObject.getString("password");

									String transportBusToken = jsonObject.getString("token");

									client = new OkHttpClient();
									FormBody body = new FormBody.Builder().add("vehicle_name", vehicleName).add("username", username).add("password", password)
											.add("date_from", sdf.format(updatedTime).toString()).add("date_to", sdf.format(currentLocalTime).toString()).build();
									Request getRequest = new Request.Builder().url(apiConfig.getBusGpsUrl() + transportBusToken).post(body).build();
									client.newCall(getRequest).enqueue(new Callback() {

										@Override
										public void onResponse(Call call, Response response) throws IOException {
											if (response.isSuccessful()) {
												try {
													final JSONObject jobj = new JSONObject(response.peekBody(Long.MAX_VALUE).string());
													Log.e("jobjlongitude", jobj.toString());
													JSONObject jobjVehicleNum = jobj.getJSONObject(vehicleName);
													if(!(jobjVehicleNum.length() == 0 || jobj.length() == 0)) {
														JSONObject jsonObjectInner = jobjVehicleNum.getJSONObject(String.valueOf(jobjVehicleNum.length()-1));
														lastUpdateTime = jsonObjectInner.getString("time");
														JSONObject jobjLocation = jsonObjectInner.getJSONObject("data").getJSONObject("pos");
														latitude = jobjLocation.getString("y");
														longitude = jobjLocation.getString("x");

														JSONObject jsonObjectInnerPrevious = jobjVehicleNum.getJSONObject(String.valueOf(jobjVehicleNum.length()-2));
														JSONObject jobjLocationPrevious = jsonObjectInnerPrevious.getJSONObject("data").getJSONObject("pos");
														previousLatitude = jobjLocationPrevious.getString("y");
														previousLongitude = jobjLocationPrevious.getString("x");

														if (latitude.equals(previousLatitude)) {
															jsonObjectInnerPrevious = jobjVehicleNum.getJSONObject(String.valueOf(jobjVehicleNum.length()-3));
															jobjLocationPrevious = jsonObjectInnerPrevious.getJSONObject("data").getJSONObject("pos");
															previousLatitude = jobjLocationPrevious.getString("y");
															previousLongitude = jobjLocationPrevious.getString("x");
															if (latitude.equals(previousLatitude)) {
																jsonObjectInnerPrevious = jobjVehicleNum.getJSONObject(String.valueOf(jobjVehicleNum.length()-4));
																jobjLocationPrevious = jsonObjectInnerPrevious.getJSONObject("data").getJSONObject("pos");
																previousLatitude = jobjLocationPrevious.getString("y");
																previousLongitude = jobjLocationPrevious.getString("x");
																if (latitude.equals(previousLatitude)) {
																	jsonObjectInnerPrevious = jobjVehicleNum.getJSONObject(String.valueOf(jobjVehicleNum.length()-5));
																	jobjLocationPrevious = jsonObjectInnerPrevious.getJSONObject("data").getJSONObject("pos");
																	previousLatitude = jobjLocationPrevious.getString("y");
																	previousLongitude = jobjLocationPrevious.getString("x");

																}
															}
														}

														Log.e("latitude", latitude);
														Log.e("longitude", longitude);
													}else{
														if(!(refreshState == 1))
														{
															return;
														}
														refreshState = 0;
														Log.e("enterd","enter");
													}
												} catch (JSONException e) {
													e.printStackTrace();
												} finally {
													response.close();
												}
											} else {
												response.close();
											}
										}


										@Override
										public void onFailure(Call call, IOException e) {
											e.getStackTrace();

										}
									});




								}else {
									latitude = jsonObject.getString("latitude");
									longitude = jsonObject.getString("longitude");
									previousLatitude = latitude;
									previousLongitude = longitude;
								}


								LatLng myLatLng = new
										LatLng(Double.parseDouble(latitude),
										Double.parseDouble(longitude));

								Location newLocation = new Location("gps");
								newLocation.setLatitude(Double.parseDouble(latitude));
								newLocation.setLongitude(Double.parseDouble(longitude));

								if(firstFixPending == 1){
									firstFixPending = 0;
									lastLocation.setLatitude(Double.parseDouble(latitude));
									lastLocation.setLongitude(Double.parseDouble(longitude));
								}

								if(firstFixPending == 0) //Prev location is available.
								{
									if(newLocation.equals(lastLocation)){
										myLatLng = new
												LatLng(Double.parseDouble(previousLatitude),
												Double.parseDouble(previousLongitude));
										Location prevLocation = new Location("gps");
										prevLocation.setLatitude(Double.parseDouble(previousLatitude));
										prevLocation.setLongitude(Double.parseDouble(previousLongitude));
										bearing = prevLocation.bearingTo(newLocation);
									}else{	//Real Case: both the locations are not same.
										bearing = lastLocation.bearingTo(newLocation);
									}
								}else{
									bearing = lastLocation.bearingTo(newLocation);

								}
								googleMap.clear();
								MarkerOptions options = new MarkerOptions();
								options.position(myLatLng).rotation(bearing);

								options.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus));

								googleMap.addMarker(options);
								googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 18));
								lastLocation.setLatitude(Double.parseDouble(latitude));
								lastLocation.setLongitude(Double.parseDouble(longitude));

								progressHud.dismiss();
							}
							else if(status.equals("2")) {
								finish();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					else{
						Toast.makeText(getApplicationContext(),"Please Try Again",Toast.LENGTH_LONG).show();
					}
				}
			});
			task.send();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {

			fetchBusLocation(schoolId, studentId);

			if(refreshState == 0)
			{
				refreshState = 2;
				progressHud.dismiss();

				final Dialog dialog = new Dialog(Transport.this);
				dialog.getWindow();
				dialog.setCancelable(false);
				dialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.setContentView(R.layout.ocnfrm_pop);
				Button button = (Button) dialog.findViewById(R.id.ocp_button);
				Button buttonRefresh = (Button) dialog.findViewById(R.id.ignore);
				buttonRefresh.setVisibility(View.VISIBLE);
				buttonRefresh.setText("Refresh");
				TextView tv1 = (TextView) dialog.findViewById(R.id.ocp_tv1);
				TextView tv2 = (TextView) dialog.findViewById(R.id.ocp_tv2);
				TextView tv3 = (TextView) dialog.findViewById(R.id.ocp_tv3);
				tv2.setText("\nBus location is not found.\n");
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});
				buttonRefresh.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						progressHud.show();
						refreshState = 1;
					}
				});
				dialog.show();
			}

			handler.postDelayed(this, 5000L);
		}
	};

	@SuppressLint("MissingPermission")
	private void checkLocationSetup() {
		int perBool = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
		Log.e("perBool", String.valueOf(perBool));
		LocationManager manager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		boolean statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!statusOfGPS){
			final Dialog dialog = new Dialog(this);
			dialog.getWindow();
			dialog.setCancelable(false);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setContentView(R.layout.ocnfrm_pop);
			final Button button = (Button) dialog.findViewById(R.id.ocp_button);
			final Button ignoreButton = (Button) dialog.findViewById(R.id.ignore);
			ignoreButton.setVisibility(View.GONE);
			TextView tv1 = (TextView) dialog.findViewById(R.id.ocp_tv1);
			TextView tv2 = (TextView) dialog.findViewById(R.id.ocp_tv2);
			TextView tv3 = (TextView) dialog.findViewById(R.id.ocp_tv3);
			tv2.setText("Please Enable Location...");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					finish();
				}
			});
			dialog.show();
		}
		else{
			progressHud.show();
			fetchBusLocation(schoolId, studentId);
		}
		if (perBool == 0) {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			Boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			Location lastKnownLocation = null;
			LocationManager mLocMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			lastKnownLocation = mLocMgr.getLastKnownLocation(mLocMgr.getBestProvider(new Criteria(), false));
			if (!gps && !network) {
				Toast.makeText(getApplicationContext(), "No Network or No GPS Enabled", Toast.LENGTH_LONG).show();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("SETTINGS");
				builder.setMessage("Network is not enabled! Want to go to settings menu?");
				builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
						onBackPressed();
					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				builder.show();
			} else {
				try {
					if (network == true) {
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, updateInterval, minDistance, networkListener = new LocationListener() {
							@Override
							public void onLocationChanged(android.location.Location location) {
								// Called when a new location is found by the network location provider.
								Log.e("Networkkkk11", location + "");
							}

							@Override
							public void onStatusChanged(String s, int i, Bundle bundle) {

							}

							@Override
							public void onProviderEnabled(String s) {

							}

							@Override
							public void onProviderDisabled(String s) {

							}
						});
						Location location = null;
						location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null) {
							onLocationChanged(location);
							double latitude = location.getLatitude();
							double longitude = location.getLongitude();
						}
					} else if (gps == true) {
						if (lastKnownLocation == null) {
							try {
								locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, updateInterval, minDistance, gpsListener = new LocationListener() {
									@Override
									public void onLocationChanged(android.location.Location location) {
										// Called when a new location is found by the GPS location provider.
										Log.e("Networkkkk22", location + "");
									}

									@Override
									public void onStatusChanged(String s, int i, Bundle bundle) {

									}

									@Override
									public void onProviderEnabled(String s) {

									}

									@Override
									public void onProviderDisabled(String s) {

									}
								});
								Location location = null;
								location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
								if (location != null) {
									onLocationChanged(location);
									double latitude = location.getLatitude();
									double longitude = location.getLongitude();
								}
							} catch (SecurityException se) {
								se.printStackTrace();
							}
						}
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}
		}
	}
	protected synchronized void buildApiClient() {
		apiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
		apiClient.connect();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar =getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
		actionBar.setTitle("Transport");
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
		actionBar.setDisplayHomeAsUpEnabled(true);

		initPlaces();

		try {
			dataDirPath = getApplicationInfo().dataDir + "/databases/";
			databasePath = dataDirPath + databaseTableName;
			database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);

			String query = "select school_name,school_id,class_id,student_id,class_type,uemail,upwd from "
					+ databaseTableName;
			Cursor cursor = database.rawQuery(query, null);
			cursor.moveToFirst();
			String name = cursor.getString(cursor.getColumnIndex("school_name"));
			schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
			studentId = cursor.getString(cursor.getColumnIndex("student_id"));

			cursor.close();
			database.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		setContentView(R.layout.transport_updated);
		logoImageView = (ImageView) findViewById(R.id.cl_imageView);
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map_home);
		if (mapFragment != null) {
			mapFragment.getMapAsync(this);
		}
		checkLocationSetup();
		networkHelper = new NetworkChecker(getApplicationContext());
		isNetworkAvailable = networkHelper.isConnected();
		if (isNetworkAvailable) {
			if(schoolId.length() > 0 && studentId.length() > 0) {
				handler = new Handler();
				startRefresh();
			}
		}
		else{
			Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
		}
	}

	private void initPlaces() {
		// Initialize the SDK
		String apiKey = getString(R.string.api_key);
		if (apiKey.equals("")) {
			Toast.makeText(this, getString(R.string.error_api_key), Toast.LENGTH_LONG).show();
			return;
		}
		// Initialize Places.
		if (!Places.isInitialized()) {
			Places.initialize(getApplicationContext(), apiKey);
		}
		Places.createClient(this);
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	@Override
	public void onLocationChanged(android.location.Location location) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("MissingPermission")
	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		googleMap.getUiSettings().setZoomControlsEnabled(true);
		googleMap.getUiSettings().setCompassEnabled(true);
		googleMap.getUiSettings().setMyLocationButtonEnabled(true);
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			buildApiClient();
			googleMap.setMyLocationEnabled(true);
		}
	}

	@Override
	public void onConnected(Bundle bundle) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	@Override
	public void onDestroy() {
		if (handler != null) {
			if (refreshRunnable != null) {
				handler.removeCallbacks(refreshRunnable);
			}
		}
		LocationManager updatesManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (networkListener != null) {
			updatesManager.removeUpdates(networkListener);
		}
		if (gpsListener != null) {
			updatesManager.removeUpdates(gpsListener);
		}
		super.onDestroy();
	}
}
