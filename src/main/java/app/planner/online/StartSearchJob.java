/*
 * Coroutine body that OnlineDataSource.startSearch launches on its IO scope. It resets the
 * planner, then starts a search with the captured time, source and destination. The planner
 * reports back through OnlineDataSource's search callbacks, which post the presenter jobs. Its
 * create and invoke methods follow the same pattern as the other search jobs.
 */
package app.planner.online;

import app.directions.model.TripTimeType;

import app.transit.util.AppExtensionsKt;

import kotlinx.coroutines.CoroutineScope;

import transit.model.Place;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "hu.torsalor.menetrend.ui.main.directions.master.online.OnlineDataSource$startSearch$1", f = "OnlineDataSource.kt", l = {}, m = "invokeSuspend")
public final class StartSearchJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final OnlineDataSource dataSource;
    private final long time;
    private final TripTimeType startTimeMode;
    private final Place source;
    private final Place destination;

    @Override
    public final Object invokeSuspend(Object value) {
        AppExtensionsKt.throwOnFailure(value);
        // Resetting first means each job starts the planner from a reset state, even if an earlier
        // StartSearchJob used it.
        dataSource.planner.reset();
        // Only TripTimeType.ARRIVE_BY passes true for the boolean argument; every other mode
        // passes false.
        dataSource.planner.search(time, startTimeMode == TripTimeType.ARRIVE_BY, source, destination, 3);
        return Unit.INSTANCE;
    }

    public StartSearchJob(Continuation completion, OnlineDataSource dataSource, long time,
                          TripTimeType startTimeMode, Place source, Place destination) {
        // Arity 2 matches the Function2 signature of scope plus continuation.
        super(2, completion);
        this.dataSource = dataSource;
        this.time = time;
        this.startTimeMode = startTimeMode;
        this.source = source;
        this.destination = destination;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // create copies all five captured values into a new instance bound to the given
        // completion.
        return (Continuation<Unit>) (Continuation) new StartSearchJob(completion, dataSource, time, startTimeMode, source, destination);
    }

    @Override
    public final Object invoke(CoroutineScope t, Continuation<? super Unit> p2) {
        // invoke builds that copy and runs invokeSuspend at once with Unit.
        return ((StartSearchJob) (Continuation) create(t, p2)).invokeSuspend(Unit.INSTANCE);
    }
}
