/*
 * Renders a placeholder row in the planner results list from presenter actions. The adapter asks
 * isForItem which binder owns an item, creates the holder from the empty-results layout, then
 * binds each action to it. The holder shows a spinner or a message depending on the action's
 * subtype.
 */
package hu.torsalor.menetrend.ui.main.directions.master.common.blocks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.planner.action.PresenterAction;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.torsalor.menetrend.debrecen.R;

import java.util.List;

import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;

/**
 * Any PresenterAction matches, whatever its subtype. Subtypes other than Close and ShowError bind
 * to a row with both views hidden.
 */
public final class EmptyItemBinder extends ItemBinder {

    @Nullable
    @Override
    public ItemViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.planner_results_empty, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public boolean isForItem(@NonNull Object item) {
        return item instanceof PresenterAction;
    }

    @Override
    public void onBindItem(@NonNull ItemViewHolder holder, @NonNull Object item, @NonNull List payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;
        PresenterAction action = (PresenterAction) item;
        viewHolder.bind(action);
    }

    public final class ViewHolder extends ItemViewHolder {

        @BindView(R.id.progress_bar)
        public ProgressBar progressBar;

        @BindView(R.id.text)
        public TextView emptyTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // ButterKnife.bind finds this holder's binding class by its binary name and fills
            // progressBar and emptyTextView. Both fields stay null until this runs.
            ButterKnife.bind(this, itemView);
        }

        void bind(@NonNull PresenterAction action) {

            // The spinner shows only for Close and the message only for ShowError. Both views are
            // set on every bind because a recycled holder keeps the visibility of its previous
            // item.
            progressBar.setVisibility(action instanceof PresenterAction.Close ?
                                      View.VISIBLE : View.GONE);

            emptyTextView.setVisibility(action instanceof PresenterAction.ShowError ? View.VISIBLE : View.GONE);

            // Text is set only for errors. For other actions the old text stays, but the view is
            // hidden.
            if (action instanceof PresenterAction.ShowError) {
                PresenterAction.ShowError error = (PresenterAction.ShowError) action;
                emptyTextView.setText(error.getMessage());
            }
        }
    }

}
