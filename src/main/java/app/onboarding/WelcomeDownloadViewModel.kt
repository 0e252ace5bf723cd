/*
 * Runs the onboarding content download and publishes every outcome through the state LiveData as a
 * WelcomeState. checkNetworkAndDownloadMetadata fetches the update index on the IO dispatcher. It
 * then reports Finished if the main database is installed, offers the total download size, starts
 * downloadPackages itself, or reports an error. downloadPackages moves the existing repository,
 * selects updates and downloads them, posting percent progress and a final state. The
 * updateAvailable flag set by the metadata check is carried into Finished on both paths.
 */
package app.onboarding

import android.content.Context
import android.net.ConnectivityManager
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.download.FileDownloader
import app.download.NetworkState
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.helpers.transit.ContentManager
import java.io.IOException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WelcomeDownloadViewModel : ViewModel() {
    /**
     * Progress holds a percent, or -1 before any percent is known, and Available holds a summed
     * download size.
     */
    sealed class WelcomeState {
        object Idle : WelcomeState()

        class Error(@StringRes val messageResId: Int) : WelcomeState()

        class Progress(val progress: Int) : WelcomeState()

        class Available(val downloadSize: Int) : WelcomeState()

        class Finished(val updateAvailable: Boolean) : WelcomeState()
    }

    private val contentManager = ContentManager.getInstance()
    var lastCheckTime: Long = 0
    var downloading = false
    var updateAvailable = false

    val state = MutableLiveData<WelcomeState>(WelcomeState.Idle)

    /**
     * True only when the last successful check is at most 15 minutes old and the main database
     * still reports an update, for example a check 10 minutes ago with an update pending.
     */
    fun hasRecentUpdate() =
        lastCheckTime >= System.currentTimeMillis() - REFRESH_PAUSE_DURATION
                && contentManager.mainDatabase.isUpdateAvailable

    fun isMainDatabaseInstalled() =
        contentManager.mainDatabase.installed_version != null

    fun checkNetworkAndDownloadMetadata() {
        if (NetworkState.isConnected) {
            state.value = WelcomeState.Idle
            // Starts on the main thread, so the state assignments after withContext run there,
            // while the index download runs on IO.
            GlobalScope.launch(Dispatchers.Main.immediate) {
                val success = withContext(Dispatchers.IO) {
                    try {
                        try {
                            contentManager.downloadUpdateIndex()
                            updateAvailable = contentManager.mainDatabase.isUpdateAvailable
                            if (updateAvailable) {
                                contentManager.selectBestUpdatesForPackages()
                                true
                            } else false
                        } catch (e: IOException) {
                            e.printStackTrace()
                            false
                        }
                    } catch (e: Exception) {
                        throw RuntimeException("downloadMetadata failed with an exception", e)
                    }
                }
                when {
                    // An installed main database takes precedence, so Finished is reported even
                    // when the index download failed.
                    isMainDatabaseInstalled() ->
                        state.value = WelcomeState.Finished(updateAvailable)
                    success -> {
                        lastCheckTime = System.currentTimeMillis()
                        // Shows the size and waits when there is no update, the network is gone or
                        // the active network is metered; otherwise the download starts at once.
                        if (!updateAvailable || !NetworkState.isConnected || (App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).isActiveNetworkMetered) {
                            // Sums the sizes of enabled packages with a selected update, so sizes
                            // 3 and 5 plus a disabled package give 8.
                            val size = contentManager.packages.fold(0) { size, info ->
                                val selectedUpdate = info.selectedUpdate
                                size + if (info.isEnabled && selectedUpdate != null) {
                                    selectedUpdate.download_size
                                } else 0
                            }
                            state.value = WelcomeState.Available(size)
                        } else {
                            downloadPackages()
                        }
                    }
                    else ->
                        state.value = WelcomeState.Error(R.string.welcome_download_network_error)
                }
            }
        } else {
            state.value = WelcomeState.Error(R.string.welcome_network_error_message)
        }
    }

    fun downloadPackages() {
        downloading = true
        state.value = WelcomeState.Progress(-1)
        // The coroutine runs on the IO dispatcher, so every state update inside it uses postValue
        // rather than assigning value.
        GlobalScope.launch(Dispatchers.IO) {
            // A false result skips the download and reports a disk error, and downloading is reset
            // in that branch because the finally covers only the try.
            if (contentManager.moveExistingRepository("internal")) {
                contentManager.selectBestUpdatesForPackages()
                try {
                    contentManager.downloadUpdates(object : FileDownloader.ProgressListener {
                        override fun onProgress(percent: Int) {
                            state.postValue(WelcomeState.Progress(percent))
                        }
                    })
                    state.postValue(WelcomeState.Finished(updateAvailable))
                } catch (e: UnknownHostException) {
                    e.printStackTrace()
                    state.postValue(WelcomeState.Error(R.string.welcome_download_network_error))
                } catch (e: SocketException) {
                    e.printStackTrace()
                    state.postValue(WelcomeState.Error(R.string.welcome_download_network_error))
                } catch (e: IOException) {
                    e.printStackTrace()
                    state.postValue(WelcomeState.Error(R.string.welcome_download_unknown_error))
                } catch (e: Exception) {
                    throw RuntimeException("downloadPackages failed with an exception", e)
                } finally {
                    downloading = false
                }
            } else {
                state.postValue(WelcomeState.Error(R.string.welcome_download_disk_error))
                downloading = false
            }
        }
    }

    companion object {
        /**
         * 15 minutes, or 900,000 ms, is the window in which hasRecentUpdate trusts the last check.
         */
        private val REFRESH_PAUSE_DURATION = TimeUnit.MINUTES.toMillis(15)
    }
}
