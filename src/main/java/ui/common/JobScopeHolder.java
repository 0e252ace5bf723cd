/*
 * A coroutine scope whose context is its own Job plus the given dispatcher, so every coroutine
 * launched in it is cancelled together by cancelJob.
 */
package ui.common;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

import org.jetbrains.annotations.NotNull;

public final class JobScopeHolder implements CoroutineScope {

	public final CoroutineDispatcher dispatcher;
	public final CompletableJob job;

	public JobScopeHolder(@NotNull CoroutineDispatcher dispatcher) {
		this.dispatcher = dispatcher;
		// The job has no parent, so it is cancelled only through cancelJob.
		job = JobKt.Job(null);
	}

	public final void cancelJob() {
		// Passing null cancels with the default cause. A cancelled job stays cancelled, so
		// coroutines started in this scope afterwards do not run.
		job.cancel((java.util.concurrent.CancellationException) null);
	}

	@NotNull
	@Override
	public CoroutineContext getCoroutineContext() {
		return job.plus(dispatcher);
	}
}
