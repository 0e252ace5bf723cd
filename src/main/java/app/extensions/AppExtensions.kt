package app.extensions

import android.content.Context
import android.content.Intent

/** Plain-text share with an optional subject; flags are added to the intent as given. */
@Suppress("UNUSED_PARAMETER")
fun createShareIntent(context: Context, subject: String?, text: String?, flags: Int): Intent {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/plain"
    // Without a subject, no EXTRA_SUBJECT key is added at all, rather than one holding null.
    if (subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject)
    intent.putExtra(Intent.EXTRA_TEXT, text)
    intent.addFlags(flags)
    return intent
}
