/*
 * Lists product categories for the student's school in a grid, using the school id read from the
 * first row of the local SchoolParent table. onCreate reads the ids, then fetches categories only
 * when NetworkChecker reports a connection. loadCategories turns each returned entry into a
 * CategoryItem and hands the list to a new ProductAdapter on the grid. The cart menu item opens
 * CartActivity, which returns here after a full cart clear or a successful payment.
 */
package com.pridevio.rainbow.Products;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;

import app.network.ProgressJsonRequest;

import network.ResponseListener;

import network.NetworkChecker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import shop.CategoryItem;
import shop.ProductItem;

@SuppressLint("Range")
public class CategoriesPage extends BaseActivity {

    GridView gridView;
    ArrayList<ProductItem> productItems = new ArrayList<>();
    SQLiteDatabase database;
    private static String databasePath = "";
    private static String databaseName = "SchoolParent";
    /**
     * The string fields default to "", so a failed database read leaves them empty. studentId and
     * schoolId stay null.
     */
    String databaseFile, mute = "", userLogin = "", studentName = "", userEmail = "", studentId, schoolId;
    /**
     * Created in onCreate before the request, because the response callback appends to it.
     */
    ArrayList<CategoryItem> categories;
    ProductAdapter productAdapter;

    /**
     * Fetches categories. On status "success" an empty "product_categories" array shows a blocking
     * dialog that closes the screen. A non-empty array fills categories and attaches the adapter.
     * A non-success status does nothing, and a null or empty reply shows a retry toast.
     */
    private void loadCategories(JSONObject jsonObject, String url) {
        ProgressJsonRequest req = new ProgressJsonRequest(CategoriesPage.this,
                jsonObject, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null && !response.equals("")) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        String status = jObj.getString("status");

                        if (status.equals("success")) {
                            JSONArray jsonArray = jObj.getJSONArray("product_categories");

                            if (jsonArray.length() == 0) {

                                // Null on the first load, so the refresh only happens when an
                                // earlier adapter exists.
                                if (productAdapter != null) {
                                    productAdapter.notifyDataSetChanged();
                                }

                                AlertDialog alertDialog = new AlertDialog.Builder(CategoriesPage.this).create();
                                alertDialog.setMessage("Products Not Available");
                                alertDialog.setButton("Okay", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                                // Not cancelable, so the Okay button, which also finishes the
                                // activity, is the only way out.
                                alertDialog.setCancelable(false);
                                alertDialog.show();
                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject post = jsonArray.getJSONObject(i);
                                    CategoryItem mUserList = new CategoryItem();
                                    mUserList.setId(post.getString("id"));
                                    mUserList.setCategoryName(post.getString("category_name"));
                                    // Categories carry only id, name and image; description, price
                                    // and amount are left empty.
                                    mUserList.setDescription("");
                                    // The image path uses the locally read schoolId, not a value
                                    // from the response.
                                    mUserList.setImageUrl(apiConfig.getUrl("image_url", getString(R.string.Image_url)) + schoolId + "/" + post.getString("image"));
                                    mUserList.setPrice("");
                                    mUserList.setAmount("");
                                    categories.add(mUserList);
                                }

                                // The adapter is built only after the loop, so a parse error in
                                // any entry leaves the grid empty.
                                productAdapter = new ProductAdapter(CategoriesPage.this, categories, productItems, 2);
                                gridView.setAdapter(productAdapter);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(CategoriesPage.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        });
        req.send();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories_page);

        final ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable
                (ContextCompat.getColor(this, R.color.ab_bg)));
        ab.setTitle("CATEGORIES");
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setIcon(new ColorDrawable(Color.TRANSPARENT));
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        ab.setDisplayHomeAsUpEnabled(true);

        try {

            databasePath = this.getApplicationInfo().dataDir + "/databases/";
            databaseFile = databasePath + databaseName;

            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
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

        categories = new ArrayList<>();

        gridView = (GridView) findViewById(R.id.fees_list);

        // Without a connection only a toast is shown and no request is made.
        if (new NetworkChecker(this).isConnected()) {
            try {

                JSONObject params = new JSONObject();
                params.put("school_id", schoolId);

                String url = apiConfig.getBaseUrl() + "getproductcategories.php";

                loadCategories(params, url);

            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        } else {
            Toast.makeText(this, "Please Check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the cart menu, whose badge item opens CartActivity.
        getMenuInflater().inflate(R.menu.cart, menu);
        MenuItem itm = menu.findItem(R.id.badge);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the cart on top of this screen. Home acts as back.
        if (item.getItemId() == R.id.badge) {
            //show cart
            Intent cart = new Intent(this, CartActivity.class);
            startActivity(cart);


        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
