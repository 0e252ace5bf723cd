/*
 * Clickable text span that opens the schedule detail screen for one related route. On click it
 * logs a related-route analytics event. It then builds a ScheduleDetail screen from this span's
 * route and the owning RouteFragment's origin and start time, and asks MainActivity to show it.
 */
package app.ui.route.listeners;

import android.text.style.ClickableSpan;
import android.view.View;

import app.analytics.AnalyticsManager;
import app.main.listeners.Screen;

import transit.model.AlertRoute;

import hu.torsalor.menetrend.ui.main.MainActivity;
import hu.torsalor.menetrend.ui.main.schedules.detail.RouteFragment;

public class RelatedRouteSpan extends ClickableSpan {
    public final RouteFragment.RelatedRoutesItemBinder.ViewHolder holder;
    public final AlertRoute route;

    @Override
    public void onClick(View view) {
        RouteFragment fragment = (RouteFragment) holder.target;
        AnalyticsManager.instance.logUiInteraction("route_source", "related", null);
        int routeId = route.getNativeId();
        int originId = fragment.origin.getNativeId();
        long startTime = fragment.startTime;
        // A start time of -1 means unset and becomes null for the screen, so -1 gives null while
        // 1700 is boxed and passed through.
        Long screenStartTime = startTime != -1L ? Long.valueOf(startTime) : null;
        // 42 marks the null arguments as defaulted
        Screen.ScheduleDetail screen = new Screen.ScheduleDetail(new int[]{routeId}, null, Integer.valueOf(originId), null, screenStartTime, null, Boolean.TRUE);
        // Navigation goes through the fragment's activity, so the fragment must still be attached
        // when the span is clicked.
        MainActivity.showScreen(fragment.getActivity(), screen, null, false);
    }

    public RelatedRouteSpan(RouteFragment.RelatedRoutesItemBinder.ViewHolder holder, AlertRoute route) {
        super();
        this.holder = holder;
        this.route = route;
    }
}
