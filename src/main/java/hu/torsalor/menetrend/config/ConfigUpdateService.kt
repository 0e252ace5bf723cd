/*
 * Handles one config refresh job: it blocks the job's worker thread to fetch the region's configs,
 * passes them to ConfigManager, then stores the update time and version in default preferences.
 * HTTP and I/O errors are only printed.
 */
package hu.torsalor.menetrend.config

import android.content.Intent
import androidx.core.app.JobIntentService
import app.config.ConfigManager
import common.configApi
import hu.torsalor.menetrend.App
import java.io.IOException
import kotlinx.coroutines.runBlocking
import retrofit2.HttpException

class ConfigUpdateService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        try {
            val configs =
                runBlocking { configApi().getConfig(App.getInstance().regionId, 8893) }

            ConfigManager.updateConfigs(configs)

            // Reached only after the fetch and updateConfigs succeed, so a failed request leaves
            // the previously stored timestamp and version untouched.
            val editor = App.getInstance().defaultPrefs.edit()
            editor.putLong("config_last_update_timestamp", System.currentTimeMillis())
            editor.putInt("config_last_update_version", 8893)
            editor.commit()

        } catch (e: HttpException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

}
