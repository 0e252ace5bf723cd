/*
 * Keeps a cached snapshot of the device's active network and derives from it whether it is
 * connected and a short label for its kind. The snapshot is taken when the object is first used
 * and replaced by a receiver, registered in init, on every connectivity broadcast; both properties
 * read only this cached value.
 */
package app.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import hu.torsalor.menetrend.App

object NetworkState {

    private val connectivityManager = App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Holds the value read at object creation until the first connectivity broadcast replaces it.
     */
    private var activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo

    val isConnected
        get() = activeNetwork?.isConnected == true

    val connectionType
        get() = activeNetwork?.let { nf ->
            if (nf.isConnected) when (nf.type) {
                // All mobile variants and WiMAX share the "mobile" label; an unlisted type gives
                // "unknown-" plus its number, and a present but disconnected network gives "none",
                // as null does.
                ConnectivityManager.TYPE_MOBILE,
                ConnectivityManager.TYPE_MOBILE_DUN,
                ConnectivityManager.TYPE_MOBILE_HIPRI,
                ConnectivityManager.TYPE_MOBILE_MMS,
                ConnectivityManager.TYPE_MOBILE_SUPL,
                ConnectivityManager.TYPE_WIMAX -> "mobile"
                ConnectivityManager.TYPE_WIFI -> "wifi"
                ConnectivityManager.TYPE_BLUETOOTH -> "bluetooth"
                ConnectivityManager.TYPE_ETHERNET -> "ethernet"
                ConnectivityManager.TYPE_VPN -> "vpn"
                else -> "unknown-${nf.type}"
            } else "none"
        } ?: "none"

    init {
        IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            // Registered against the application instance, so updates keep arriving for as long as
            // that instance lives.
            App.getInstance().registerReceiver(ConnectivityReceiver(), this)
        }
    }

    private class ConnectivityReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            activeNetwork = connectivityManager.activeNetworkInfo
        }
    }

}
