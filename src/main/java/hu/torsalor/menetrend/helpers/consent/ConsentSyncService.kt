/*
 * Sends the stored consent to the config API, but only while a pending-sync flag is set.
 */
package hu.torsalor.menetrend.helpers.consent

import android.content.Intent
import androidx.core.app.JobIntentService
import app.consent.ConsentManager
import common.configApi
import hu.torsalor.menetrend.App
import kotlinx.coroutines.runBlocking
import network.RequestException
import java.io.IOException

class ConsentSyncService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        // The flag defaults to false, so nothing is sent until it is set.
        if (!App.getInstance().userPrefs.getBoolean("consent_sync_needed", false)) {
            return
        }

        try {
            val request = ConsentManager.buildConsentRequest()
            runBlocking {
                configApi().postConsent(request)
            }
            // Cleared only after the post returns; any exception leaves it set for a later run.
            App.getInstance().userPrefs.putBoolean("consent_sync_needed", false)

        } catch (e: RequestException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
