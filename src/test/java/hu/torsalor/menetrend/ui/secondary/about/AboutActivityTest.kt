/*
 * Opens the about screen under Robolectric and finds rows by their visible label through findText.
 * It then either reads the row's value or clicks the label's parent, which acts as the row. Each
 * click is checked through the next activity the shadow recorded, mostly a chooser whose inner
 * intent carries the real target. The legal-document test finds the WebView inside the latest
 * dialog's window and calls its client directly.
 */
package hu.torsalor.menetrend.ui.secondary.about

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import hu.torsalor.menetrend.debrecen.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {

    /**
     * Searches depth-first for the first TextView whose whole text equals the given string, and
     * returns null when none matches.
     */
    private fun findText(view: View, text: String): TextView? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * Idling after setup runs work the activity posted while starting, so rows filled in later are
     * present.
     */
    private fun start() = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun showsVersionAndFreeEditionWhenUnlicensed() {
        val activity = start()
        val label = findText(activity.rootView!!, activity.getString(R.string.version))
        assertNotNull(label)
        // The value lives in the same row as its label, so it is looked up under the label's
        // parent.
        val value = ((label!!.parent as ViewGroup).findViewById<TextView>(R.id.value))!!.text.toString()
        // The value must begin with the version string and a space, and end with the free-edition
        // text, since no licence is held here.
        assertTrue(value, value.startsWith("v2.19.1.8893 "))
        assertTrue(value, value.endsWith(activity.getString(R.string.app_edition_free)))
        assertNotNull(findText(activity.rootView!!, activity.getString(R.string.data_source)))
    }

    @Test
    fun rateAndShareRowsStartTheirIntents() {
        val activity = start()
        (findText(activity.rootView!!, activity.getString(R.string.rate_the_app_google_play))!!.parent as View).performClick()
        val rate = shadowOf(activity).nextStartedActivity
        // A chooser wraps the store's view intent, and the inner intent sits under EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, rate.action)
        val market = rate.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.packageName, market.dataString)

        (findText(activity.rootView!!, activity.getString(R.string.recommend_to_others))!!.parent as View).performClick()
        // The share row also goes through a chooser; the sent text has to name this package.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(activity.packageName))

        (findText(activity.rootView!!, activity.getString(R.string.give_us_feedback))!!.parent as View).performClick()
        // The feedback row's chooser wraps a mail intent whose data is the support mail link.
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto:support@example.com", mail.dataString)
    }

    @Test
    fun aLegalDocumentOpensInADialogAndHandsAMailLinkOn() {
        val activity = start()
        (findText(activity.rootView!!, activity.getString(R.string.terms_of_use))!!.parent as View).performClick()
        // A local recursive search that returns the first WebView found, depth-first.
        fun webView(v: View): android.webkit.WebView? = v as? android.webkit.WebView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }
        val webView = webView(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView)!!
        assertEquals("http://127.0.0.1:8765/legal/terms.html", shadowOf(webView).lastLoadedUrl)
        // Returning true means the client took the mail link instead of loading it in the page; it
        // must then start an activity for that link.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "mailto:info@example.com"))
        assertEquals("mailto:info@example.com", shadowOf(activity).nextStartedActivity.dataString)
    }
}
