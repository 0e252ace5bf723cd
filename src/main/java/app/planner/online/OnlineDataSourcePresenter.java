/*
 * Presenter for the online data source; it passes R.string.planner_results_online to BasePresenter
 * together with the context and the data source.
 */
package app.planner.online;

import android.content.Context;

import app.planner.master.base.BasePresenter;

import hu.torsalor.menetrend.debrecen.R;

public final class OnlineDataSourcePresenter extends BasePresenter {
    public OnlineDataSourcePresenter(Context context, OnlineDataSource dataSource) {
        super(context, dataSource, R.string.planner_results_online);
    }
}
