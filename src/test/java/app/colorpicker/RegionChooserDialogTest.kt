/*
 * Checks the dialog that lists the app's other regional editions. It feeds a Base64-encoded
 * regions config through ConfigManager, registers a launcher activity for one package with
 * Robolectric's package manager, shows the dialog twice, and inspects the rows and the intents
 * those rows start. The regions config is global, so the @After hook sets it back to "default"
 * after each test.
 */
package app.colorpicker

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.util.Base64
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.config.ConfigManager
import hu.torsalor.menetrend.api.responses.ConfigResponse
import hu.torsalor.menetrend.debrecen.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RegionChooserDialogTest {

    /**
     * Applies the value as the regionsConfig of an otherwise empty ConfigUpdates, going through
     * the same updateConfigs entry point the app uses.
     */
    private fun updateRegions(value: String) {
        ConfigManager.updateConfigs(ConfigResponse().apply {
            configUpdates = ConfigResponse.ConfigUpdates().apply { regionsConfig = value }
        })
    }

    @After
    fun restore() = updateRegions("default")

    @Test
    fun listsTheOtherRegionsAndOpensTheAppOrItsStore() {
        // There are three regions. The debrecen entry carries the package name of this build's R
        // class, so it is the running edition and must be left out. Szeged lists only the google
        // store and is not installed. Pécs has icon_type none with no colour and is made installed
        // below.
        val json = """{"version": 2, "regions": [
            {"id": "debrecen", "name": "Debrecen", "icon_type": "default", "icon_color": "#FF0000",
             "app": {"package_name": "hu.torsalor.menetrend.debrecen", "app_name": "Menetrend", "stores": ["google"]}},
            {"id": "szeged", "name": "Szeged", "icon_type": "default", "icon_color": "#00AA00",
             "app": {"package_name": "hu.example.szeged", "app_name": "Menetrend", "stores": ["google"]}},
            {"id": "pecs", "name": "Pécs", "icon_type": "none",
             "app": {"package_name": "hu.example.pecs", "app_name": "Menetrend", "stores": ["huawei"]}}]}"""
        // The regions config is given Base64-encoded, and NO_WRAP keeps the encoded value free of
        // line breaks.
        updateRegions(Base64.encodeToString(json.toByteArray(), Base64.NO_WRAP))

        // Pécs is installed: its launcher activity resolves
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // An app counts as installed when a MAIN/LAUNCHER intent for its package resolves, so only
        // this intent is registered for Pécs.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("hu.example.pecs")
        shadowOf(activity.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "hu.example.pecs"; name = "hu.example.pecs.Main" }
        })

        RegionChooserDialog().show(activity.supportFragmentManager, "regions")
        // show() commits the fragment asynchronously, and idling the main looper runs the commit
        // so that the fragment and its view exist before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("regions") as RegionChooserDialog
        val container = dialog.requireView().findViewById<LinearLayout>(R.id.regionsContainer)!!

        // the running edition is left out; installed apps come first
        assertEquals(2, container.childCount)
        // Pécs comes first even though it is last in the config, because installed editions sort
        // ahead of the others.
        assertEquals("Pécs", container.getChildAt(0).findViewById<TextView>(R.id.title)!!.text.toString())
        assertEquals("Szeged", container.getChildAt(1).findViewById<TextView>(R.id.title)!!.text.toString())

        // Szeged is not installed, so its row starts ACTION_VIEW on the store page of its only
        // listed store, built from its package name.
        container.getChildAt(1).performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=hu.example.szeged", store.dataString)

        // A second dialog is shown under a new tag so the first fragment is not found again. Its
        // first row is Pécs, and clicking it must start the registered launcher component.
        RegionChooserDialog().show(activity.supportFragmentManager, "regions2")
        shadowOf(Looper.getMainLooper()).idle()
        val dialog2 = activity.supportFragmentManager.findFragmentByTag("regions2") as RegionChooserDialog
        dialog2.requireView().findViewById<LinearLayout>(R.id.regionsContainer)!!.getChildAt(0).performClick()
        assertEquals(ComponentName("hu.example.pecs", "hu.example.pecs.Main"), shadowOf(activity).nextStartedActivity.component)
    }
}
