/*
 * Adds to the planner data source the paths found so far, which may be null, and a status message
 * for display.
 */
package app.planner.master.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import transit.model.PathInfo;

import app.planner.master.PlannerDataSource;

public interface BaseDataSource extends PlannerDataSource {

    @Nullable
    List<PathInfo> getPaths();

    String getStatusText(@NonNull Context context);
}
