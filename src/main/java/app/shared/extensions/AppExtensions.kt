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

/** An alert's text with the time it was last updated, e.g. "Track works (updated 5/12 14:30)". */
fun alertText(target: app.alerts.model.AlertTarget): CharSequence {
    val app = hu.torsalor.menetrend.App.getInstance()
    val updated = android.text.format.DateUtils.formatDateTime(app, target.updatedAt.toEpochMilli(),
        android.text.format.DateUtils.FORMAT_SHOW_DATE or android.text.format.DateUtils.FORMAT_SHOW_TIME)
    return app.getString(hu.torsalor.menetrend.debrecen.R.string.distruption_alert_updated, target.label, updated)
}

/** Shows a failed alerts API request in the empty view: no connection, or the server's error. */
fun showFailure(error: app.alerts.ApiResult.Failure, holder: hu.torsalor.menetrend.ui.common.utils.EmptyViewHolder) {
    holder.showError(when (error) {
        is app.alerts.ApiResult.Failure.ExceptionFailure -> hu.torsalor.menetrend.debrecen.R.string.transit_error_network_error
        else -> hu.torsalor.menetrend.debrecen.R.string.distruption_error_server
    })
}
