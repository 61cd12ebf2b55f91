/*
 * Robolectric tests of the book store, library requests and school shop reached from the
 * dashboard, each run with student 101 logged in. The gateway SDK's PayActivity is only opened and
 * then backed out of, so each order is checked as left pending or failed in the backend's
 * store_orders table. tile and addProduct click GridView tiles by position, so the order in which
 * categories and products come back decides what a test opens and adds.
 */
package com.pridevio.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.GridView;

import com.pridevio.rainbow.Products.CartActivity;
import com.pridevio.rainbow.Products.CategoriesPage;
import com.pridevio.rainbow.Products.SingleProductAct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    App app;

    @Before
    public void setUp() throws Exception {
        app = new App();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Returns the most recently stored order, the last element of store_orders; it throws if the
     * table is empty.
     */
    private JSONObject lastOrder() throws Exception {
        JSONArray orders = app.backend.table("store_orders");
        return orders.getJSONObject(orders.length() - 1);
    }

    /** Clicks the button of tile n of a product grid. */
    private void tile(String grid, int n) {
        ((GridView) app.view(grid)).getChildAt(n).findViewById(R.id.paynow).performClick();
        app.settle();
    }

    /**
     * Opens product n from products_grid, sets its quantity and adds it to the cart; back returns
     * to the grid for the next call.
     */
    private void addProduct(int n, String quantity) {
        tile("products_grid", n);
        assertEquals(SingleProductAct.class, app.current().getClass());
        app.type("quantity", quantity);
        app.click("add_to_cart");
        assertEquals("Added to cart", ShadowToast.getTextOfLatestToast());
        app.back();
    }

    /** Job 1: Book Store tile -> the class book set -> details -> pay: the gateway leaves it unpaid. */
    @Test
    public void bookstoreOrderStaysUnpaid() throws Exception {
        app.loggedIn("101");
        app.start();
        app.clickText("Book Store");
        assertTrue(app.screenText(), app.screenText().contains("Class 10 Book Set"));
        assertTrue(app.screenText().contains("\u20b9 690"));
        app.clickText("View Details");
        assertTrue(app.screenText(), app.screenText().contains("Mathematics 10"));
        assertTrue(app.screenText().contains("Total :    \u20b9 690"));
        app.clickText("Pay Now");
        // Pay Now must open the gateway with the merchant id, and the request to
        // bookstore-payment-request-service.php must list both book ids, compared with spaces
        // removed.
        assertEquals("com.atom.atompaynetzsdk.PayActivity", app.current().getClass().getName());
        assertEquals("ATOM2001", app.current().getIntent().getStringExtra("merchantId"));
        assertEquals("BP1,BP2", app.backend.received("bookstore-payment-request-service.php").get(0).getString("product_id").replace(" ", ""));
        // Backing out of the gateway counts as a failed transaction: the order stays pending at
        // 690 and nothing is posted to the response service.
        app.back();
        assertEquals("Transaction Failed! ", ShadowToast.getTextOfLatestToast());
        assertEquals("pending", lastOrder().getString("status"));
        assertEquals("690", lastOrder().getString("amt"));
        assertTrue(app.backend.received("bookstore-payment-response-service.php").isEmpty());
    }

    /** Job 2: library book requests list only this child's requests. */
    @Test
    public void libraryRequestsOfThisChild() throws Exception {
        app.loggedIn("101");
        app.start();
        app.clickText("Library Requests");
        assertTrue(app.screenText(), app.screenText().contains("Wings of Fire"));
        assertTrue(app.screenText().contains("approved"));
        assertFalse(app.screenText().contains("Malgudi Days"));
    }

    /** Job 3: category -> products -> two in the cart -> quantity changed -> one removed -> checkout unpaid -> orders. */
    @Test
    public void shopCartCheckoutAndOrders() throws Exception {
        app.loggedIn("101");
        app.start();
        app.clickText("School Shop");
        assertTrue(app.screenText(), app.screenText().contains("Uniforms"));
        // The first category tile opens that category's product grid.
        tile("fees_list", 0);
        assertTrue(app.screenText(), app.screenText().contains("School Tie"));
        // Product 0 is added twice, first as 2 and then as 3, and the cart must show Qty : 3, so
        // the later quantity replaces the earlier one instead of adding to it.
        addProduct(0, "2");
        addProduct(1, "1");
        addProduct(0, "3");
        app.back();
        assertEquals(CategoriesPage.class, app.current().getClass());
        shadowOf(app.current()).clickMenuItem(R.id.badge);
        app.settle();
        assertEquals(CartActivity.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("Qty : 3"));
        assertTrue(app.screenText().contains("1170"));
        // Clicking row 1 of the cart removes the School Tie, and the total drops from 1170 to
        // 1050.
        app.item("cart_recycle", 1);
        assertFalse(app.screenText(), app.screenText().contains("School Tie"));
        assertTrue(app.screenText().contains("1050"));
        app.click("pay_now");
        assertEquals("com.atom.mobilepaymentsdk.PayActivity", app.current().getClass().getName());
        assertEquals("ATOM2001", app.current().getIntent().getStringExtra("merchantId"));
        // Leaving this gateway marks the order failed and keeps the one remaining cart item.
        app.back();
        assertEquals("Payment Failed", ShadowToast.getTextOfLatestToast());
        assertEquals("failed", lastOrder().getString("status"));
        assertEquals(1, app.backend.table("cart_items").length());
        app.back();
        // Reopening the first tile must list the 1050 order with its failed status.
        tile("fees_list", 0);
        assertTrue(app.screenText(), app.screenText().contains("\u20B9 1050  failed"));
    }

    /** Error paths: contact details refused before payment, no book set / no requests for the child, empty cart, no network. */
    @Test
    public void invalidContactNoDataEmptyCartAndNoNetwork() throws Exception {
        app.loggedIn("101");
        app.start();
        // The stored parent email is blanked so the contact check before payment refuses it and
        // the app stays on BookstoreDetailActivity.
        app.context.getSharedPreferences("Users", 0).edit().putString("parent_email", "").apply();
        app.clickText("Book Store");
        app.clickText("View Details");
        app.clickText("Pay Now");
        ((androidx.appcompat.app.AlertDialog) app.dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        assertEquals("Invalid Email Address/Mobile Number", ShadowToast.getTextOfLatestToast());
        assertEquals(BookstoreDetailActivity.class, app.current().getClass());
        app.back();
        app.back();
        // Emptying booksets, and later library_requests, makes each screen toast No data found.
        app.backend.db.put("booksets", new JSONArray());
        app.clickText("Book Store");
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        app.back();
        app.backend.db.put("library_requests", new JSONArray());
        app.clickText("Library Requests");
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        app.back();
        app.clickText("School Shop");
        shadowOf(app.current()).clickMenuItem(R.id.badge);
        app.settle();
        assertTrue(app.screenText(), app.screenText().contains("Your Cart is Empty"));
        app.back();
        app.back();
        app.back();
        // With no active network, opening the shop must only toast.
        shadowOf((ConnectivityManager) app.context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.clickText("School Shop");
        assertEquals("Please Check your Internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
