package com.cashfree.pg.core.api.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

// Stand-in for the Cashfree PG SDK (not served by any reachable registry): only the members app/checkout calls.
public class CFQRUtil {
    public static Bitmap getBitmapFromBase64Icon(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
