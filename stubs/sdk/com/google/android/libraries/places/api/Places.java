/*
 * Plain stand-in for the Google Places SDK entry point (com.google.android.libraries.places:places), which is not
 * served in a usable form: it keeps the API key it was initialised with; no place search is done here.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }

    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    /**
     * Returns nothing here; real Places gives back a PlacesClient.
     */
    public static void createClient(Context context) {
        if (apiKey == null) {
            throw new IllegalStateException("Places must be initialized first");
        }
    }
}
