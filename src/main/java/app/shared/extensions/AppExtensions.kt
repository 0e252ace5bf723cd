package app.shared.extensions

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/** The page in the Facebook app when it is installed, otherwise its URL in a browser. */
fun createFacebookIntent(context: Context, pageId: String?, url: String, flags: Int): Intent {
    val appInstalled = pageId != null && try {
        context.packageManager.getPackageInfo("com.facebook.katana", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
    val uri = if (appInstalled) "fb://page/$pageId" else url
    return Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(flags)
}
