/*
 * Reports whether the device has an active, connected network through a lazily created singleton.
 * INSTANCE is built only when getInstance first touches NetworkHolder, relying on class
 * initialisation for thread safety. The ConnectivityManager is queried on each call, and having no
 * active network counts as disconnected.
 */
package com.belvilio.telegram.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    private static class NetworkHolder {
        private static final NetworkUtil INSTANCE = new NetworkUtil();
    }

    private NetworkUtil() {
    }

    public static NetworkUtil getInstance() {
        return NetworkHolder.INSTANCE;
    }

    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return checkConnection(networkInfo);
    }

    private boolean checkConnection(NetworkInfo networkInfo) {
        return (networkInfo != null) && networkInfo.isConnected();
    }

    public void checkConnectionMessage(Context context) {
    }
}
