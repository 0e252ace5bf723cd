/*
 * Coroutine body that writes one history snapshot to disk. It wraps the given array as {"history":
 * array} and overwrites historyFile with that text. create makes a fresh instance over the same
 * array, and invoke runs create and then invokeSuspend directly. There is no suspension point, so
 * the write runs straight through on whatever dispatcher launches it. throwOnFailure rethrows a
 * failed resume value. JSON and file errors, including failure to open the file, are dropped, so
 * no save error reaches the caller.
 */
package place.history;

import java.io.IOException;
import java.io.PrintWriter;

import kotlinx.coroutines.CoroutineScope;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "hu.torsalor.menetrend.profile.PlaceSearchHistory$save$2", f = "PlaceSearchHistory.kt", l = {}, m = "invokeSuspend")
public final class HistorySaver extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public final JSONArray array;

    public HistorySaver(JSONArray historyArray, Continuation completion) {
        super(2, completion);
        this.array = historyArray;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new HistorySaver(array, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((HistorySaver) (Continuation) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        JSONObject root = new JSONObject();
        try {
            root.put("history", array);
        } catch (JSONException ignored) {
        }
        String value = root.toString();
        try {
            PrintWriter out = new PrintWriter(PlaceSearchHistory.historyFile);
            out.print(value);
            out.close();
        } catch (IOException ignored) {
        }
        return Unit.INSTANCE;
    }
}
