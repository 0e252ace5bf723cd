/*
 * Renders PathInfo items in a recycler list as rows showing a route's steps, its duration, and a
 * line joining the start-to-end time range with the walking distance. The adapter claims every
 * PathInfo and gives each holder it creates the same Swipeable listener. onBindItem stores the
 * item on the holder before filling its text views. The holder's click handler reads that stored
 * PathInfo, so a row must be bound before it is clicked. Clicks are wired only when a listener
 * exists, and that listener is cast to RoutePlannerFragment to reach its planner state and
 * activity.
 */
package app.adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.analytics.AnalyticsManager;
import app.main.listeners.Screen;
import app.text.format.TransitFormat;
import app.planner.master.RoutePlannerState;
import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;
import app.ui.binding.RowPathExcerptBinding;
import app.ui.listener.Swipeable;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.main.MainActivity;
import hu.torsalor.menetrend.ui.main.directions.master.RoutePlannerFragment;

import java.util.Date;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import transit.model.PathInfo;

public final class PathExcerptAdapter extends ItemBinder {
    /**
     * May be null; holders then register no click listener, so rows are not clickable.
     */
    public final Swipeable listener;

    public PathExcerptAdapter(Swipeable swipeable) {
        this.listener = swipeable;
    }

    @Override
    public boolean isForItem(Object obj) {
        return obj instanceof PathInfo;
    }

    @Override
    public ItemViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        RowPathExcerptBinding inflate = RowPathExcerptBinding.inflate(layoutInflater, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "RowPathExcerptBinding.in…(inflater, parent, false)");
        return new PathExcerptHolder(inflate, this.listener);
    }

    @Override
    public void onBindItem(ItemViewHolder itemViewHolder, Object obj, List list) {
        String str;
        PathExcerptHolder pathExcerptHolder = (PathExcerptHolder) itemViewHolder;
        PathInfo pathInfo = (PathInfo) obj;
        Intrinsics.checkNotNullParameter(pathExcerptHolder, "holder");
        Intrinsics.checkNotNullParameter(pathInfo, "item");
        Intrinsics.checkNotNullParameter(list, "payloads");
        Intrinsics.checkNotNullParameter(pathInfo, "item");
        // Stored first so a later click can open this exact path; a recycled holder is overwritten
        // on each bind.
        pathExcerptHolder.pathInfo = pathInfo;
        TextView textView = pathExcerptHolder.binding.stepsView;
        Intrinsics.checkNotNullExpressionValue(textView, "binding.stepsView");
        SpannableStringBuilder buildRouteText = TransitFormat.buildRouteText(textView.getContext(), pathInfo, 0);
        Intrinsics.checkNotNullExpressionValue(buildRouteText, "TransitFormat.pathInfoToSpan…epsView.context, item, 0)");
        TextView textView2 = pathExcerptHolder.binding.stepsView;
        Intrinsics.checkNotNullExpressionValue(textView2, "binding.stepsView");
        textView2.setText(buildRouteText);
        TextView textView3 = pathExcerptHolder.binding.durationView;
        Intrinsics.checkNotNullExpressionValue(textView3, "binding.durationView");
        // The same timestamps become Date objects below, so this difference is in milliseconds; a
        // 25-minute path, for example, hands 1,500,000 to formatMinutes.
        textView3.setText(TransitFormat.formatMinutes(pathInfo.getEndTime() - pathInfo.getStartTime()));
        // The exact distance is shown for a non-partial path, when the first element has
        // coordinates, or when nothing is walked. Only a partial path whose first element lacks
        // coordinates and whose walk is nonzero gets the approximate form. The element array is
        // read only for partial paths, and an empty one there would throw.
        if (!pathInfo.isPartial() || pathInfo.getElements()[0].getHasCoordinates() || pathInfo.getDistanceWalked() == 0) {
            str = TransitFormat.formatDistance(pathInfo.getDistanceWalked());
        } else {
            // Approximate distances are rounded up to the next hundred
            StringBuilder builder = new StringBuilder("~");
            double t0 = (double) pathInfo.getDistanceWalked();
            Double.isNaN(t0);
            double d = 100.0d;
            Double.isNaN(d);
            // Worked example: 1234 m gives 12.34, ceil makes 13, and times 100 is 1300, shown as
            // "~" plus formatDistance(1300); an exact 1200 stays 1200.
            double d2 = t0 / d;
            Double.isNaN(d2);
            Double.isNaN(d2);
            Double.isNaN(d2);
            double ceil = Math.ceil(d2);
            Double.isNaN(d);
            Double.isNaN(d);
            Double.isNaN(d);
            builder.append(TransitFormat.formatDistance((int) (ceil * d)));
            str = builder.toString();
        }
        TextView textView4 = pathExcerptHolder.binding.startStopTimeView;
        Intrinsics.checkNotNullExpressionValue(textView4, "binding.startStopTimeView");
        String obj2 = TransitFormat.formatTimeRange(new Date(pathInfo.getStartTime()), new Date(pathInfo.getEndTime())).toString();
        TextView textView5 = pathExcerptHolder.binding.startStopTimeView;
        Intrinsics.checkNotNullExpressionValue(textView5, "binding.startStopTimeView");
        Context context2 = textView5.getContext();
        // The resulting line is the time range, a comma and a space, then the distance_walking
        // string with either the exact or the "~" rounded distance as its format argument.
        textView4.setText(obj2 + ", " + context2.getString(R.string.distance_walking, new Object[]{str}));
    }

    /**
     * Keeps the row binding, the shared listener and the last bound PathInfo, which stays null
     * until the first bind.
     */
    public static final class PathExcerptHolder extends ItemViewHolder implements View.OnClickListener {
        public final RowPathExcerptBinding binding;
        public final Swipeable listener;
        public PathInfo pathInfo;

        public PathExcerptHolder(RowPathExcerptBinding rowPathExcerptBinding, Swipeable swipeable) {
            super(rowPathExcerptBinding.getRoot());
            Intrinsics.checkNotNullParameter(rowPathExcerptBinding, "binding");
            Intrinsics.checkNotNullExpressionValue(rowPathExcerptBinding.getRoot(), "binding.root");
            this.binding = rowPathExcerptBinding;
            this.listener = swipeable;
            if (this.listener != null) {
                rowPathExcerptBinding.getRoot().setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            Intrinsics.checkNotNullParameter(view, "view");
            Swipeable swipeable = this.listener;
            if (swipeable == null) {
                return;
            }
            PathInfo pathInfo2 = this.pathInfo;
            // Throws if the row is clicked before any bind has set pathInfo.
            Intrinsics.checkNotNull(pathInfo2);
            // The Swipeable must really be a RoutePlannerFragment; any other implementation makes
            // this cast throw ClassCastException.
            RoutePlannerFragment fragment = (RoutePlannerFragment) swipeable;
            AnalyticsManager.instance.logListItemClick("path");
            RoutePlannerState state = fragment.state;
            // The Path screen receives the clicked path plus the source and destination currently
            // held in the fragment's planner state.
            Screen.Path screen = new Screen.Path(pathInfo2, state.source, state.destination);
            MainActivity.openScreen(fragment.getActivity(), screen, null, false);
        }
    }
}
