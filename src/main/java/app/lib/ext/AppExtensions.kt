package app.lib.ext

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Intent
import hu.torsalor.menetrend.App

/**
 * Tells open screens that the offline map files (maps/main.map, maps/render.xml) were replaced.
 */
fun onMapDataChanged() {
    // Local broadcast: only receivers registered in this process for the same action receive it.
    LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(Intent("hu.torsalor.menetrend.MAP_DATA_CHANGED"))
}
