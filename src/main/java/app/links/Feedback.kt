package app.links

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import app.config.ConfigManager
import hu.torsalor.menetrend.debrecen.R

/**
 * An e-mail to the app's support address from the about config. Without a subject the app's
 * feedback subject is used; withDeviceInfo adds the app version and device to the body.
 */
fun createFeedbackIntent(context: Context, subject: String?, withDeviceInfo: Boolean): Intent {
    val email = ConfigManager.getAboutConfig().app.supportEmail?.currentOrDefault() ?: ""
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
    // The default subject formats the app name into feedback_subject.
    intent.putExtra(Intent.EXTRA_SUBJECT, subject ?: context.getString(R.string.feedback_subject, context.getString(R.string.app_name)))
    if (withDeviceInfo) {
        // versionName is read from the app's own installed package.
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        // Blank lines and a "--" separator come first, leaving room for the user's message above
        // the device details.
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n--\n${context.packageName} $version, ${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE}")
    }
    return intent
}
