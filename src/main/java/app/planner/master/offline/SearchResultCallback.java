/*
 * Runs on the UI scope for each path a search finds and appends the path to the current
 * presenter's list.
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

import transit.model.PathInfo;

@DebugMetadata(c = "hu.torsalor.menetrend.ui.main.directions.master.offline.OfflineDataSource$onSearchResult$1$1", f = "OfflineDataSource.kt", l = {}, m = "invokeSuspend")
public final class SearchResultCallback extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public final OfflineDataSource this$0;
    // The path to append, captured when the search reported it.
    public final PathInfo $result;

    @Override
    public final Object invokeSuspend(@NonNull Object obj) {
        AppExtensionsKt.throwOnFailure(obj);
        final BasePresenter presenter = this$0.presenter;
        if (presenter != null) {
            // Adds to the presenter's own list; the data source has already stored the same path
            // under its lock.
            presenter.results.add($result);
            // Marks the state as searching with results, so the hint is disabled and the header
            // shows active.
            presenter.updateState(true, true);
        }
        return Unit.INSTANCE;
    }

    public SearchResultCallback(Continuation completion, OfflineDataSource dataSource, PathInfo result) {
        super(2, completion);
        this$0 = dataSource;
        $result = result;
    }

    @NonNull
    @Override
    public final Continuation<Unit> create(@Nullable Object obj, @NonNull Continuation<?> completion) {
        // Returns a copy with the same source and path, bound to the given continuation.
        return ((Continuation<Unit>) (Continuation) new SearchResultCallback(completion, this$0, $result));
    }

    @Nullable
    @Override
    public final Object invoke(@NonNull CoroutineScope scope, @Nullable Continuation<? super Unit> completion) {
        // Builds a fresh instance and runs its body at once, passing Unit.
        return ((SearchResultCallback) (Continuation) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }
}
