package app.planner.online;

import app.planner.master.base.BasePresenter;

import app.transit.util.AppExtensionsKt;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Tells the presenter a search began; posted from onSearchStarted.
 */
@DebugMetadata(c = "hu.torsalor.menetrend.ui.main.directions.master.online.OnlineDataSource$onSearchStarted$1$1", f = "OnlineDataSource.kt", l = {}, m = "invokeSuspend")
public final class SearchStartedJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final OnlineDataSource dataSource;

    @Override
    public final Object k(Object value) {
        AppExtensionsKt.throwOnFailure(value);
        // Looked up at run time, so cancelSearch before this runs skips the call.
        BasePresenter presenter = dataSource.presenter;
        if (presenter != null) presenter.showSearchStarted();
        return Unit.a;
    }

    public SearchStartedJob(Continuation __, OnlineDataSource dataSource) {
        super(2, __);
        this.dataSource = dataSource;
    }

    @Override
    public final Continuation a(Object value, Continuation completion) {
        return new SearchStartedJob(completion, dataSource);
    }

    @Override
    public final Object e(Object t, Object p2) {
        return ((SearchStartedJob) a(t, (Continuation) p2)).k(Unit.a);
    }
}
