/*
 * Coroutine body that OnlineDataSource.onSearchResult posts once for each path found. On the
 * callback scope it appends that path to the attached presenter's results and asks the presenter
 * to update its state. If no presenter is attached when it runs, the path is not forwarded. The
 * create and invoke methods follow the same pattern as the other search jobs.
 */
package app.planner.online;

import app.planner.master.base.BasePresenter;

import app.transit.util.AppExtensionsKt;

import kotlinx.coroutines.CoroutineScope;

import transit.model.PathInfo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "hu.torsalor.menetrend.ui.main.directions.master.online.OnlineDataSource$onSearchResult$1$1", f = "OnlineDataSource.kt", l = {}, m = "invokeSuspend")
public final class SearchResultJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final OnlineDataSource dataSource;
    private final PathInfo result;

    @Override
    public final Object invokeSuspend(Object value) {
        AppExtensionsKt.throwOnFailure(value);
        BasePresenter presenter = dataSource.presenter;
        if (presenter != null) {
            // Each job adds exactly one path, so the presenter receives paths in the order the
            // jobs run.
            presenter.results.add(result);
            presenter.updateState(true, true);
        }
        return Unit.INSTANCE;
    }

    public SearchResultJob(Continuation __, OnlineDataSource dataSource, PathInfo result) {
        // Arity 2 matches the Function2 signature of scope plus continuation.
        super(2, __);
        this.dataSource = dataSource;
        this.result = result;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // create builds a fresh instance that carries the same data source and path, bound to the
        // given completion.
        return (Continuation<Unit>) (Continuation) new SearchResultJob(completion, dataSource, result);
    }

    @Override
    public final Object invoke(CoroutineScope t, Continuation<? super Unit> p2) {
        // invoke builds that copy and runs its body immediately with Unit, since nothing in it
        // suspends.
        return ((SearchResultJob) (Continuation) create(t, p2)).invokeSuspend(Unit.INSTANCE);
    }
}
