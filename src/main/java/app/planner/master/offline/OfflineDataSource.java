/*
 * Runs path searches on one worker thread and relays their progress to a BasePresenter on the main
 * dispatcher. startSearch launches a job on the worker scope, and the search reports back through
 * onSearchStarted, onSearchResult and onSearchFinished. Each of these updates the shared state
 * under lock and posts a matching callback to the UI scope. attachPresenter must come before
 * startSearch because it creates both scopes; cancelSearch drops the presenter and scopes again.
 */
package app.planner.master.offline;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.prefs.PrefsStore;
import ui.common.JobScopeHolder;
import app.planner.master.PlannerPresenter;
import app.planner.master.base.BaseDataSource;
import app.planner.master.base.BasePresenter;
import app.directions.model.TripTimeType;
import app.transit.util.AppExtensionsKt;

import hu.torsalor.menetrend.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

import app.planner.api.PathSearch;

import transit.model.PathInfo;
import transit.model.Place;

public final class OfflineDataSource implements BaseDataSource, PathSearch.SearchCallback {

    public final PathSearch pathSearch;

    @Nullable
    public BasePresenter presenter;

    @Nullable
    public JobScopeHolder ioScope, uiScope;

    @NonNull
    public final ExecutorCoroutineDispatcher workerDispatcher;

    /**
     * Guards results, resultCount and searching, which the search callbacks write and the UI side
     * reads.
     */
    public final Object lock = new Object();

    /**
     * Stays null until the first search starts; each new search replaces it with an empty list.
     */
    public ArrayList<PathInfo> results;
    public boolean searching;
    /**
     * The total reported when a search finishes, used to build the status message.
     */
    public int resultCount;
    public boolean preferencesLoaded;

    public OfflineDataSource() {
        final ExecutorService executor = workerExecutor = Executors.newSingleThreadExecutor();
        workerDispatcher = ExecutorsKt.from(executor);
        pathSearch = AppExtensionsKt.createPathSearch(this, false);
    }

    @NonNull
    public final ExecutorService workerExecutor;

    @Override
    public void attachPresenter(@NonNull PlannerPresenter presenter) {
        // Only a BasePresenter can be attached; any other presenter throws ClassCastException.
        this.presenter = ((BasePresenter) presenter);
        // Fresh scopes are made on each attach, since cancelSearch sets them to null.
        ioScope = new JobScopeHolder(workerDispatcher);
        uiScope = new JobScopeHolder(Dispatchers.getMain());
    }

    @Override
    public void loadPreferences() {
        App app = App.getInstance();
        PrefsStore prefs = app.prefs;
        // Settings are stored as strings and parsed here, with defaults of 600, 5.0 and 120 when
        // unset; a stored value that is not a number throws NumberFormatException.
        int maxWalkDistance = Integer.parseInt(Objects.requireNonNull(prefs.getString("planner_max_walk_distance", "600")));
        float walkSpeed = Float.parseFloat(Objects.requireNonNull(prefs.getString("planner_walk_speed", "5.0")));
        int maxTransferDelay = Integer.parseInt(Objects.requireNonNull(prefs.getString("planner_transfer_delay", "120")));
        boolean accessibleOnly = prefs.getBoolean("planner_accessible_only", false);
        pathSearch.onProgress(maxWalkDistance, walkSpeed, maxTransferDelay, accessibleOnly);
        // Marks the settings as applied, so startSearch loads them only the first time.
        preferencesLoaded = true;
    }

    @Override
    public boolean hasResults() {
        synchronized (lock) {
            // True only once a search has finished and left a list, even an empty one.
            return !searching && results != null;
        }
    }

    @Override
    public boolean isSearching() {
        return searching;
    }

    @Nullable
    @Override
    public List<PathInfo> getPaths() {
        synchronized (lock) {
            // Returns the list the callbacks keep appending to, not a copy; BasePresenter.bind
            // copies it before showing.
            return results;
        }
    }

    @Override
    public String getStatusText(@NonNull Context context) {
        synchronized (lock) {
            Resources resources;
            // A message is given only for a finished search with no paths, built from the reported
            // count; otherwise the result is null.
            if (hasResults() && results.isEmpty()) {
                resources = context.getResources();
                return AppExtensionsKt.getSearchStatusMessage(resources, resultCount);
            }
            return null;
        }
    }

    @Override
    public void cancelSearch() {
        // The presenter is cleared first, so callbacks already posted to the UI find none and do
        // nothing.
        presenter = null;
        pathSearch.reset();
        if (uiScope != null) uiScope.cancelJob();
        if (ioScope != null) ioScope.cancelJob();
        // With the scopes gone, startSearch throws AssertionError until a presenter is attached
        // again.
        uiScope = ioScope = null;
    }

    @Override
    public void destroy() {
        workerDispatcher.close();
    }

    @Override
    public void onSearchStarted(@NonNull PathSearch source) {
        synchronized (lock) {
            // clear previous results
            results = new ArrayList<>();
            resultCount = 0;

            searching = true;

            final JobScopeHolder uiScope = this.uiScope;
            if (uiScope != null) {
                AppExtensionsKt.launch(uiScope, null, null, new SearchStartedCallback(null, this), 3, null);
            }
        }
    }

    @Override
    public boolean onSearchResult(@NonNull PathSearch source, @NonNull PathInfo result) {
        synchronized (lock) {
            // The path is kept here for later binds and also posted, so an attached presenter
            // shows it at once.
            results.add(result);

            final JobScopeHolder uiScope = this.uiScope;
            if (uiScope != null) {
                AppExtensionsKt.launch(uiScope, null, null, new SearchResultCallback(null, this, result), 3, null);
            }
        }
        return true;
    }

    @Override
    public void onSearchFinished(@NonNull PathSearch source, int resultCount) {
        synchronized (lock) {
            this.resultCount = resultCount;

            // Cleared before posting, so hasResults is already true when the presenter is told.
            searching = false;

            final JobScopeHolder uiScope = this.uiScope;
            if (uiScope != null) {
                AppExtensionsKt.launch(uiScope, null, null, new SearchFinishedCallback(null, this, resultCount), 3, null);
            }
        }
    }

    @Override
    public void startSearch(final long time, @NonNull final TripTimeType startTimeMode,
                            @NonNull final Place source, @NonNull final Place destination) {
        // Settings are applied lazily before the first search if loadPreferences was not called.
        if (!preferencesLoaded) loadPreferences();
        final JobScopeHolder ioScope = this.ioScope;
        if (ioScope != null) {
            // The search body runs on the worker dispatcher, off the calling thread.
            AppExtensionsKt.launch(ioScope, null, null, new StartSearchJob(time, startTimeMode, source, destination, null), 3, null);
        } else {
            throw new AssertionError("startSearch is called but no presenter is attached");
        }
    }

    /**
     * Coroutine body for one search request, holding the arguments captured by startSearch.
     */
    @DebugMetadata(c = "hu.torsalor.menetrend.ui.main.directions.master.offline.OfflineDataSource$startSearch$1", f = "OfflineDataSource.kt", l = {}, m = "invokeSuspend")
    final class StartSearchJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

        final long $time;
        final TripTimeType $startTimeMode;
        final Place $source;
        final Place $destination;

        @Override
        public Object invokeSuspend(@NonNull Object obj) {
            AppExtensionsKt.throwOnFailure(obj);
            // Any earlier search state is reset before the new search starts.
            pathSearch.reset();
            // The time counts as an arrival time only for ARRIVE_BY; every other mode passes
            // false.
            pathSearch.search($time, ($startTimeMode == TripTimeType.ARRIVE_BY),
                    $source, $destination, 3);
            return Unit.INSTANCE;
        }

        StartSearchJob(long time, TripTimeType startTimeMode, Place source, Place destination, Continuation completion) {
            super(2, completion);
            $time = time;
            $startTimeMode = startTimeMode;
            $source = source;
            $destination = destination;
        }

        @NonNull
        @Override
        public final Continuation<Unit> create(@Nullable Object obj, @NonNull Continuation<?> completion) {
            return ((Continuation<Unit>) (Continuation) new StartSearchJob($time, $startTimeMode, $source, $destination, completion));
        }

        @Override
        public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
            return ((StartSearchJob) (Continuation) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
        }
    }
}
