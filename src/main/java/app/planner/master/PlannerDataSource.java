package app.planner.master;

import androidx.annotation.NonNull;

import app.directions.model.TripTimeType;

import transit.model.Place;

/**
 * A model object that holds the search state of the planner and runs the searches.
 */
public interface PlannerDataSource {
    /**
     * Reads planner preferences; implementations may defer this until the first search.
     */
    void loadPreferences();

    void cancelSearch();

    boolean hasResults();

    boolean isSearching();

    /**
     * Results are reported through the attached presenter, so attachPresenter comes first.
     */
    void startSearch(long time, @NonNull TripTimeType startTimeMode, @NonNull Place source, @NonNull Place destination);

    void attachPresenter(@NonNull PlannerPresenter presenter);

    void destroy();
}
