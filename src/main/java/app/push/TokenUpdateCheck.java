/*
 * Kotlin coroutine body that asks UpdateService, started as a foreground service, to run a
 * check-only pass. create binds a fresh instance with the same context to each completion, and
 * invoke and invokeSuspend both build the same intent and start the service. There is no
 * suspension point, so the body finishes in one step and returns Unit.
 */
package app.push;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.updates.UpdateService;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

@DebugMetadata(c = "hu.torsalor.menetrend.push.PushEventHandler$handleNewToken$1", f = "PushEventHandler.kt", l = {}, m = "invokeSuspend")
public final class TokenUpdateCheck extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Context context;

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        // Each launch gets a new instance that carries this context and the given completion.
        return (Continuation<Unit>) (Continuation) new TokenUpdateCheck(context, completion);
    }

    @Override
    public final Object invoke(CoroutineScope obj, Continuation<? super Unit> obj2) {
        Continuation continuation = obj2;
        Context context = this.context;
        continuation.getContext();
        Unit unit = Unit.INSTANCE;
        // Unit is never a failure result, so this check cannot throw here.
        ResultKt.throwOnFailure(unit);
        // The intent targets UpdateService through the App context, but it is started from the
        // captured context. The check_only extra is set to true.
        Intent intent = new Intent(App.getInstance(), UpdateService.class);
        intent.putExtra("check_only", true);
        // On Android O and later, the started service must call startForeground promptly, or the
        // system stops it.
        ContextCompat.startForegroundService(context, intent);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the result the coroutine resumed with is a failure.
        ResultKt.throwOnFailure(obj);
        Intent intent = new Intent(App.getInstance(), UpdateService.class);
        intent.putExtra("check_only", true);
        ContextCompat.startForegroundService(this.context, intent);
        return Unit.INSTANCE;
    }

    public TokenUpdateCheck(Context context, Continuation completion) {
        // Arity 2 matches the Function2 shape (scope, continuation).
        super(2, completion);
        this.context = context;
    }
}
