package ui.common;

import l.a.b0_2;
import l.a.d0;
import l.a.t_2;

import org.jetbrains.annotations.NotNull;

import support.AppExtensionsKt;

/**
 * Holds a job and dispatcher as one scope. cancelJob cancels all work started in this scope.
 */
public final class JobScopeHolder implements d0 {

	public final b0_2 dispatcher;
	public final t_2 job;

	public JobScopeHolder(@NotNull b0_2 dispatcher) {
		this.dispatcher = dispatcher;
		job = AppExtensionsKt.createJob(null, 1);
	}

	public final void cancelJob() {
		AppExtensionsKt.cancel(job, null, 1, null);
	}

	@NotNull
	@Override
	public u.s.f s() {
		// The scope context is the job combined with the dispatcher.
		return job.plus(dispatcher);
	}
}
