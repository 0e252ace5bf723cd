/*
 * Launches block in this scope through whenCreated, so it runs only while the lifecycle is at
 * least CREATED; returns the Job.
 */
package app.lifecycle

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.whenCreated
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun LifecycleCoroutineScope.launchWhenCreated(block: suspend CoroutineScope.() -> Unit) =
    launch {
        lifecycle.whenCreated(block)
    }
