/*
 * Runs on the UI scope after a search ends and tells the data source's current presenter to finish
 * its display.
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

@DebugMetadata(c = "hu.torsalor.menetrend.ui.main.directions.master.offline.OfflineDataSource$onSearchFinished$1$1", f = "OfflineDataSource.kt", l = {}, m = "invokeSuspend")
public final class SearchFinishedCallback extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    // The source whose presenter is read when the body runs, not when it was posted.
    public final OfflineDataSource this$0;
    public final int $resultCount;

    @Override
    public final Object invokeSuspend(@NonNull Object obj) {
        AppExtensionsKt.throwOnFailure(obj);
        // Because the presenter is read at run time, a cancelSearch before this runs turns the
        // call into a no-op.
        final BasePresenter presenter = this$0.presenter;
        if (presenter != null) presenter.onSearchFinished();
        return Unit.INSTANCE;
    }

    public SearchFinishedCallback(Continuation completion, OfflineDataSource dataSource, int resultCount) {
        super(2, completion);
        this$0 = dataSource;
        $resultCount = resultCount;
    }

    @NonNull
    @Override
    public final Continuation<Unit> create(@Nullable Object obj, @NonNull Continuation<?> completion) {
        // Returns a copy with the same source and count, bound to the given continuation.
        return ((Continuation<Unit>) (Continuation) new SearchFinishedCallback(completion, this$0, $resultCount));
    }

    @Nullable
    @Override
    public final Object invoke(@NonNull CoroutineScope scope, @Nullable Continuation<? super Unit> completion) {
        // Builds a fresh instance and runs its body at once, passing Unit.
        return ((SearchFinishedCallback) (Continuation) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }
}
