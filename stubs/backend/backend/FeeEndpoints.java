/*
 * Part of the school backend stand-in (see SchoolBackend): fee terms and dues per child, payment orders and their
 * outcome, payment history, receipts and invoice files, admission enquiries and their registration-fee orders,
 * and the payment gateways' own endpoints (Atom verify, Razorpay orders, Jodo orders and their hosted payment page).
 * Gateways are billing: an order stays unpaid ("pending", then "failed" when the app reports back or the hosted page
 * is visited) unless a test itself sets its status to "paid".
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

final class FeeEndpoints {

    private static final Random RANDOM = new Random();

    private FeeEndpoints() {
    }

    static void register(final SchoolBackend b) throws JSONException {
        JSONArray seeded = b.table("fee_invoices");
        for (int i = 0; i < seeded.length(); i++) {
            pdf(b, seeded.getJSONObject(i));
        }
        b.on("get-academic-years.php", r -> {
            JSONArray years = new JSONArray();
            JSONArray all = b.where("academic_years", "school_id", r.optString("school_id"));
            for (int i = 0; i < all.length(); i++) {
                years.put(new JSONObject().put("id", all.getJSONObject(i).get("id"))
                        .put("academic_year", all.getJSONObject(i).get("academic_year")));
            }
            return years.length() == 0 ? SchoolBackend.failed("No academic years") : SchoolBackend.status("success").put("academicYears", years);
        });
        b.on("get-fee-details.php", r -> {
            JSONObject student = student(b, r);
            if (student == null) {
                return SchoolBackend.failed("Student not found");
            }
            JSONObject gateway = b.find("fee_gateways", "school_id", student.getString("school_id"));
            return SchoolBackend.status("success").put("feeDetails", terms(b, student, r.optString("academic_year"), false, null))
                    .put("gateway_details", gateway == null ? Boolean.FALSE : gateway);
        });
        b.on("get-fee-details-pg-by-feehead.php", r -> {
            JSONObject student = student(b, r);
            if (student == null) {
                return SchoolBackend.failed("Student not found");
            }
            JSONObject gateway = b.find("fee_gateways", "school_id", student.getString("school_id"));
            return SchoolBackend.status("success").put("feeDetails", terms(b, student, r.optString("academic_year"), true, gateway));
        });
        b.on("get-fee-details-termwise.php", r -> {
            JSONObject student = student(b, r);
            if (student == null) {
                return SchoolBackend.failed("Student not found");
            }
            JSONObject gateway = b.find("fee_gateways", "school_id", student.getString("school_id"));
            JSONObject appUsage = new JSONObject(), monthly = new JSONObject(), byMonth = new JSONObject(), byHead = new JSONObject();
            JSONArray terms = terms(b, student, r.optString("academic_year"), false, null);
            for (int i = 0; i < terms.length(); i++) {
                JSONObject t = terms.getJSONObject(i);
                JSONObject row = new JSONObject().put("fee_dts_id", t.get("fee_dts_id")).put("term_date", t.get("term_date"))
                        .put("total_fee", t.getInt("total_fee")).put("balance", t.getInt("balance"));
                String type = t.optString("fee_type");
                if (type.equals("app_usage")) {
                    appUsage = row.put("fee_head", t.get("fee_head"));
                } else if (type.equals("monthly")) {
                    // the months' rows, and the whole of the monthly fee paid at once
                    group(byMonth, t.getString("term_name"), new JSONObject(row.toString()).put("fee_head", t.get("fee_head")));
                    boolean first = monthly.length() == 0;
                    monthly.put("fee_head", t.get("fee_head"))
                            .put("fee_dts_id", (first ? "" : monthly.getString("fee_dts_id") + ",") + t.get("fee_dts_id"))
                            .put("balance", (first ? "" : monthly.getString("balance") + ",") + t.getInt("balance"))
                            .put("total_fee", monthly.optInt("total_fee") + t.getInt("total_fee"))
                            .put("total_balance", monthly.optInt("total_balance") + t.getInt("balance"));
                } else {
                    group(byHead, t.getString("fee_head"), row.put("term_name", t.get("term_name")));
                }
            }
            return SchoolBackend.status("success").put("MobileAppUsage", appUsage).put("MonthlyFeeFullPayment", monthly)
                    .put("gateway_details", gateway == null ? Boolean.FALSE : gateway)
                    .put("feeDetails", byMonth).put("termwiseFeeDetails", byHead);
        });
        SchoolBackend.Endpoint paymentRequest = r -> {
            JSONObject student = student(b, r);
            if (student == null || r.optString("mer_txn").isEmpty() || r.optDouble("amt", 0) <= 0) {
                return new JSONObject().put("status", 0).put("message", "Invalid payment request");
            }
            JSONObject order = order(b, r).put("student_id", student.getString("student_id"))
                    .put("fee_dts_id", r.optString("fee_dts_id")).put("amounts", r.optString("amounts"));
            return new JSONObject().put("status", 1).put("transaction_id", order.get("transaction_id")).put("mer_txn", order.get("mer_txn"))
                    .put("residence_phone", student.getString("residence_phone")).put("parent_email", student.getString("parent_email"));
        };
        b.on("payment-request-service.php", paymentRequest);
        b.on("razorpay-payment-request-service.php", paymentRequest);
        b.on("jodo-payment-request-service.php", paymentRequest);
        SchoolBackend.Endpoint paymentResponse = r -> {
            JSONObject order = b.find("payment_orders", "transaction_id", r.optString("transaction_id"));
            if (order == null || !order.getString("status").equals("paid")) {
                if (order != null) {
                    order.put("status", "failed");
                }
                return new JSONObject().put("status", 0).put("message", "Transaction failed");
            }
            return new JSONObject().put("status", 1).put("invoice_id", invoice(b, order).get("invoice_id"));
        };
        b.on("payment-response-service.php", paymentResponse);
        b.on("razorpay-payment-response-service.php", paymentResponse);
        b.on("atom/paynetz/vfts", r -> {
            JSONObject order = b.find("payment_orders", "mer_txn", r.optString("merchanttxnid"));
            boolean paid = order != null && order.getString("status").equals("paid");
            return new JSONObject().put("VerifyOutput", new JSONObject().put("MerchantID", r.optString("merchantid"))
                    .put("MerchantTxnID", r.optString("merchanttxnid")).put("AMT", r.optString("amt"))
                    .put("VERIFIED", paid ? "SUCCESS" : order == null ? "NODATA" : "FAILED")
                    .put("atomtxnId", paid ? order.getString("transaction_id") : "").put("BID", "").put("surcharge", "0")
                    .put("discriminator", "All"));
        });
        // Any request gets a "created" order here. Razorpay's orders API is different in three
        // ways: it rejects calls without valid API keys, it rejects a missing amount (this stub
        // records 0 instead), and it also returns fields such as entity, amount_due, attempts and
        // created_at.
        b.on("razorpay/v1/orders", r -> new JSONObject().put("id", "order_" + (100000 + RANDOM.nextInt(900000)))
                .put("amount", r.optInt("amount")).put("currency", r.optString("currency")).put("receipt", r.optString("receipt"))
                .put("status", "created"));
        // Jodo: the order for a pending payment (its identifier is the payment's mer_txn), then its hosted page
        b.on("jodo/api/v1/integrations/pay/orders", r -> {
            JSONObject order = b.find("payment_orders", "mer_txn", r.optString("identifier"));
            JSONArray details = r.optJSONArray("details");
            if (order == null || !order.getString("status").equals("pending") || details == null || details.length() == 0
                    || Double.parseDouble(details.getJSONObject(0).optString("amount", "0")) != Double.parseDouble(order.getString("amt"))) {
                return new JSONObject().put("status", "failed").put("message", "Invalid order");
            }
            order.put("gateway_order_id", "JODO" + (1000 + b.table("payment_orders").length()));
            return new JSONObject().put("status", "success").put("data", new JSONObject().put("order_id", order.get("gateway_order_id"))
                    .put("redirect_url", b.baseUrl() + "jodo/pay?order_id=" + order.get("gateway_order_id")));
        });
        b.on("jodo-payment-response-service.php", r -> {
            JSONObject order = b.find("payment_orders", "transaction_id", r.optString("transaction_id"));
            if (order == null || !order.optString("student_id").equals(r.optString("student_id"))
                    || !order.optString("gateway_order_id").equals(r.optString("mmp_txn"))) {
                return new JSONObject().put("status", 0).put("message", "Order not found");
            }
            return new JSONObject().put("status", 1).put("transaction_id", order.get("transaction_id"));
        });
        b.page("jodo/pay", r -> {
            JSONObject order = b.find("payment_orders", "gateway_order_id", r.optString("order_id"));
            if (order == null) {
                return "<html><body><h3>Jodo</h3><p>Order not found</p></body></html>";
            }
            if (!order.getString("status").equals("paid")) {
                order.put("status", "failed");
            }
            return "<html><body><h3>Jodo</h3><p>Order " + order.get("gateway_order_id") + ", Rs " + order.get("amt") + "</p><p>Payment "
                    + order.get("status") + "</p></body></html>";
        });
        b.on("get-fee-collections.php", r -> history(b, r, true));
        b.on("get-payment-history.php", r -> history(b, r, false));
        b.on("get-invoice-fee-details.php", r -> {
            JSONObject invoice = b.find("fee_invoices", "invoice_id", r.optString("invoice_id"));
            if (invoice == null || !invoice.getString("school_id").equals(r.optString("school_id"))) {
                return SchoolBackend.status("0");
            }
            JSONArray lines = new JSONArray();
            JSONArray paid = invoice.getJSONArray("lines");
            for (int i = 0; i < paid.length(); i++) {
                JSONObject term = b.find("fee_terms", "fee_dts_id", paid.getJSONObject(i).getString("fee_dts_id"));
                lines.put(new JSONObject().put("fee_head", term.get("fee_head")).put("term_name", term.get("term_name"))
                        .put("fee", paid.getJSONObject(i).getInt("amount")));
            }
            return SchoolBackend.status("1").put("invoice_details", lines);
        });
        b.on("get-invoice-details.php", r -> {
            JSONObject invoice = b.find("fee_invoices", "invoice_id", r.optString("invoice_id"));
            if (invoice == null || !invoice.getString("school_id").equals(r.optString("school_id"))) {
                return SchoolBackend.status("0");
            }
            return SchoolBackend.status("1").put("invoice", invoice).put("download_pdf_url", b.baseUrl() + "invoices/" + invoice.get("invoice_id"));
        });

        b.on("admissionOtp.php", r -> {
            if (r.optString("mobile").length() != 10 || b.find("fee_gateways", "school_id", r.optString("school_id")) == null) {
                return SchoolBackend.failed("Invalid mobile or branch");
            }
            String otp = String.valueOf(1000 + RANDOM.nextInt(9000));
            b.table("otps").put(new JSONObject().put("mobile", r.getString("mobile")).put("otp", otp));
            return SchoolBackend.status("success").put("otp", otp)
                    .put("enquiries", b.where("admission_enquiries", "school_id", r.getString("school_id"), "mobile", r.getString("mobile")));
        });
        b.on("getEnquiryDetails.php", r -> {
            JSONObject enquiry = b.find("admission_enquiries", "enquiry_id", r.optString("enquiry_id"));
            return enquiry == null ? SchoolBackend.failed("Enquiry not found") : SchoolBackend.status("success").put("enquiry_details", enquiry);
        });
        b.on("submitEnquiry.php", r -> {
            JSONObject gateway = b.find("fee_gateways", "school_id", r.optString("school_id"));
            for (String field : new String[]{"student_name", "father_name", "mobile", "admission_opted_for", "dob"}) {
                if (r.optString(field).isEmpty() || gateway == null) {
                    return SchoolBackend.failed("Mandatory fields are required");
                }
            }
            JSONObject enquiry = b.find("admission_enquiries", "enquiry_id", r.optString("enquiry_id"));
            if (enquiry == null) {
                JSONArray all = b.table("admission_enquiries");
                enquiry = new JSONObject().put("enquiry_id", String.valueOf(500 + all.length()))
                        .put("enquiry_number", "ENQ" + (500 + all.length()));
                all.put(enquiry);
            }
            for (String field : new String[]{"school_id", "father_name", "mother_name", "mobile", "admission_opted_for", "dob",
                    "mother_mobile", "blood_group", "address"}) {
                enquiry.put(field, r.optString(field));
            }
            enquiry.put("ward_name", r.getString("student_name"));
            return SchoolBackend.status("success").put("enquiry_id", enquiry.get("enquiry_id"))
                    .put("enquiry_number", enquiry.get("enquiry_number")).put("gateway_details", gateway);
        });
        b.on("admission-payment-request-service.php", r -> {
            if (b.find("admission_enquiries", "enquiry_id", r.optString("enquiry_id")) == null || r.optString("mer_txn").isEmpty()) {
                return new JSONObject().put("status", 0).put("message", "Enquiry not found");
            }
            JSONObject order = order(b, r).put("enquiry_id", r.getString("enquiry_id"));
            return new JSONObject().put("status", 1).put("transaction_id", order.get("transaction_id")).put("mer_txn", order.get("mer_txn"));
        });
        b.on("admission-payment-response-service.php", r -> {
            JSONObject order = b.find("payment_orders", "transaction_id", r.optString("transaction_id"));
            boolean paid = order != null && order.getString("status").equals("paid");
            if (order != null && !paid) {
                order.put("status", "failed");
            }
            if (paid) {
                b.find("admission_enquiries", "enquiry_id", order.getString("enquiry_id")).put("registration_fee", "paid");
            }
            return new JSONObject().put("status", paid ? 1 : 0);
        });
    }

    private static JSONObject student(SchoolBackend b, JSONObject r) throws JSONException {
        JSONObject s = b.find("students", "student_id", r.optString("student_id"));
        return s != null && s.getString("school_id").equals(r.optString("school_id")) ? s : null;
    }

    private static void group(JSONObject groups, String key, JSONObject row) throws JSONException {
        if (!groups.has(key)) {
            groups.put(key, new JSONArray());
        }
        groups.getJSONArray(key).put(row);
    }

    /** A new payment order, pending until the gateway's payment is confirmed (only a test may confirm it). */
    private static JSONObject order(SchoolBackend b, JSONObject r) throws JSONException {
        JSONArray orders = b.table("payment_orders");
        JSONObject order = new JSONObject().put("transaction_id", "T" + (1000 + orders.length())).put("mer_txn", r.getString("mer_txn"))
                .put("school_id", r.optString("school_id")).put("amt", r.optString("amt")).put("status", "pending");
        orders.put(order);
        return order;
    }

    /** The child's fee terms of an academic year (by id or name) with what is paid and due. */
    private static JSONArray terms(SchoolBackend b, JSONObject student, String year, boolean perHead, JSONObject gateway) throws JSONException {
        JSONObject academicYear = b.find("academic_years", "id", year);
        if (academicYear == null) {
            academicYear = b.find("academic_years", "academic_year", year);
        }
        JSONArray out = new JSONArray();
        if (academicYear == null) {
            return out;
        }
        JSONArray terms = b.where("fee_terms", "school_id", student.getString("school_id"), "class_id",
                student.getString("class_id"), "academic_year", academicYear.getString("id"));
        for (int i = 0; i < terms.length(); i++) {
            JSONObject term = terms.getJSONObject(i);
            int paid = 0;
            JSONArray invoices = b.where("fee_invoices", "student_id", student.getString("student_id"));
            for (int v = 0; v < invoices.length(); v++) {
                JSONArray lines = invoices.getJSONObject(v).getJSONArray("lines");
                for (int l = 0; l < lines.length(); l++) {
                    if (lines.getJSONObject(l).getString("fee_dts_id").equals(term.getString("fee_dts_id"))) {
                        paid += lines.getJSONObject(l).getInt("amount");
                    }
                }
            }
            int balance = Math.max(0, term.getInt("total_fee") - paid);
            JSONObject row = new JSONObject(term.toString()).put("balance", balance).put("paid_amount", paid);
            if (perHead) {
                // a fee head may be paid through a gateway of its own (Razorpay, Jodo), else through the school's
                JSONArray own = b.where("fee_gateways", "school_id", student.getString("school_id"), "gateway_type", term.optString("gateway_type"));
                row.put("gateway_details", own.length() > 0 ? own.get(0) : gateway == null ? Boolean.FALSE : gateway)
                        .put("pay_button_status", balance > 0 ? "show" : "hide");
            }
            out.put(row);
        }
        return out;
    }

    /** The invoice of a paid order (made once): one line per fee term paid, and its PDF served under invoices/. */
    private static JSONObject invoice(SchoolBackend b, JSONObject order) throws JSONException {
        JSONObject invoice = b.find("fee_invoices", "transaction_id", order.getString("transaction_id"));
        if (invoice != null) {
            return invoice;
        }
        JSONArray invoices = b.table("fee_invoices");
        String[] ids = order.getString("fee_dts_id").split(","), amounts = order.getString("amounts").split(",");
        JSONArray lines = new JSONArray();
        int total = 0;
        for (int i = 0; i < ids.length; i++) {
            int amount = (int) Double.parseDouble(amounts[i]);
            lines.put(new JSONObject().put("fee_dts_id", ids[i]).put("amount", amount));
            total += amount;
        }
        Date now = new Date();
        int number = 9001;
        for (int i = 0; i < invoices.length(); i++) {
            number = Math.max(number, invoices.getJSONObject(i).getInt("invoice_id") + 1);
        }
        invoice = new JSONObject().put("invoice_id", String.valueOf(number))
                .put("school_invoice_id", "INV-" + number).put("school_id", order.getString("school_id"))
                .put("student_id", order.getString("student_id")).put("transaction_id", order.getString("transaction_id"))
                .put("total_amount", String.valueOf(total)).put("payment_mode", "ONLINE")
                .put("payment_date", new SimpleDateFormat("yyyy-MM-dd").format(now))
                .put("created_time", new SimpleDateFormat("HH:mm:ss").format(now)).put("lines", lines);
        invoices.put(invoice);
        pdf(b, invoice);
        return invoice;
    }

    private static void pdf(SchoolBackend b, JSONObject invoice) throws JSONException {
        b.file("invoices/" + invoice.get("invoice_id"), ("%PDF-1.4\n% Fee receipt " + invoice.get("school_invoice_id")
                + ", Rs " + invoice.get("total_amount") + "\n%%EOF\n").getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject history(SchoolBackend b, JSONObject r, boolean collections) throws JSONException {
        JSONObject student = student(b, r);
        if (student == null) {
            return SchoolBackend.status("0");
        }
        JSONArray rows = new JSONArray();
        JSONArray invoices = b.where("fee_invoices", "student_id", student.getString("student_id"));
        for (int i = 0; i < invoices.length(); i++) {
            JSONObject invoice = invoices.getJSONObject(i);
            JSONObject row = new JSONObject().put("first_name", student.getString("first_name"))
                    .put("invoice_id", invoice.get("invoice_id")).put("total_amount", invoice.get("total_amount"));
            if (collections) {
                row.put("school_invoice_id", invoice.get("school_invoice_id")).put("payment_date", invoice.get("payment_date"));
            }
            rows.put(row);
        }
        return SchoolBackend.status("1").put("download_pdf_url", b.baseUrl() + "invoices/").put("collection_details", rows);
    }
}
