/*
 * Builds the push page activity from an intent with title, message and url extras, then checks the
 * action bar title, the web view's last loaded url and the empty view. With a url, that url is
 * loaded and the empty view is gone. With a null url, the message fills the empty view and nothing
 * is loaded.
 */
package hu.torsalor.menetrend.ui.secondary.push

import android.content.Intent
import android.view.View
import android.widget.TextView
import hu.torsalor.menetrend.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A push notification's in-app page: the url is loaded under the title, or the message is shown. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    /**
     * A null url is still put as an extra, so the activity sees the key with no value.
     */
    private fun open(title: String, message: String, url: String?): WebViewActivity {
        val intent = Intent(App.getInstance(), WebViewActivity::class.java)
            .putExtra("title", title).putExtra("message", message).putExtra("url", url)
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    @Test
    fun loadsTheUrlUnderTheTitle() {
        val activity = open("Új megálló", "Részletek", "http://127.0.0.1:8765/dkv_hirek/102")
        assertEquals("Új megálló", activity.supportActionBar!!.title)
        assertEquals("http://127.0.0.1:8765/dkv_hirek/102", shadowOf(activity.binding.webView).lastLoadedUrl)
        assertEquals(View.GONE, activity.binding.emptyView.visibility)
    }

    @Test
    fun withoutUrlShowsTheMessage() {
        val activity = open("Hír", "Csak szöveg", null)
        assertEquals("Csak szöveg", (activity.binding.emptyView as TextView).text.toString())
        assertEquals(View.VISIBLE, activity.binding.emptyView.visibility)
        assertEquals(null, shadowOf(activity.binding.webView).lastLoadedUrl)
    }
}
