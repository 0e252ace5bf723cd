/*
 * Offline variant of the result list: it shows the base collections under an offline title,
 * appends a footer item, and answers a tap on the footer's notes with an explanatory dialog.
 */
package app.planner.master.offline;

import android.app.AlertDialog;
import android.content.Context;

import androidx.annotation.NonNull;

import app.planner.master.base.BasePresenter;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.main.directions.master.offline.OfflineFooterItemBinder;

import app.recycler.adapter.DelegateAdapter;
import app.graph.node.CompositeCollection;
import app.graph.node.LeafNode;

public final class OfflinePresenter extends BasePresenter implements OfflineFooterItemBinder.NotesClickListener {

    public OfflinePresenter(@NonNull Context context, @NonNull OfflineDataSource dataSource) {
        super(context, dataSource, R.string.planner_results_offline);
    }

    @Override
    public void bind(@NonNull DelegateAdapter<?> adapter, @NonNull CompositeCollection<? super Object> collection) {
        super.bind(adapter, collection);

        // Added after the base collections, so the footer comes below the hint.
        final LeafNode<String> footerItem = new LeafNode<>("OFFLINE_FOOTER_TAG");
        collection.add(footerItem);
        adapter.registerItemBinder(new OfflineFooterItemBinder(this));
    }

    @Override
    public boolean accepts(@NonNull Object item) {
        // Matches the footer by identity, which works because both sites use the same string
        // literal and Java interns literals to one object.
        return super.accepts(item) || item == "OFFLINE_FOOTER_TAG";
    }

    @Override
    public void onNotesClick() {
        // The dialog has a single OK button that only dismisses it.
        new AlertDialog.Builder(context)
                .setTitle(R.string.planner_results_offline)
                .setMessage(R.string.planner_results_offline_details)
                .setPositiveButton(R.string.button_ok, DismissListener.INSTANCE)
                .show();
    }
}
