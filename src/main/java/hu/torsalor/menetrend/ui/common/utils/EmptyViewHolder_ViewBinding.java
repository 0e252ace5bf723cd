/*
 * Wires an EmptyViewHolder to its layout: each required view is looked up by id, cast to its field
 * type and stored in the holder, and the retry button gets a click handler. The description
 * strings name the field and method in the error raised when a required view is not found.
 */
package hu.torsalor.menetrend.ui.common.utils;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hu.torsalor.menetrend.debrecen.R;

public class EmptyViewHolder_ViewBinding implements Unbinder {

    public View retryButtonView;

    public EmptyViewHolder_ViewBinding(final EmptyViewHolder target, View source) {
        target.emptyText = Utils.castView(Utils.findRequiredView(source, R.id.empty_text, "field 'emptyText'"), R.id.empty_text, "field 'emptyText'", TextView.class);
        target.progressBar = Utils.castView(Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'"), R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.errorContainer = Utils.findRequiredView(source, R.id.error_container, "field 'errorContainer'");
        target.errorText = Utils.castView(Utils.findRequiredView(source, R.id.error_text, "field 'errorText'"), R.id.error_text, "field 'errorText'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.btn_retry, "field 'retryButton' and method 'onRetryClick'");
        Button button = Utils.castView(view, R.id.btn_retry, "field 'retryButton'", Button.class);
        retryButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The listener is read when the click happens, not at bind time, so a listener
                // assigned after construction still receives clicks; with none set the click is
                // ignored. The debouncing base class drops rapid repeat clicks.
                EmptyViewHolder.OnRetryClickListener listener = target.retryListener;
                if (listener != null) {
                    listener.onRetryClick(p0);
                }
            }
        });
    }

    @Override
    public void unbind() {
        //no-op
    }

}
