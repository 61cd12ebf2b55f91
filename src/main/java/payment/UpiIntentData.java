/*
 * Holds UpiIntentTag, which describes one UPI app choice: its Cashfree PaymentMode, id, raw image
 * data and name, all final and fixed at construction.
 */
package payment;

import com.cashfree.pg.core.api.state.PaymentMode;

public final class UpiIntentData {

    public static class UpiIntentTag {
        private final PaymentMode mode;
        private final String id;
        private final String imageRawData;
        private final String name;

        public UpiIntentTag(PaymentMode mode, String id, String imageRawData, String name) {
            this.mode = mode;
            this.id = id;
            this.imageRawData = imageRawData;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        /**
         * Returns the image data exactly as it was given; no decoding happens in this class.
         */
        public String getImageRawData() {
            return imageRawData;
        }

        public String getName() {
            return name;
        }
    }
}
