package app.planner.online;

import app.directions.model.TripTimeType;

import h.a.b.AppExtensionsKt;

import l.a.CoroutineScope;

import transit.model.Place;

import u.Unit;
import u.s.Continuation;
import u.s.k.a.DebugMetadata;
import u.s.k.a.SuspendLambda;
import u.v.b.Function2;

/**
 * Coroutine body for startSearch; runs on searchScope.
 */
@DebugMetadata(c = "hu.torsalor.menetrend.ui.main.directions.master.online.OnlineDataSource$startSearch$1", f = "OnlineDataSource.kt", l = {}, m = "invokeSuspend")
public final class StartSearchJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final OnlineDataSource dataSource;
    private final long time;
    private final TripTimeType startTimeMode;
    private final Place source;
    private final Place destination;

    @Override
    public final Object k(Object value) {
        AppExtensionsKt.throwOnFailure(value);
        // Reset first so results of an earlier search cannot mix with this one.
        dataSource.planner.reset();
        // ARRIVE_BY maps to the boolean flag; every other mode searches by departure time.
        dataSource.planner.search(time, startTimeMode == TripTimeType.ARRIVE_BY, source, destination, 3);
        return Unit.a;
    }

    public StartSearchJob(Continuation completion, OnlineDataSource dataSource, long time,
                          TripTimeType startTimeMode, Place source, Place destination) {
        super(2, completion);
        this.dataSource = dataSource;
        this.time = time;
        this.startTimeMode = startTimeMode;
        this.source = source;
        this.destination = destination;
    }

    @Override
    public final Continuation a(Object value, Continuation completion) {
        return new StartSearchJob(completion, dataSource, time, startTimeMode, source, destination);
    }

    @Override
    public final Object e(Object t, Object p2) {
        return ((StartSearchJob) a(t, (Continuation) p2)).k(Unit.a);
    }
}
