/*
 * Three checks: the hard-coded attribute id arrays in ResIds and ThemeAttrs equal the R.attr ids
 * in the same order; SoftShadowLinearLayout takes shadowAlpha from its AttributeSet and falls back
 * to 0.35 when none is set; and MessageHandler passes main-looper messages to its callback.
 */
package eu.oblalix.codelib.ui.widget

import android.os.Looper
import android.os.Message
import app.map.ThemeAttrs
import app.os.MessageHandler
import app.res.ResIds
import hu.torsalor.menetrend.debrecen.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SoftShadowLinearLayoutTest {

    @Test
    fun hardCodedAttrIdsNameTheAttrsTheirReadersUse() {
        // assertArrayEquals also compares order, which matters because styled-attribute lookups
        // read the values back by position in the array.
        assertArrayEquals(intArrayOf(R.attr.acShadowAlpha), ResIds.AcSoftShadowView)
        assertArrayEquals(intArrayOf(R.attr.walkDrawable, R.attr.waitDrawable), ThemeAttrs.attrs)
    }

    @Test
    fun shadowAlphaComesFromTheLayoutAttribute() {
        val context = RuntimeEnvironment.getApplication()
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.acShadowAlpha, "0.6").build()
        // A delta of 0 requires the parsed float to match exactly.
        assertEquals(0.6f, SoftShadowLinearLayout(context, attrs).shadowAlpha, 0f)
        val plain = Robolectric.buildAttributeSet().build()
        // With an empty attribute set the layout uses its default of 0.35.
        assertEquals(0.35f, SoftShadowLinearLayout(context, plain).shadowAlpha, 0f)
    }

    @Test
    fun messageHandlerDeliversToItsCallback() {
        val received = mutableListOf<Int>()
        val handler = MessageHandler(object : MessageHandler.MessageHandlerCallback {
            override fun handleMessage(msg: Message) { received += msg.what }
        })
        handler.sendEmptyMessage(7)
        handler.sendEmptyMessageDelayed(8, 1000L)
        // The delayed message is removed before the looper runs. idle() then delivers only the
        // message with what = 7.
        handler.removeMessages(8)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(7), received)
    }
}
