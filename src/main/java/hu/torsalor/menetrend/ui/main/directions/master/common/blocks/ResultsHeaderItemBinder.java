/*
 * Renders the section header of the planner results list from a SearchState. The adapter routes
 * any SearchState to this binder, which inflates the header layout and binds the state's title and
 * active flag. The holder owns the header's text and spinner views and is rebound each time the
 * state item changes.
 */
package hu.torsalor.menetrend.ui.main.directions.master.common.blocks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.transit.core.ui.main.directions.master.base.action.SearchState;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.torsalor.menetrend.debrecen.R;

import java.util.List;

import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;

public final class ResultsHeaderItemBinder extends ItemBinder {

    @Nullable
    @Override
    public ItemViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.path_category_header, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public boolean isForItem(@NonNull Object item) {
        return item instanceof SearchState;
    }

    @Override
    public void onBindItem(@NonNull ItemViewHolder holder, @NonNull Object item, @NonNull List payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;

        SearchState state = (SearchState) item;
        viewHolder.bind(state);
    }

    public final class ViewHolder extends ItemViewHolder {

        @BindView(R.id.text)
        public TextView textView;

        @BindView(R.id.progress_bar)
        public ProgressBar progressBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The bar starts hidden but keeps its space. The first bind replaces this with VISIBLE
            // or GONE.
            progressBar.setVisibility(View.INVISIBLE);
        }

        void bind(@NonNull SearchState state) {

            // A titleRes of 0 means no title. Passing 0 to setText would fail the resource lookup,
            // so the text is cleared instead.
            if (state.titleRes != 0) {
                textView.setText(state.titleRes);
            } else {
                textView.setText(null);
            }

            progressBar.setVisibility(state.active ? View.VISIBLE : View.GONE);
        }
    }

}
