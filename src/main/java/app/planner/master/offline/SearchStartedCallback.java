/*
 * Runs on the UI scope when a search starts and has the current presenter clear its list and enter
 * the in-progress state.
 */
package app.planner.master.offline;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.planner.master.base.BasePresenter;
import app.transit.util.AppExtensionsKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "hu.torsalor.menetrend.ui.main.directions.master.offline.OfflineDataSource$onSearchStarted$1$1", f = "OfflineDataSource.kt", l = {}, m = "invokeSuspend")
public final class SearchStartedCallback extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    // The source whose presenter is read when the body runs.
    public final OfflineDataSource this$0;

    @Override
    public final Object invokeSuspend(@NonNull Object obj) {
        AppExtensionsKt.throwOnFailure(obj);
        final BasePresenter presenter = this$0.presenter;
        // A presenter detached by cancelSearch is null here, so a late callback changes nothing.
        if (presenter != null) presenter.showSearchStarted();
        return Unit.INSTANCE;
    }

    public SearchStartedCallback(Continuation completion, OfflineDataSource dataSource) {
        super(2, completion);
        this$0 = dataSource;
    }

    @NonNull
    @Override
    public final Continuation<Unit> create(@Nullable Object obj, @NonNull Continuation<?> completion) {
        // Returns a copy for the same source, bound to the given continuation.
        return ((Continuation<Unit>) (Continuation) new SearchStartedCallback(completion, this$0));
    }

    @Nullable
    @Override
    public final Object invoke(@NonNull CoroutineScope scope, @Nullable Continuation<? super Unit> completion) {
        // Builds a fresh instance and runs its body at once, passing Unit.
        return ((SearchStartedCallback) (Continuation) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }
}
