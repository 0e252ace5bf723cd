/*
 * Binds the walk/bike row of the planner list from a SearchOutcome. onBindItem works out the
 * spinner, the two summaries and the error text from the outcome's state, then hands each summary
 * to ViewHolder.bind. bind formats the text and sends taps to the shared listener.
 */
package hu.torsalor.menetrend.ui.main.directions.master.bicycle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.planner.datasource.SearchOutcome;
import app.planner.datasource.SummaryListener;
import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;
import app.text.format.TransitFormat;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.transitx.simple_trip_plans.model.Summary;
import hu.torsalor.menetrend.transitx.simple_trip_plans.model.SummaryResult;

import java.util.List;

/**
 * The planner's walk/bike row: a spinner while the summaries load, then the walking and the
 * cycling summary side by side (each opens its details), or a message when none came.
 */
public final class WalkBikeItemBinder extends ItemBinder {

    /**
     * Receives the summary whose view was tapped; the same listener serves every row this binder
     * creates.
     */
    public final SummaryListener listener;

    public WalkBikeItemBinder(@NonNull SummaryListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isForItem(@NonNull Object item) {
        // Claims every SearchOutcome, whatever its state, so each state must be handled in
        // onBindItem.
        return item instanceof SearchOutcome;
    }

    @Override
    public ItemViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.row_planner_walkbike, parent, false));
    }

    @Override
    public void onBindItem(@NonNull ItemViewHolder holder, @NonNull Object item, @NonNull List payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;
        SearchOutcome outcome = (SearchOutcome) item;
        // Only a Success carries summaries; for any other state result is null, and both summary
        // views are hidden below.
        SummaryResult result = outcome instanceof SearchOutcome.Success ? ((SearchOutcome.Success) outcome).getResult() : null;
        // The spinner shows only for a Loading outcome whose loading flag is set; a Loading with
        // the flag clear shows no spinner.
        viewHolder.progressBar.setVisibility(outcome instanceof SearchOutcome.Loading
                && ((SearchOutcome.Loading) outcome).getLoading() ? View.VISIBLE : View.GONE);
        // Each summary is looked up on its own, so a result may yield one, both or neither.
        Summary walk = result != null ? result.findWalk() : null;
        Summary bike = result != null ? result.findBike() : null;
        viewHolder.bind(viewHolder.walkView, walk, R.string.planner_walk_summary);
        viewHolder.bind(viewHolder.bikeView, bike, R.string.planner_bike_summary);
        // The error shows for a failed Loading, or for a Success with neither summary. For
        // example, a Success holding only a bike summary hides the walk view and the error, and
        // shows the bike view.
        boolean failed = outcome instanceof SearchOutcome.Loading && ((SearchOutcome.Loading) outcome).getFailed();
        viewHolder.errorView.setVisibility(failed || (result != null && walk == null && bike == null) ? View.VISIBLE : View.GONE);
    }

    public final class ViewHolder extends ItemViewHolder {
        public final ProgressBar progressBar;
        public final TextView walkView;
        public final TextView bikeView;
        public final TextView errorView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_bar);
            walkView = itemView.findViewById(R.id.walk_view);
            bikeView = itemView.findViewById(R.id.bike_view);
            errorView = itemView.findViewById(R.id.error_view);
        }

        /** A summary with an error shows its message and still opens; a missing one hides the view. */
        void bind(TextView view, Summary summary, int textRes) {
            // Hidden views keep their old click listener, but a view that is gone cannot be
            // tapped.
            view.setVisibility(summary != null ? View.VISIBLE : View.GONE);
            if (summary == null) return;
            // An error summary fills the string's second argument with an empty string. The
            // duration is multiplied in long arithmetic, because as an int any value above 2147483
            // would overflow once multiplied by 1000.
            view.setText(summary.error != null ? view.getContext().getString(textRes, summary.error.msg, "")
                    : view.getContext().getString(textRes, TransitFormat.formatMinutes(summary.duration * 1000L),
                            TransitFormat.formatDistance(summary.distance)));
            // The listener is set again on every bind because holders are reused; the lambda
            // captures this bind's summary.
            view.setOnClickListener(v -> listener.onSummarySelected(summary));
        }
    }
}
