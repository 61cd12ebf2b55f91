/*
 * Reports whether the device has a connected active network, reading it fresh from the system
 * ConnectivityManager on each call.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // When there is no active network the call gives null, which counts as not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
