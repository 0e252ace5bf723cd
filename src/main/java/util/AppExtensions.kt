package util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import app.extensions.createShareIntent
import hu.torsalor.menetrend.debrecen.R
import ui.common.IntentTarget

/**
 * Opens the app's store page: in the store app when it is installed (selected = true), else on
 * the store's web page, which needs a browser. label names the store: "app-gallery" or
 * "google-play".
 */
fun createMarketIntentInfo(context: Context, packageName: String, huawei: Boolean): IntentTarget {
    val storePackage = if (huawei) "com.huawei.appmarket" else "com.android.vending"
    // A missing store shows up as NameNotFoundException. From Android 11 the store must also be
    // visible to this app through a manifest queries entry, or it reads as not installed.
    val installed = try {
        context.packageManager.getPackageInfo(storePackage, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
    val uri = when {
        installed && huawei -> "appmarket://details?id=$packageName"
        installed -> "market://details?id=$packageName"
        huawei -> "https://appgallery.huawei.com/#/app/$packageName"
        else -> "https://play.google.com/store/apps/details?id=$packageName"
    }
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
    // Only the store app is pinned; the web address is left to any browser.
    if (installed) intent.setPackage(storePackage)
    return IntentTarget(intent, if (huawei) "app-gallery" else "google-play", installed)
}

/** Recommends the app: its name and its Google Play page as plain text. */
fun createShareIntent(context: Context): Intent {
    val appName = context.getString(R.string.app_name)
    val url = "https://play.google.com/store/apps/details?id=" + context.packageName
    return createShareIntent(context, appName, context.getString(R.string.share_app_text, appName, url), 0)
}

/** Whether two places stand at the same coordinates. */
fun isSamePlace(first: transit.model.Place, second: transit.model.Place): Boolean =
    first.latitude == second.latitude && first.longitude == second.longitude

/** Adds a map layer unless the style already has one with its id. */
fun insertLayer(style: com.mapbox.mapboxsdk.maps.Style, layer: com.mapbox.mapboxsdk.style.layers.Layer) {
    // An existing layer with the same id is kept, not replaced, even if its properties differ.
    if (style.getLayer(layer.id) == null) style.addLayer(layer)
}
