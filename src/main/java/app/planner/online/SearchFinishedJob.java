/*
 * Coroutine body that OnlineDataSource.onSearchFinished posts on its callback scope. It tells
 * whichever presenter is attached when it runs that the search has finished. errorCode is captured
 * but invokeSuspend does not use it. The body has no suspension points, so invoke creates a copy
 * and runs invokeSuspend straight through.
 */
package app.planner.online;

import app.planner.master.base.BasePresenter;

import app.transit.util.AppExtensionsKt;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "hu.torsalor.menetrend.ui.main.directions.master.online.OnlineDataSource$onSearchFinished$1$1", f = "OnlineDataSource.kt", l = {}, m = "invokeSuspend")
public final class SearchFinishedJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final OnlineDataSource dataSource;
    private final int errorCode;

    @Override
    public final Object invokeSuspend(Object value) {
        AppExtensionsKt.throwOnFailure(value);
        // The presenter is read when the job runs, not when it was posted; after cancelSearch it
        // is null and nothing happens.
        BasePresenter presenter = dataSource.presenter;
        if (presenter != null) presenter.onSearchFinished();
        return Unit.INSTANCE;
    }

    public SearchFinishedJob(Continuation __, OnlineDataSource dataSource, int errorCode) {
        // Arity 2 matches the Function2 signature of scope plus continuation.
        super(2, __);
        this.dataSource = dataSource;
        this.errorCode = errorCode;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // create builds a fresh instance that carries the same data source and errorCode, bound to
        // the given completion.
        return (Continuation<Unit>) (Continuation) new SearchFinishedJob(completion, dataSource, errorCode);
    }

    @Override
    public final Object invoke(CoroutineScope t, Continuation<? super Unit> p2) {
        return ((SearchFinishedJob) (Continuation) create(t, p2)).invokeSuspend(Unit.INSTANCE);
    }
}
