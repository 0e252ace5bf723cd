package hu.torsalor.menetrend.ui.secondary.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Process

/**
 * Runs in its own process (see the manifest): ends the app's process, opens the app afresh, so
 * App.onCreate reads the settings again, then ends its own process.
 */
class RestartActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra reads as 0, and the check keeps killProcess from being called with it.
        val pid = intent.getIntExtra(EXTRA_PID, 0)
        if (pid > 0) Process.killProcess(pid)
        packageManager.getLaunchIntentForPackage(packageName)?.let {
            startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
        finish()
        // Once the launch intent is handed off, this process ends as well; finish() alone would
        // leave it running.
        Runtime.getRuntime().exit(0)
    }

    companion object {
        const val EXTRA_PID = "pid"

        @JvmStatic
        fun restart(activity: Activity) {
            activity.startActivity(Intent(activity, RestartActivity::class.java)
                    .putExtra(EXTRA_PID, Process.myPid())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            // Closes the caller's task before its process is killed.
            activity.finishAffinity()
        }
    }
}
