package com.cashfree.pg.ui.hidden.checkout;

import com.cashfree.pg.core.api.state.PaymentMode;

import java.util.List;

// Stand-in for the Cashfree PG SDK (not served by any reachable registry): only the members app/checkout calls.
// Obfuscated drop-checkout model: the order's payment options (c()), each a_2 with its mode and details.
public class p_2 {
    private final List<a_2> options;

    public p_2(List<a_2> options) {
        this.options = options;
    }

    public List<a_2> c() {
        return options;
    }

    public static class a_2 {
        private final PaymentMode mode;
        private final String name;
        private final int code;
        private final String id;
        private final String phone;
        private final String imageUrl;
        private final String base64Icon;

        public a_2(PaymentMode mode, String name, int code, String id, String phone, String imageUrl, String base64Icon) {
            this.mode = mode;
            this.name = name;
            this.code = code;
            this.id = id;
            this.phone = phone;
            this.imageUrl = imageUrl;
            this.base64Icon = base64Icon;
        }

        public String d() {
            return base64Icon;
        }

        public int e() {
            return code;
        }

        public String f() {
            return imageUrl;
        }

        public String g() {
            return id;
        }

        public String h() {
            return name;
        }

        public PaymentMode i() {
            return mode;
        }

        public String j() {
            return phone;
        }
    }
}
