package hu.torsalor.menetrend

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import hu.torsalor.menetrend.ui.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer
import app.consent.ConsentManager
import hu.torsalor.menetrend.helpers.transit.ContentManager
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (README, "Start"): the stand-in server on 8765, then the launcher activity as
 * Android starts it, following the activities it starts. Prints the texts on the screen and writes
 * target/start-screenshot.png. -Dstart.onboarded=true starts from a profile that has accepted the
 * terms and holds the sample timetable, so the main screen shows (with its drawer open).
 * Not a test: its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // The finally stops the server even when the run throws, so the port is freed.
        val server = StubServer.withAllEndpoints(StubServer.DEFAULT_PORT).start()
        try {
            run()
        } finally {
            server.stop()
        }
    }

    private fun run() {
        val app = App.getInstance()
        // Without the property, the run starts from a fresh profile and the onboarding screens
        // show.
        if (System.getProperty("start.onboarded") == "true") {
            // the welcome steps done by their own code: terms, ad choice, the timetable download
            app.userPrefs.putLong("tos_accepted_date", System.currentTimeMillis())
            ConsentManager.setAdsPersonalisation("no")
            val content = ContentManager.getInstance()
            content.downloadUpdateIndex()
            // The update index downloaded above must be present before downloadUpdates; progress
            // is ignored.
            content.downloadUpdates { }
        }
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launcher class comes from the manifest; if it is not on the classpath, MainActivity
        // is used instead.
        var activityClass: Class<out Activity> = try {
            Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        } catch (e: ClassNotFoundException) {
            println("launcher ${intent.component!!.className} is not in the build; starting MainActivity")
            MainActivity::class.java
        }
        var activity: Activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        println("started ${activity.javaClass.name}")
        // At most five hops, so activities that keep starting each other cannot loop forever; the
        // loop stops as soon as nothing new was started.
        for (step in 0 until 5) {
            // Idle first so starts posted to the looper are recorded before nextStartedActivity is
            // read.
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(activity).nextStartedActivity ?: break
            intent = next
            // Unlike the launcher lookup, a missing class here throws.
            activityClass = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            println("started ${activity.javaClass.name}")
        }
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val drawer = root.findViewById<DrawerLayout?>(hu.torsalor.menetrend.debrecen.R.id.drawer_layout)
        val menu = root.findViewById<RecyclerView?>(hu.torsalor.menetrend.debrecen.R.id.drawer_list)
        // the drawer opens once it has its menu
        if (drawer != null && menu?.adapter != null) drawer.openDrawer(GravityCompat.START, false)
        shadowOf(Looper.getMainLooper()).idle()

        println("--- texts on the screen of ${activity.javaClass.simpleName} ---")
        printTexts(root)

        // The decor view must already be laid out; Bitmap.createBitmap throws when the width or
        // height is 0.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Areas no view paints stay transparent in ARGB_8888, so the background is white.
        bitmap.eraseColor(Color.WHITE)
        root.draw(Canvas(bitmap))
        // Relative to the working directory; FileOutputStream throws if target/ does not exist.
        val file = File("target/start-screenshot.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath} (${root.width}x${root.height})")
    }

    private fun printTexts(view: View) {
        // isShown is false for a hidden view or one under a hidden ancestor, so whole hidden
        // subtrees are skipped.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
