/*
 * Lets the parent pick the child's home on a map and save it. onCreate reads the school id from
 * the local SchoolParent table and the starting coordinates from the intent extras. showPin then
 * draws the text at once, and again with a marker when onMapReady delivers the map. Each map tap
 * replaces the latitude and longitude strings and redraws the pin. saveLocation posts them and,
 * only on a "success" status, copies them into apiConfig and closes the screen. The two coordinate
 * strings are the state these methods share.
 */
package com.pridevio.rainbow.LocationPin;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;

import org.json.JSONObject;

import api.ApiEndpoints.ApiPaths;
import app.network.ProgressJsonPoster;
import network.NetworkChecker;
import network.ResponseListener;

/**
 * The child's home location: the pin starts where TransportDetails says (extras latitude/longitude, "0.00" when
 * none is set), a tap on the map moves it, Save stores it at the school and in the settings (home latitude/longitude).
 */
public class LocationActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs; showPin checks it, so it can be called before the map exists.
     */
    GoogleMap googleMap;
    TextView locationView;
    /**
     * Coordinates are kept as strings: the intent extras at first, then the String.valueOf of each
     * tapped point. Both the pin and the save request read them.
     */
    String schoolId, studentId, latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("HOME LOCATION");
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // TransportDetails passes the school's name as "school_id" when the child has no transport: the row has the id
        SQLiteDatabase database = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
        // Only the first row's school_id is read, whichever row that is.
        Cursor cursor = database.rawQuery("select school_id from SchoolParent", null);
        cursor.moveToFirst();
        schoolId = cursor.getString(0);
        cursor.close();
        database.close();
        studentId = getIntent().getStringExtra("student_id");
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");

        locationView = (TextView) findViewById(R.id.location);
        Button saveButton = (Button) findViewById(R.id.save_location);
        // The map is not ready yet here, so this call only sets the hint or coordinate text;
        // locationView must already be found above it.
        showPin();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveLocation();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Second call, now with the map, so a location that is already set gets its marker and
        // camera position.
        showPin();
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap replaces both values; e.g. a tap at (12.97, 77.59) turns them into "12.97"
                // and "77.59", which then count as chosen.
                latitude = String.valueOf(latLng.latitude);
                longitude = String.valueOf(latLng.longitude);
                showPin();
            }
        });
    }

    private boolean isChosen() {
        // Empty values and a value that parses to zero both count as not chosen, so a "0.00"
        // latitude from the intent keeps the hint shown and blocks saving.
        return !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)
                && Double.parseDouble(latitude) != 0 && Double.parseDouble(longitude) != 0;
    }

    private void showPin() {
        if (!isChosen()) {
            locationView.setText("Tap the map at your home");
            return;
        }
        locationView.setText(latitude + ", " + longitude);
        if (googleMap != null) {
            LatLng home = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            // Clears the earlier marker so only one home pin is on the map.
            googleMap.clear();
            googleMap.addMarker(new MarkerOptions().position(home).title("Home"));
            // Zoom level 16 centres closely on the pin.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(home, 16));
        }
    }

    private void saveLocation() {
        if (!isChosen()) {
            Toast.makeText(this, "Tap the map at your home", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!new NetworkChecker(this).isConnected()) {
            Toast.makeText(this, "No Internet", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject request = new JSONObject();
            request.put("school_id", schoolId);
            request.put("student_id", studentId);
            request.put("latitude", latitude);
            request.put("longitude", longitude);
            new ProgressJsonPoster(this, request, apiConfig.getBaseUrl() + ApiPaths.UPDATE_STUDENT_LOCATION, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Anything other than a non-empty body with status "success" falls through
                        // to the retry toast below, including a body that fails to parse.
                        if (!TextUtils.isEmpty(response) && new JSONObject(response).getString("status").equals("success")) {
                            // The settings keep the home position only after the server has
                            // accepted it.
                            apiConfig.setHomeLatitude(latitude);
                            apiConfig.setHomeLongitude(longitude);
                            Toast.makeText(getApplicationContext(), "Home location saved", Toast.LENGTH_SHORT).show();
                            // return skips the retry toast after a successful save.
                            finish();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                }
            }).send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
