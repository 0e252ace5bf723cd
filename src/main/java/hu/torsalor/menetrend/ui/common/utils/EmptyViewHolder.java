/*
 * Binds the loading spinner, the empty-message text and the error panel found under a root view,
 * and switches between them so that at most one is shown at a time. Callers pick a state through
 * updateVisibility, or through showEmpty and showError, which also set the message. The retry
 * listener lives in a public field that the binding class reads when the retry button is clicked.
 */
package hu.torsalor.menetrend.ui.common.utils;

import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.torsalor.menetrend.debrecen.R;

import app.theme.ThemeUtils;

public class EmptyViewHolder {

    @BindView(R.id.error_container) public View errorContainer;
    @BindView(R.id.progress_bar) public ProgressBar progressBar;
    @BindView(R.id.empty_text) public TextView emptyText;
    @BindView(R.id.error_text) public TextView errorText;

    public OnRetryClickListener retryListener;

    public EmptyViewHolder(View rootView) {
        ButterKnife.bind(this, rootView);
        // Below API 23 the error text is tinted from the theme attribute; on newer versions it
        // keeps its layout styling.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ThemeUtils.tintWithAttr(errorText, R.attr.colorHighlightTint);
        }
    }

    public EmptyViewHolder(View rootView, OnRetryClickListener listener) {
        this.retryListener = listener;
        ButterKnife.bind(this, rootView);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ThemeUtils.tintWithAttr(errorText, R.attr.colorHighlightTint);
        }
    }

    // 1 = loading, 2 = empty, 3 = error
    public void updateVisibility(int state) {
        // Any state other than 1, 2 or 3 hides all three views; state 3, for example, leaves only
        // the error panel visible.
        progressBar.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        errorContainer.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
    }

    public void showEmpty(@StringRes int message) {
        updateVisibility(2);
        emptyText.setText(message);
    }

    public void showError(@StringRes int message) {
        updateVisibility(3);
        errorText.setText(message);
    }

    public interface OnRetryClickListener {
        void onRetryClick(View btn);
    }

}
