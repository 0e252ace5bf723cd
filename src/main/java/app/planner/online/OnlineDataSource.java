/*
 * Runs trip searches through a PathSearch and relays its events to an attached BasePresenter.
 * attachPresenter must come first: it creates the IO scope that startSearch launches
 * StartSearchJob on and the main scope that the callback jobs run on. PathSearch calls
 * onSearchStarted, onSearchResult and onSearchFinished on this object. Each of these updates
 * results, errorCode and searching under lock, then posts a job that forwards the event to the
 * presenter. cancelSearch clears the presenter, resets the planner and cancels and drops both
 * scopes, so another attachPresenter is needed before the next search.
 */
package app.planner.online;

import android.content.Context;

import app.directions.model.TripTimeType;
import app.planner.api.PathSearch;
import app.planner.master.PlannerPresenter;
import app.planner.master.base.BaseDataSource;
import app.planner.master.base.BasePresenter;
import app.prefs.PrefsStore;
import ui.common.JobScopeHolder;

import app.transit.util.AppExtensionsKt;

import hu.torsalor.menetrend.App;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.Dispatchers;

import transit.model.PathInfo;
import transit.model.Place;

public final class OnlineDataSource implements BaseDataSource, PathSearch.SearchCallback {
    public final Object lock = new Object();
    /**
     * The planner is created with this object as its callback, which is how the three search
     * callbacks below get invoked.
     */
    public final PathSearch planner = AppExtensionsKt.createPathSearch(this, true);
    public boolean started;

    public BasePresenter presenter;
    public JobScopeHolder searchScope; // set while attached to a presenter; cancelled on detach
    public JobScopeHolder callbackScope; // runs the presenter callbacks

    // guarded by lock
    public ArrayList<PathInfo> results;
    public int errorCode;
    public boolean searching;

    @Override
    public void attachPresenter(PlannerPresenter presenter) {
        this.presenter = (BasePresenter) presenter;
        searchScope = new JobScopeHolder(Dispatchers.getIO());
        callbackScope = new JobScopeHolder(Dispatchers.getMain());
    }

    @Override
    public void loadPreferences() {
        PrefsStore prefs = App.getInstance().defaultPrefs;
        // Preferences are stored as strings with defaults "600", "5.0" and "120". A stored value
        // that is not numeric makes parseInt or parseFloat throw NumberFormatException.
        int maxWalkMeters = Integer.parseInt(prefs.getString("planner_max_walk_distance", "600"));
        float walkSpeedKmH = Float.parseFloat(prefs.getString("planner_walk_speed", "5.0"));
        int transferTimeSecs = Integer.parseInt(prefs.getString("planner_transfer_delay", "120"));
        boolean onlyWheelchair = prefs.getBoolean("planner_accessible_only", false);
        planner.onProgress(maxWalkMeters, walkSpeedKmH, transferTimeSecs, onlyWheelchair);
        // Marks the preferences as loaded; startSearch loads them lazily on its first call only.
        started = true;
    }

    @Override
    public void destroy() {}

    @Override
    public boolean hasResults() {
        synchronized (lock) {
            // Before the first onSearchStarted, results is null, and searching stays true until
            // onSearchFinished. So this is true only once a search has both begun and finished.
            return !searching && results != null;
        }
    }

    @Override
    public boolean isSearching() {
        return searching;
    }

    @Override
    public List<PathInfo> getPaths() {
        synchronized (lock) {
            // Returns the list object itself, the same one onSearchResult keeps appending to.
            return results;
        }
    }

    @Override
    public void startSearch(final long time, final TripTimeType startTimeMode,
                            final Place source, final Place destination) {
        if (!started) loadPreferences();
        if (searchScope != null) {
            // Without an attached presenter searchScope is null, and the call fails with an
            // AssertionError instead of launching.
            AppExtensionsKt.launch(searchScope, null, null,
                    new StartSearchJob(null, this, time, startTimeMode, source, destination), 3, null);
        } else {
            throw new AssertionError("startSearch is called but no presenter is attached");
        }
    }

    @Override
    public void cancelSearch() {
        // The presenter is cleared first; jobs already queued read null when they run and skip
        // their presenter call.
        presenter = null;
        planner.reset();
        if (callbackScope != null) callbackScope.cancelJob();
        if (searchScope != null) searchScope.cancelJob();
        callbackScope = null;
        searchScope = null;
    }

    @Override
    public String getStatusText(Context context) {
        String errorMessage = null;
        synchronized (lock) {
            // A status message is produced only when a finished search found no paths; errorCode
            // from onSearchFinished selects its text. Otherwise the result is null. The nested
            // hasResults call re-enters the same monitor, which Java allows.
            if (hasResults() && results.isEmpty()) {
                errorMessage = AppExtensionsKt.getSearchStatusMessage(context.getResources(), errorCode);
            }
        }
        return errorMessage;
    }

    @Override
    public boolean onSearchResult(PathSearch source, PathInfo result) {
        synchronized (lock) {
            // This depends on onSearchStarted having created the list for the current search.
            results.add(result);
            // After cancelSearch the scope is null, so the path is still stored but is not
            // forwarded to a presenter.
            JobScopeHolder scope = callbackScope;
            if (scope != null) {
                AppExtensionsKt.launch(scope, null, null,
                        new SearchResultJob(null, this, result), 3, null);
            }
        }
        return true;
    }

    @Override
    public void onSearchStarted(PathSearch source) {
        synchronized (lock) {
            // Each search gets a fresh list, and errorCode goes back to 0, so nothing from the
            // previous search remains visible.
            results = new ArrayList<>();
            errorCode = 0;
            searching = true;
            if (callbackScope != null) {
                AppExtensionsKt.launch(callbackScope, null, null,
                        new SearchStartedJob(null, this), 3, null);
            }
        }
    }

    @Override
    public void onSearchFinished(PathSearch source, int errorCode) {
        synchronized (lock) {
            this.errorCode = errorCode;
            this.searching = false;
            if (callbackScope != null) {
                AppExtensionsKt.launch(callbackScope, null, null,
                        new SearchFinishedJob(null, this, errorCode), 3, null);
            }
        }
    }
}
