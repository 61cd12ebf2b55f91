/*
 * Shows the products of one shop category in a grid and the child's orders in a list. onCreate
 * takes the category id from the "Cat_id" extra and the school and student ids from the first
 * SchoolParent row. One request then returns both the "products" and the "orders" arrays. Products
 * become CategoryItem objects for ProductAdapter, and each order becomes one text line.
 */
package com.pridevio.rainbow.Products;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.network.ProgressJsonRequest;
import network.ResponseListener;
import shop.CategoryItem;
import shop.ProductItem;

/** The products of one shop category (extra Cat_id), each opening SingleProductAct, and the child's shop orders. */
@SuppressLint("Range")
public class OrderManagement_Act extends BaseActivity {

    String categoryId, schoolId, studentId;
    ArrayList<CategoryItem> products = new ArrayList<>();
    ArrayList<String> orders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_management);
        getSupportActionBar().setTitle("PRODUCTS");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        categoryId = getIntent().getStringExtra("Cat_id");
        // Opens the database file by its full path under the app's data directory.
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getApplicationInfo().dataDir + "/databases/SchoolParent", null);
        Cursor c = database.rawQuery("select school_id,student_id from SchoolParent", null);
        c.moveToFirst();
        schoolId = c.getString(c.getColumnIndex("school_id"));
        studentId = c.getString(c.getColumnIndex("student_id"));
        c.close();
        database.close();
        try {
            JSONObject params = new JSONObject().put("school_id", schoolId).put("category_id", categoryId).put("student_id", studentId);
            // The request is sent without a connectivity check; an empty or null reply shows
            // "Please Retry".
            new ProgressJsonRequest(this, params, apiConfig.getBaseUrl() + "getproducts.php", new ResponseListener() {
                @Override
                public void onResponse(String result) {
                    try {
                        if (result == null || result.equals("")) {
                            Toast.makeText(OrderManagement_Act.this, "Please Retry", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONObject res = new JSONObject(result);
                        // A missing "products" array throws here, and the grid and the list both
                        // stay empty.
                        JSONArray list = res.getJSONArray("products");
                        for (int i = 0; i < list.length(); i++) {
                            CategoryItem item = new CategoryItem();
                            item.setId(list.getJSONObject(i).getString("id"));
                            item.setCategoryName(list.getJSONObject(i).getString("product_name"));
                            // The image URL joins the base from apiConfig.getUrl("image_url", ...)
                            // with the school id, a slash and the file name; e.g. school "7" and
                            // image "pen.png" end in "7/pen.png".
                            item.setImageUrl(apiConfig.getUrl("image_url", getString(R.string.Image_url)) + schoolId + "/" + list.getJSONObject(i).getString("image"));
                            products.add(item);
                        }
                        // An empty product list still sets the grid's adapter, just with no cells.
                        if (products.isEmpty()) {
                            Toast.makeText(OrderManagement_Act.this, "No data found", Toast.LENGTH_SHORT).show();
                        }
                        ((GridView) findViewById(R.id.products_grid)).setAdapter(new ProductAdapter(OrderManagement_Act.this, products, new ArrayList<ProductItem>(), 1));
                        // The grid is already set by this point, so a reply without "orders" still
                        // shows the products and leaves the orders list empty.
                        JSONArray placed = res.getJSONArray("orders");
                        for (int i = 0; i < placed.length(); i++) {
                            JSONObject o = placed.getJSONObject(i);
                            // Each line reads like "Order T100  ₹ 250  Paid", with two spaces
                            // between the parts.
                            orders.add("Order " + o.getString("transaction_id") + "  \u20B9 " + o.getString("amt") + "  " + o.getString("status"));
                        }
                        ((ListView) findViewById(R.id.orders_list)).setAdapter(new ArrayAdapter<>(OrderManagement_Act.this, android.R.layout.simple_list_item_1, orders));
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
