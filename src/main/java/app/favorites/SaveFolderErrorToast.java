/*
 * A coroutine body that shows a long toast with the could_not_save_favorites string through the
 * application context. FavoriteFolder.save launches it on the main dispatcher when writing a
 * folder fails. It captures no state, so create builds a fresh instance for the given completion
 * and ignores its first argument.
 */
package app.favorites;

import android.widget.Toast;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.debrecen.R;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/* compiled from: FavoritesManager.kt */
@DebugMetadata(c = "hu.torsalor.menetrend.favorites.FavoritesManager$saveFolder$1$1", f = "FavoritesManager.kt", l = {}, m = "invokeSuspend")
public final class SaveFolderErrorToast extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public SaveFolderErrorToast(Continuation completion) {
        super(2, completion);
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        return (Continuation<Unit>) (Continuation) new SaveFolderErrorToast(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, before showing the toast and
        // finishing with Unit.
        ResultKt.throwOnFailure(obj);
        Toast.makeText(App.getInstance(), R.string.could_not_save_favorites, Toast.LENGTH_LONG).show();
        return Unit.INSTANCE;
    }

    // Direct invocation path that does the same work as invokeSuspend without creating a new continuation.
    @Override
    public final Object invoke(CoroutineScope obj, Continuation<? super Unit> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        completion.getContext();
        // Unit.INSTANCE is never a failure, so this check passes every time. The toast still
        // relies on the caller's dispatcher to run on the main thread.
        ResultKt.throwOnFailure(Unit.INSTANCE);
        Toast.makeText(App.getInstance(), R.string.could_not_save_favorites, Toast.LENGTH_LONG).show();
        return Unit.INSTANCE;
    }
}
