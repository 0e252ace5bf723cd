/*
 * Builds a Handler for a Looper, choosing how by API level and falling back to a regular Handler.
 * At initialisation, the object makes an async main-looper Handler and passes it to l.a.d2.a. It
 * keeps the result, or whatever g.M returns for any thrown error. mainInstance holds that result
 * only when it is a b, and null otherwise.
 */
package l.a.d2

import android.os.Build
import android.os.Handler
import android.os.Looper
import h.a.b.g

object c {

    private val creationResult: Any?
    private val mainInstance: b?

    init {
        creationResult = try {
            // Any Throwable here, including one from the reflective calls in a, is caught below.
            l.a.d2.a(a(Looper.getMainLooper(), true), null, false)
        } catch (error: Throwable) {
            g.M(error)
        }

        // A safe cast, so a failed creation leaves null instead of throwing.
        mainInstance = creationResult as? b
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    @JvmStatic
    fun a(looper: Looper, async: Boolean): Handler {
        return if (async) {
            if (Build.VERSION.SDK_INT >= 28) {
                // Reflection failures on this path are not caught.
                Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
            } else {
                try {
                    // Only NoSuchMethodException falls back to a plain Handler; other reflection
                    // errors propagate.
                    val constructor = Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
                    constructor.newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    /* Async constructor not found, fall back to the regular constructor */
                    Handler(looper)
                }
            }
        } else {
            Handler(looper)
        }
    }
}
