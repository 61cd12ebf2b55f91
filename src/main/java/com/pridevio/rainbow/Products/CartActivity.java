/*
 * Shows the student's cart as fetched from the server, totals it, and runs a payment through the
 * payment SDK's PayActivity. The Pay button posts a transaction-start request. The server's
 * merchant transaction id from that reply launches PayActivity, and the SDK's result is posted
 * back as a transaction update, after which the cart is cleared. The student and school ids come
 * from the first row of the local SchoolParent table, read in onCreate, and go with every request.
 * The parallel lists and totalAmount are filled only by loadCartProducts, so both payment requests
 * carry whatever the cart load left in them. Removing one item or clearing the cart goes through
 * clearCart, which either restarts this screen or moves to CategoriesPage.
 */
package com.pridevio.rainbow.Products;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.atom.mobilepaymentsdk.PayActivity;
import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;

import app.network.ProgressJsonRequest;

import api.ApiEndpoints;

import network.ResponseListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shop.CartAdapter;
import shop.CartItem;
import shop.CartItemListener;

@SuppressLint("Range")
public class CartActivity extends BaseActivity implements CartItemListener {
    RecyclerView cartRecycler;
    ArrayList<CartItem> cartItems = new ArrayList<>();
    /**
     * Backing list handed to CartAdapter, filled once from the cart response.
     */
    private ArrayList<CartItem> cartProducts = new ArrayList<>();
    TextView totalAmountText;
    TextView totalText;
    Button payNowButton;
    SQLiteDatabase database;
    CartItem cartItem;
    /**
     * Parallel lists: index i of each describes the i-th product in response order. Callers send
     * them via toString with the brackets stripped, so ["5","7"] becomes "5, 7".
     */
    ArrayList<String> productIds=new ArrayList<>();
    ArrayList<String> attributeIds=new ArrayList<>();
    ArrayList<String> amounts=new ArrayList<>();
    ArrayList<String> quantities=new ArrayList<>();

    CartAdapter cartAdapter;

    String schoolId, studentId, databaseFile, userEmail, studentName, mute, userLogin, transactionId;
    SharedPreferences gatewayPreferences;
    private static String databasePath = "";
    private static String databaseName = "SchoolParent";
    CartItemListener cartItemListener;
    /**
     * Sum of every cart row's integer "amount", e.g. rows of 150 and 200 give 350. It is sent as
     * "amt" and "amount" in both payment requests.
     */
    int totalAmount=0;

    /**
     * Merchant transaction id returned by the start request, echoed back in the update request
     * after the SDK returns.
     */
    private String merchantTxn = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable
                (ContextCompat.getColor(this, R.color.ab_bg)));
        ab.setTitle("CART");
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setIcon(new ColorDrawable(Color.TRANSPARENT));
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        ab.setDisplayHomeAsUpEnabled(true);

        cartRecycler = (RecyclerView) findViewById(R.id.cart_recycle);
        totalAmountText = (TextView) findViewById(R.id.total_amount_tv);
        totalText = (TextView) findViewById(R.id.total_tv);
        payNowButton = (Button) findViewById(R.id.pay_now);
        // Handed to the adapter so row removals call back into onRemoveItem.
        cartItemListener=this;


        try {
            // Opens the SQLite file at <app data dir>/databases/SchoolParent, creating it if
            // absent.
            databasePath = this.getApplicationInfo().dataDir + "/databases/";
            databaseFile = databasePath + databaseName;

            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            // Only the first row is read. On an empty table getString throws, the catch swallows
            // it, and the ids stay null for every later request.
            String se = "select uemail,student_name,mute,ulogin,school_id,student_id from SchoolParent";
            Cursor c = database.rawQuery(se, null);
            c.moveToFirst();
            userEmail = c.getString(c.getColumnIndex("uemail"));
            studentName = c.getString(c.getColumnIndex("student_name"));
            mute = c.getString(c.getColumnIndex("mute"));
            userLogin = c.getString(c.getColumnIndex("ulogin"));
            studentId = c.getString(c.getColumnIndex("student_id"));
            schoolId = c.getString(c.getColumnIndex("school_id"));
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // The cart is keyed by school and student, so both ids read above must be set before
            // this request.
            JSONObject params = new JSONObject();
            params.put("school_id", schoolId);
            params.put("student_id", studentId);

            String url = apiConfig.getBaseUrl() + "getCartProducts.php";
            loadCartProducts(params, url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    gatewayPreferences = getSharedPreferences("gateway_details", MODE_PRIVATE);
                    // Gateway settings are a JSON string saved under "gateway_details". If it was
                    // never saved (or was cleared after a payment), parsing "" throws
                    // JSONException, and the catch below means no request is sent.
                    JSONObject jsonObject = new JSONObject(gatewayPreferences.getString("gateway_details", ""));

                    Date today = new Date();
                    // dateToday is sent to the server and to the SDK. txnid is the same instant as
                    // 14 digits (year through seconds) and only makes the local mer_txn value.
                    final String dateToday = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(today);
                    String txnid = new SimpleDateFormat("yyyyMMddhhmmss").format(today);


                    JSONObject params = new JSONObject();
                    params.put("clientcode", jsonObject.getString("client_code"));
                    params.put("date", dateToday);
                    params.put("surcharge", "NO");
                    params.put("CardNumber", "");
                    params.put("prod", jsonObject.getString("product_id"));
                    params.put("mmp_txn", "");
                    params.put("signature", "");
                    params.put("udf5", "");
                    // The amount is the cart total computed in loadCartProducts; it stays 0 if the
                    // cart never loaded.
                    params.put("amt", totalAmount+"");
                    params.put("udf6", "");
                    params.put("udf3", "");
                    params.put("merchant_id", jsonObject.getString("login"));
                    params.put("udf4", "");
                    params.put("udf1", "");
                    params.put("udf2", "");
                    params.put("auth_code", "");
                    params.put("discriminator", "All");
                    // The local merchant transaction id is the user email with the timestamp
                    // digits appended. The server's reply supplies the id actually used
                    // afterwards.
                    params.put("mer_txn", userEmail + txnid);

                    // Version code defaults to 0 if the package lookup fails.
                    int verCode = 0;
                    try {
                        PackageInfo pinfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
                        verCode = pinfo.versionCode;

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    params.put("app_version", String.valueOf(verCode));
                    params.put("payment_through", "2");
                    params.put("bank_txn", "");
                    params.put("udf9", "");
                    params.put("ipg_txn_id", "");
                    params.put("bank_name", "");
                    params.put("desc", "");
                    params.put("f_code", "");
                    params.put("school_id", schoolId);
                    params.put("student_id", studentId);
                    // Joined lists as comma-plus-space strings, e.g. quantities ["2","1"] become
                    // "2, 1".
                    params.put("quantity", quantities.toString().replace("[", "").replace("]", ""));
                    params.put("amounts", amounts.toString().replace("[", "").replace("]", ""));
                    params.put("product_id", productIds.toString().replace("[", "").replace("]", ""));
                    params.put("attribute_id", attributeIds.toString().replace("[", "").replace("]", ""));


                    String url = apiConfig.getBaseUrl() + ApiEndpoints.initiateTransactionUrl;
                    // Gateway credentials and hash keys are not sent here. They are carried
                    // through to openPaymentPage once the server accepts the transaction.
                    initiateTransaction(params, url, String.valueOf(totalAmount), dateToday, jsonObject.getString("product_id"), jsonObject.getString("login"),
                            jsonObject.getString("password"), jsonObject.getString("account_number"), jsonObject.getString("request_hash_key"),
                            jsonObject.getString("response_hash_key"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Fetches the cart and, on status "success", builds one CartItem per entry of "cart_products".
     * It also appends to the four parallel lists and adds to totalAmount, then attaches a new
     * adapter. A success reply without "cart_products" shows a dialog that closes the screen. Any
     * other status is ignored, and a null or empty reply only shows a retry toast.
     */
    private void loadCartProducts(JSONObject params, String url) {
        ProgressJsonRequest request = new ProgressJsonRequest(CartActivity.this, params, url, new ResponseListener() {
            @Override
            public void onResponse(String result) {
                try {
                    if (result != null && !result.equals("")) {
                        JSONObject res = new JSONObject(result);
                        String status = res.getString("status");
                        if (status.equals("success")) {

                            if (res.has("cart_products")) {
                                JSONArray jsonArray = res.getJSONArray("cart_products");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    cartItem = new CartItem();

                                    cartItem.setId(jsonObject.getLong("id"));
                                    cartItem.setAttribute(jsonObject.getString("attribute"));
                                    cartItem.setAttributeId(jsonObject.getString("product_attribute_id"));
                                    attributeIds.add(jsonObject.getString("product_attribute_id"));
                                    cartItem.setProductId(jsonObject.getString("product_id"));
                                    productIds.add(jsonObject.getString("product_id"));
                                    cartItem.setProductName(jsonObject.getString("product_name"));
                                    String amt=jsonObject.getString("amount");
                                    amounts.add(amt);
                                    cartItem.setAmount(amt);
                                    // A non-integer amount such as "99.50" makes parseInt throw.
                                    // The outer catch then abandons the remaining rows and the
                                    // adapter setup.
                                    totalAmount+=Integer.parseInt(amt);
                                    // Image URL is the configured image base (falling back to the
                                    // Image_url string resource), then the row's school_id, "/",
                                    // and the image name.
                                    cartItem.setImageUrl(apiConfig.getUrl("image_url", getResources().getString(R.string.Image_url)) + jsonObject.getString("school_id") + "/" + jsonObject.getString("image"));
                                    cartItem.setQuantity(jsonObject.getString("quantity"));
                                    quantities.add(jsonObject.getString("quantity"));

                                    cartProducts.add(cartItem);

                                }

                                totalAmountText.setText(String.valueOf(totalAmount));

                                cartAdapter = new CartAdapter(CartActivity.this, cartProducts, cartItemListener);

                                cartAdapter.notifyDataSetChanged();
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(),
                                        LinearLayoutManager.VERTICAL, false);
                                cartRecycler.setAdapter(cartAdapter);

                                cartRecycler.setLayoutManager(linearLayoutManager);

                            } else {
                                // The dialog's only button finishes the activity, returning to the
                                // previous screen.
                                AlertDialog.Builder builder = new AlertDialog.Builder(CartActivity.this);
                                builder.setMessage("Your Cart is Empty");
                                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        CartActivity.this.finish();
                                    }
                                });
                                builder.show();

                            }

                        }
                    } else {
                        Toast.makeText(CartActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        request.send();
    }

    /**
     * Posts the transaction-start request. Only status "1" continues: it stores transaction_id and
     * mer_txn for onActivityResult and opens the payment page with the server's mer_txn. Any other
     * status or a parse failure leaves the user on the cart with no message.
     */
    private void initiateTransaction(JSONObject params, String url, String amount, String
            dateToday, String product_id, String login, String password, String
                             account_number, String request_hashkey, String response_hashkey) {
        ProgressJsonRequest request = new ProgressJsonRequest(CartActivity.this, params, url, new ResponseListener() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        transactionId = jsonObject.getString("transaction_id");
                        String mer_txn = jsonObject.getString("mer_txn");
                        merchantTxn = mer_txn;
                        // Contact and email are passed empty, so the SDK receives blank customer
                        // phone and email extras.
                        openPaymentPage(amount, dateToday, mer_txn, "", "", product_id, login, password, account_number, request_hashkey, response_hashkey);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        request.send();
    }

    /**
     * Packs the amount, transaction id, gateway login and hash keys into PayActivity extras. The
     * user's email and the student name go into the optional UDF fields. The request code 1 used
     * here is the one onActivityResult checks.
     */
    private void openPaymentPage(String amount, String dateToday, String tid, String contact, String email, String product_id, String login, String password, String account_number, String request_hashkey, String response_hashkey) {

        Intent mIntent = new Intent(this, PayActivity.class);

        mIntent.putExtra("merchantId", login);
        mIntent.putExtra("txnscamt", "0");
        mIntent.putExtra("loginid", login);
        mIntent.putExtra("password", password);
        mIntent.putExtra("prodid", product_id);
        mIntent.putExtra("txncurr", "INR");
        mIntent.putExtra("clientcode", "001");
        mIntent.putExtra("custacc", account_number);
        mIntent.putExtra("amt", amount);
        mIntent.putExtra("txnid", tid);
        mIntent.putExtra("date", dateToday);
        mIntent.putExtra("customerEmailID", email);
        mIntent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");
        mIntent.putExtra("customerMobileNo", contact);
        mIntent.putExtra("optionalUdf9", userEmail);
        mIntent.putExtra("optionalUdf10", studentName);
        mIntent.putExtra("discriminator", "All");
        mIntent.putExtra("signature_request", request_hashkey);
        mIntent.putExtra("signature_response", response_hashkey);

        // The payment result arrives in onActivityResult with request code 1.
        startActivityForResult(mIntent, Integer.parseInt("1"));
    }

    /**
     * Posts the SDK result to the server. Integer status 1 means success: it shows a toast, wipes
     * the gateway preferences, and clears the whole cart with action "1", which leads to
     * CategoriesPage. Any other status relaunches this activity from its own intent without
     * animation, so the cart reloads from the server.
     */
    public void updateTransaction(JSONObject params, String url) {
        ProgressJsonRequest request = new ProgressJsonRequest(CartActivity.this, params, url, new ResponseListener() {
            @Override
            public void onResponse(String result) {
                if (!result.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");

                        if (status == 1) {
                            Toast.makeText(CartActivity.this, "Payment made successfully", Toast.LENGTH_SHORT).show();
                            // Clearing removes every entry in "gateway_details". The next Pay tap
                            // then fails to parse until those settings are stored again.
                            gatewayPreferences.edit().clear().apply();

                            try {
                                JSONObject params = new JSONObject();
                                params.put("school_id", schoolId);
                                params.put("student_id", studentId);
                                String url = apiConfig.getBaseUrl() + "clearCartProducts.php";
                                clearCart(params, url, "1");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            startActivity(getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                            CartActivity.this.finish();
                            Toast.makeText(CartActivity.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        request.send();
    }


    @Override
    public void onRemoveItem(String cat_id) {
        try {

            JSONObject params = new JSONObject();
            params.put("school_id", schoolId);
            params.put("student_id", studentId);
            params.put("product_id", cat_id);

            String url = apiConfig.getBaseUrl() + "clearCartProducts.php";
            clearCart(params, url, "2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Integer.parseInt("1")) {
            if (data != null) {
                String status = data.getStringExtra("status");
                String resKey[] = data.getStringArrayExtra("responseKeyArray");
                String resValue[] = data.getStringArrayExtra("responseValueArray");

                if (resKey != null && resValue != null) {
                    JSONObject params = new JSONObject();

                    // f_code is picked out of the SDK response but used only in the log line.
                    String f_code="";

                    for (int i = 0; i < resKey.length; i++) {
                        if(resKey[i].equals("f_code"))
                        {
                            f_code=resValue[i];
                        }
                        try {

                            // Every key/value pair the SDK returned is copied as-is, with a
                            // repeated key keeping its last value.
                            params.put(resKey[i], resValue[i]);

                            Log.e("dtaaar", resKey[i] + " resValue : " + resValue[i]+"kkkkk   "+f_code);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // These cart fields are put after the SDK pairs, so they replace any SDK key
                    // of the same name, such as "amount".
                    try {

                        params.put("school_id", schoolId);
                        params.put("student_id", studentId);
                        params.put("transaction_id", transactionId);
                        params.put("amount",totalAmount+"");
                        params.put("mer_txn", merchantTxn);
                        params.put("payment_through", "2");
                        params.put("quantity", quantities.toString().replace("[", "").replace("]", ""));
                        params.put("attribute_id", attributeIds.toString().replace("[", "").replace("]", ""));
                        // product_id and amounts also have spaces removed ("5, 7" becomes "5,7"),
                        // while quantity and attribute_id keep the comma-plus-space form.
                        params.put("product_id", productIds.toString().replace("[","").replace("]","").replace(" ",""));
                        params.put("amounts", amounts.toString().replace("[","").replace("]","").replace(" ",""));


                        String url = apiConfig.getBaseUrl() + ApiEndpoints.updateTransactionUrl;
                        updateTransaction(params, url);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.clear_cart_menu, menu);
        MenuItem items=menu.findItem(R.id.clear_cart);



        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        int id=item.getItemId();
        if(id==R.id.clear_cart)
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(CartActivity.this);
            builder.setMessage("Do you want to Clear The Cart ??");
            builder.setCancelable(false);
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    try {

                        JSONObject params = new JSONObject();
                        params.put("school_id", schoolId);
                        params.put("student_id", studentId);
                        String url = apiConfig.getBaseUrl() + "clearCartProducts.php";
                        // Action "1" sends no product_id, clearing the whole cart, and then moves
                        // to CategoriesPage.
                        clearCart(params, url, "1");


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            builder.show();
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts a clear request and acts only on status "success". Action "2" restarts this activity
     * so the cart reloads; action "1" replaces it with CategoriesPage. Any other action, or a
     * non-success status, leaves the screen unchanged, and an empty reply shows a retry toast.
     */
    private void clearCart(JSONObject params, String url, final String action) {
        ProgressJsonRequest request = new ProgressJsonRequest(CartActivity.this, params, url, new ResponseListener() {
            @Override
            public void onResponse(String result) {
                try {
                    if (result != null && !result.equals("")) {
                        Log.e("clearCartResult", result);
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        Log.d("clearCartResult_status", status);
                        if (status.equals("success")) {
                            if(action.equals("2"))
                            {
                                // Finishing and starting a fresh instance resets the parallel
                                // lists and totalAmount, which loadCartProducts only ever appends
                                // to.
                                CartActivity.this.finish();
                                startActivity(new Intent(getApplicationContext(), CartActivity.class));
                            } else if(action.equals("1"))
                            {
                                CartActivity.this.finish();
                                startActivity(new Intent(getApplicationContext(), CategoriesPage.class));
                            }


                        }
                    } else {
                        Toast.makeText(CartActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        request.send();
    }
}
