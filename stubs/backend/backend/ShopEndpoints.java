/*
 * Part of the school backend stand-in (see SchoolBackend): the class book sets, library book requests, the school
 * shop (categories, products, a cart per child with amounts computed from the prices) and store orders. Payment is
 * billing: an order stays unpaid ("pending", then "failed" when the app reports back) unless a test itself sets its
 * status to "paid".
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ShopEndpoints {

    private ShopEndpoints() {
    }

    static void register(final SchoolBackend b) throws JSONException {
        // the shop's and the library's pictures, in the school's upload folder
        b.uploads("product_categories", "image", "uploads/");
        b.uploads("products", "image", "uploads/");
        b.uploads("library_books", "image", "uploads/");
        b.on("getBooksetDetails.php", r -> {
            JSONObject student = student(b, r);
            if (student == null) {
                return SchoolBackend.failed("Student not found");
            }
            JSONArray sets = b.where("booksets", "school_id", student.getString("school_id"), "class_id", student.getString("class_id"));
            if (sets.length() == 0) {
                return SchoolBackend.status("success").put("bookset", false);
            }
            JSONObject set = sets.getJSONObject(0);
            return SchoolBackend.status("success").put("bookset", set)
                    .put("bookset_details", b.where("bookset_details", "bookset_id", set.getString("bookset_id")));
        });
        b.on("get-school-pg-details.php", r -> {
            JSONArray gateways = b.where("store_gateways", "school_id", r.optString("school_id"), "type", r.optString("type"));
            return SchoolBackend.status("success").put("gateway_details", gateways.length() == 0 ? Boolean.FALSE : gateways.get(0));
        });
        b.on("bookstore-payment-request-service.php", r -> order(b, r, "bookstore"));
        b.on("product-payment-request-service.php", r -> order(b, r, "shop"));
        SchoolBackend.Endpoint paymentResponse = r -> {
            JSONObject order = b.find("store_orders", "transaction_id", r.optString("transaction_id"));
            if (order == null || !order.getString("status").equals("paid")) {
                if (order != null) {
                    order.put("status", "failed");
                }
                return new JSONObject().put("status", 0).put("message", "Transaction failed");
            }
            return new JSONObject().put("status", 1);
        };
        b.on("bookstore-payment-response-service.php", paymentResponse);
        b.on("product-payment-response-service.php", paymentResponse);

        b.on("book_request_status.php", r -> {
            JSONArray requests = new JSONArray();
            JSONArray rows = b.where("library_requests", "school_id", r.optString("school_id"), "student_id", r.optString("student_id"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i), book = b.find("library_books", "id", row.getString("book_id"));
                requests.put(new JSONObject().put("id", row.get("id")).put("book_name", book.get("book_name")).put("image", book.get("image"))
                        .put("author_name", book.get("author_name")).put("publisher_name", book.get("publisher_name"))
                        .put("status", row.get("status")).put("requested_date", row.get("requested_date"))
                        .put("assigned_date", row.get("assigned_date")));
            }
            return SchoolBackend.status("success").put("count", String.valueOf(requests.length())).put("book_request", requests);
        });
        b.on("student_book_request.php", r -> {
            JSONObject book = b.find("library_books", "id", r.optString("book_id"));
            if (student(b, r) == null || book == null || !book.getString("school_id").equals(r.optString("school_id"))) {
                return SchoolBackend.failed("Book not found");
            }
            JSONArray rows = b.table("library_requests");
            rows.put(new JSONObject().put("id", "R" + (rows.length() + 1)).put("school_id", r.getString("school_id"))
                    .put("student_id", r.getString("student_id")).put("book_id", book.get("id")).put("status", "1")
                    .put("requested_date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())).put("assigned_date", ""));
            return SchoolBackend.status("success");
        });

        b.on("getproductcategories.php", r -> SchoolBackend.status("success")
                .put("product_categories", b.where("product_categories", "school_id", r.optString("school_id"))));
        b.on("getproducts.php", r -> SchoolBackend.status("success")
                .put("products", b.where("products", "school_id", r.optString("school_id"), "category_id", r.optString("category_id")))
                .put("orders", b.where("store_orders", "school_id", r.optString("school_id"), "student_id", r.optString("student_id"), "kind", "shop")));
        b.on("getproductdetails.php", r -> {
            JSONArray products = b.where("products", "school_id", r.optString("school_id"), "id", r.optString("product_id"));
            if (products.length() == 0) {
                return SchoolBackend.failed("Product not found");
            }
            JSONArray gateways = b.where("store_gateways", "school_id", r.optString("school_id"), "type", "2");
            return SchoolBackend.status("success").put("product", products.get(0))
                    .put("gateway_details", gateways.length() == 0 ? Boolean.FALSE : gateways.get(0));
        });
        b.on("addToCart.php", r -> {
            JSONObject product = b.find("products", "id", r.optString("product_id"));
            JSONObject attribute = product == null ? null : attribute(product, r.optString("product_attribute_id"));
            int quantity = r.optInt("quantity", 0);
            if (student(b, r) == null || attribute == null || quantity < 1) {
                return SchoolBackend.failed("Invalid product");
            }
            JSONArray cart = b.table("cart_items");
            JSONArray same = b.where("cart_items", "student_id", r.getString("student_id"), "product_id", product.getString("id"),
                    "product_attribute_id", attribute.getString("id"));
            JSONObject item = same.length() > 0 ? same.getJSONObject(0) : null;
            if (item == null) {
                long id = 1;
                for (int i = 0; i < cart.length(); i++) {
                    id = Math.max(id, cart.getJSONObject(i).getLong("id") + 1);
                }
                item = new JSONObject().put("id", id).put("school_id", r.getString("school_id")).put("student_id", r.getString("student_id"))
                        .put("product_id", product.get("id")).put("product_name", product.get("product_name")).put("image", product.get("image"))
                        .put("product_attribute_id", attribute.get("id")).put("attribute", attribute.get("attribute"));
                cart.put(item);
            }
            item.put("quantity", String.valueOf(quantity)).put("amount", String.valueOf(quantity * product.getInt("price")));
            return SchoolBackend.status("success");
        });
        b.on("getCartProducts.php", r -> {
            JSONArray items = b.where("cart_items", "school_id", r.optString("school_id"), "student_id", r.optString("student_id"));
            return items.length() == 0 ? SchoolBackend.status("success") : SchoolBackend.status("success").put("cart_products", items);
        });
        b.on("clearCartProducts.php", r -> {
            JSONArray cart = b.table("cart_items");
            for (int i = cart.length() - 1; i >= 0; i--) {
                JSONObject item = cart.getJSONObject(i);
                if (item.getString("student_id").equals(r.optString("student_id"))
                        && (!r.has("product_id") || item.getString("product_id").equals(r.optString("product_id")))) {
                    cart.remove(i);
                }
            }
            return SchoolBackend.status("success");
        });
    }

    private static JSONObject student(SchoolBackend b, JSONObject r) throws JSONException {
        JSONObject s = b.find("students", "student_id", r.optString("student_id"));
        return s != null && s.getString("school_id").equals(r.optString("school_id")) ? s : null;
    }

    private static JSONObject attribute(JSONObject product, String id) throws JSONException {
        JSONArray attributes = product.getJSONArray("attributes");
        for (int i = 0; i < attributes.length(); i++) {
            if (attributes.getJSONObject(i).getString("id").equals(id)) {
                return attributes.getJSONObject(i);
            }
        }
        return null;
    }

    /** A new store order, pending until the gateway's payment is confirmed (only a test may confirm it). */
    private static JSONObject order(SchoolBackend b, JSONObject r, String kind) throws JSONException {
        if (student(b, r) == null || r.optString("mer_txn").isEmpty() || r.optDouble("amt", 0) <= 0) {
            return new JSONObject().put("status", 0).put("message", "Invalid payment request");
        }
        JSONArray orders = b.table("store_orders");
        JSONObject order = new JSONObject().put("transaction_id", "S" + (1000 + orders.length())).put("mer_txn", r.getString("mer_txn"))
                .put("school_id", r.getString("school_id")).put("student_id", r.getString("student_id")).put("kind", kind)
                .put("amt", r.getString("amt")).put("product_id", r.optString("product_id")).put("quantity", r.optString("quantity"))
                .put("status", "pending");
        orders.put(order);
        return new JSONObject().put("status", 1).put("transaction_id", order.get("transaction_id")).put("mer_txn", order.get("mer_txn"));
    }
}
