// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.net): the network state the map's tile loading follows.
package com.mapbox.mapboxsdk.net;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityReceiver extends BroadcastReceiver {
    @SuppressLint("StaticFieldLeak")
    public static ConnectivityReceiver INSTANCE;

    public final Context context;
    public int activationCounter;
    public Boolean connected;

    private ConnectivityReceiver(Context context) {
        this.context = context;
    }

    public static synchronized ConnectivityReceiver instance(Context context) {
        if (INSTANCE == null) INSTANCE = new ConnectivityReceiver(context.getApplicationContext());
        return INSTANCE;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connected == null) onConnectivityChanged(isNetworkActive());
    }

    public boolean isNetworkActive() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Empty in this stub. The SDK's receiver passes the new state on to its registered
     * connectivity listeners.
     */
    public void onConnectivityChanged(boolean isConnected) {
    }
}
