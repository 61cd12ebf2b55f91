/*
 * Shows one product and adds a chosen attribute and quantity of it to the child's cart. onCreate
 * resolves the school and student ids, wires the add button and calls loadProduct. That reply
 * fills the texts, the image, the parallel attributeIds and attributes lists behind the spinner,
 * and the stored gateway details. addToCart reads the spinner position back through attributeIds,
 * so it can only send once the product has loaded. Both requests report through toasts and leave
 * the screen open.
 */
package com.pridevio.rainbow.Products;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.network.ProgressJsonRequest;
import network.ResponseListener;

/** One product of the school shop (extras product_id, school_id): its picture, price and attributes; adds it to the
 * child's cart with a quantity, and keeps the shop's gateway details (prefs "gateway_details") for the cart's checkout. */
@SuppressLint("Range")
public class SingleProductAct extends BaseActivity {

    String productId, schoolId, studentId;
    /**
     * Kept in the same order as attributes, so a spinner position picks the matching id.
     */
    ArrayList<String> attributeIds = new ArrayList<>();
    ArrayList<String> attributes = new ArrayList<>();
    Spinner attributeSpinner;
    EditText quantityText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_product);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        productId = getIntent().getStringExtra("product_id");
        // The first SchoolParent row supplies both ids; the school id may be replaced just below.
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getApplicationInfo().dataDir + "/databases/SchoolParent", null);
        Cursor c = database.rawQuery("select school_id,student_id from SchoolParent", null);
        c.moveToFirst();
        schoolId = c.getString(c.getColumnIndex("school_id"));
        studentId = c.getString(c.getColumnIndex("student_id"));
        c.close();
        database.close();
        // A school_id extra, when present, overrides the table's school, which changes the image
        // URL and both requests.
        if (getIntent().getStringExtra("school_id") != null) {
            schoolId = getIntent().getStringExtra("school_id");
        }
        attributeSpinner = (Spinner) findViewById(R.id.attribute_spinner);
        quantityText = (EditText) findViewById(R.id.quantity);
        ((Button) findViewById(R.id.add_to_cart)).setOnClickListener(v -> addToCart());
        loadProduct();
    }

    /**
     * Sends the school and product ids; the reply's "product" object carries the name, price,
     * image and an "attributes" array of id/attribute pairs.
     */
    private void loadProduct() {
        try {
            JSONObject params = new JSONObject().put("school_id", schoolId).put("product_id", productId);
            new ProgressJsonRequest(this, params, apiConfig.getBaseUrl() + "getproductdetails.php", new ResponseListener() {
                @Override
                public void onResponse(String result) {
                    try {
                        if (result == null || result.equals("")) {
                            Toast.makeText(SingleProductAct.this, "Please Retry", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONObject res = new JSONObject(result);
                        // Any status other than "success" shows "No data found" and leaves
                        // attributes empty, so adding to the cart stays blocked.
                        if (!res.getString("status").equals("success")) {
                            Toast.makeText(SingleProductAct.this, "No data found", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONObject product = res.getJSONObject("product");
                        getSupportActionBar().setTitle(product.getString("product_name"));
                        ((TextView) findViewById(R.id.product_name)).setText(product.getString("product_name"));
                        ((TextView) findViewById(R.id.product_price)).setText("\u20B9 " + product.getString("price"));
                        // The image URL is the apiConfig "image_url" base, then the school id, a
                        // slash and the file name; the background drawable shows until the image
                        // loads.
                        Glide.with(SingleProductAct.this).load(apiConfig.getUrl("image_url", getString(R.string.Image_url)) + schoolId + "/" + product.getString("image"))
                                .placeholder(R.drawable.background).into((ImageView) findViewById(R.id.product_image));
                        JSONArray list = product.getJSONArray("attributes");
                        for (int i = 0; i < list.length(); i++) {
                            // Each entry adds to both lists at the same index, keeping them
                            // aligned.
                            attributeIds.add(list.getJSONObject(i).getString("id"));
                            attributes.add(list.getJSONObject(i).getString("attribute"));
                        }
                        attributeSpinner.setAdapter(new ArrayAdapter<>(SingleProductAct.this, android.R.layout.simple_spinner_dropdown_item, attributes));
                        // A value of false means no details; any other value is read as an object
                        // and stored as its JSON text, replacing earlier details. A missing key
                        // throws here, after the spinner is already filled.
                        if (!res.get("gateway_details").equals(false)) {
                            SharedPreferences gateway = getSharedPreferences("gateway_details", MODE_PRIVATE);
                            gateway.edit().putString("gateway_details", res.getJSONObject("gateway_details").toString()).apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addToCart() {
        String quantity = quantityText.getText().toString().trim();
        // Refuses when the attributes are not loaded or empty, when the quantity is blank, or when
        // it is below 1; e.g. "0" is refused while "3" passes.
        if (attributeIds.isEmpty() || quantity.isEmpty() || Integer.parseInt(quantity) < 1) {
            Toast.makeText(this, "Enter a quantity", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject params = new JSONObject().put("school_id", schoolId).put("student_id", studentId).put("product_id", productId)
                    .put("product_attribute_id", attributeIds.get(attributeSpinner.getSelectedItemPosition())).put("quantity", quantity);
            new ProgressJsonRequest(this, params, apiConfig.getBaseUrl() + "addToCart.php", new ResponseListener() {
                @Override
                public void onResponse(String result) {
                    try {
                        // Only a non-empty reply with status "success" counts as added; a reply
                        // that fails to parse shows no toast at all.
                        if (result != null && !result.equals("") && new JSONObject(result).getString("status").equals("success")) {
                            Toast.makeText(SingleProductAct.this, "Added to cart", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SingleProductAct.this, "Please Retry", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
