/*
 * Groups two net banking types. One is a listener that receives the Cashfree PaymentInitiationData
 * for the chosen bank. The other is a tag holding a bank's code, logo address and name.
 */
package payment;

import com.cashfree.pg.core.api.ui.PaymentInitiationData;

public final class NetBankingData {

    public interface NetBankingListener {
        void onNetBankingSelected(PaymentInitiationData data);
    }

    public static class NetBankingTag {
        private final int code;
        private final String imageUrl;
        private final String name;

        /**
         * All three values are final and set only here, so a tag never changes after it is built.
         */
        public NetBankingTag(int code, String imageUrl, String name) {
            this.code = code;
            this.imageUrl = imageUrl;
            this.name = name;
        }

        public int getCode() {
            return code;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getName() {
            return name;
        }
    }
}
