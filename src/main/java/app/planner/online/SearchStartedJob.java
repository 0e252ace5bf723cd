/*
 * Coroutine body that OnlineDataSource.onSearchStarted posts after it has reset results, errorCode
 * and searching. On the callback scope it calls showSearchStarted on the presenter attached at run
 * time. It does nothing if cancelSearch has already cleared that presenter.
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

@DebugMetadata(c = "hu.torsalor.menetrend.ui.main.directions.master.online.OnlineDataSource$onSearchStarted$1$1", f = "OnlineDataSource.kt", l = {}, m = "invokeSuspend")
public final class SearchStartedJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final OnlineDataSource dataSource;

    @Override
    public final Object invokeSuspend(Object value) {
        AppExtensionsKt.throwOnFailure(value);
        BasePresenter presenter = dataSource.presenter;
        // A null presenter means the search was cancelled between posting and running.
        if (presenter != null) presenter.showSearchStarted();
        return Unit.INSTANCE;
    }

    public SearchStartedJob(Continuation __, OnlineDataSource dataSource) {
        super(2, __);
        this.dataSource = dataSource;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // create copies the captured data source into a new instance bound to the given
        // completion.
        return (Continuation<Unit>) (Continuation) new SearchStartedJob(completion, dataSource);
    }

    @Override
    public final Object invoke(CoroutineScope t, Continuation<? super Unit> p2) {
        // invoke builds that copy and runs its body directly with Unit, since nothing in it
        // suspends.
        return ((SearchStartedJob) (Continuation) create(t, p2)).invokeSuspend(Unit.INSTANCE);
    }
}
