/*
 * Opens a connection to the billing service and suspends until the first setup result arrives,
 * then returns the connected client or throws PurchaseException. After connecting, a timer on the
 * main dispatcher closes the client 15 seconds later. It then stores a lazy Deferred in the
 * manager that runs a fresh job on first use, so each connection is short-lived and recreated on
 * demand.
 */
package app.billing2

import app.log.Logger
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientImpl
import com.android.billingclient.api.BillingClientStateListener
import hu.torsalor.menetrend.App
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BillingConnectionJob(private val manager: BillingConnectionWrapper) {

    suspend fun connect(): BillingClient {
        // suspendCoroutine turns the callback API into a suspend call: the caller stays suspended
        // until the listener resumes it. A throw inside this block, such as a missing
        // App.instance, becomes the exception thrown by connect().
        val connectedClient = suspendCoroutine<BillingClient> { cont ->
            val appContext = App.instance ?: throw IllegalArgumentException(
                "Please provide a valid Context.")
            val client = BillingClientImpl(appContext, 0, 0, manager)

            // reports only the first result of the connection attempt
            val listener = object : BillingClientStateListener {
                // A continuation may be resumed only once, so this flag makes any later setup
                // callback only log.
                var pending = true

                override fun onBillingSetupFinished(responseCode: Int) {
                    if (responseCode != 0) /* OK */ {
                        Logger.info("Failed to connect to Billing service, responseCode = $responseCode")
                        if (pending)
                            cont.resumeWithException(PurchaseException(responseCode, "startConnection"))
                    } else /* OK */ {
                        Logger.verbose("Connected to Billing service")
                        if (pending)
                            cont.resume(client)
                    }
                    // Cleared after either outcome, so a failure followed by a success still
                    // leaves the caller with the exception.
                    pending = false
                }
                // Only logs and never resumes the caller, so a disconnect before setup finishes
                // leaves connect() waiting for onBillingSetupFinished.
                override fun onBillingServiceDisconnected() {
                    Logger.verbose("Disconnected from Billing service (will reconnect automatically)")
                }
            }

            client.startConnection(listener)
        }

        // keep the connection open for a while, then close it
        GlobalScope.launch(Dispatchers.Main) {
            // A fixed 15 000 ms window that starts once connect() has the client; later use of the
            // client does not extend it.
            delay(15 * 1000L)
            Logger.verbose("Closing billing service connection due to inactivity...")
            connectedClient.endConnection()
            // The replacement is LAZY, so no reconnect happens until some caller awaits or starts
            // it, and that new job schedules its own close in turn.
            manager.billingClientDeferred =
                // OK, start over again
                GlobalScope.async(Dispatchers.Main, CoroutineStart.LAZY) {
                    BillingConnectionJob(manager).connect()
                }
        }
        return connectedClient
    }
}
