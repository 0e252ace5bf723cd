/*
 * Launches block in this scope through whenResumed, so it runs only while the lifecycle is at
 * least RESUMED; returns the Job.
 */
package app.lifecycle

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.whenResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun LifecycleCoroutineScope.launchWhenResumed(block: suspend CoroutineScope.() -> Unit) =
    launch {
        lifecycle.whenResumed(block)
    }
