/*
 * Callback through which a list item reports the summary the user picked.
 */
package app.planner.datasource;

import androidx.annotation.NonNull;

import hu.torsalor.menetrend.transitx.simple_trip_plans.model.Summary;

public interface SummaryListener {
    void onSummarySelected(@NonNull Summary summary);
}
