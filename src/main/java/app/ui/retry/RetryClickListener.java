/*
 * Forwards a click to the retry listener of the given LoadingView, and does nothing when that
 * listener is null.
 */
package app.ui.retry;

import android.view.View;

import hu.torsalor.menetrend.ui.common.widget.loading.LoadingView;

public final class RetryClickListener implements View.OnClickListener
{
    public final LoadingView loadingView;

    public RetryClickListener( LoadingView loadingView )
    {
        this.loadingView = loadingView;
    }

    @Override
    public final void onClick( View ignored )
    {
        // The listener is read at click time, so a listener assigned after this object was built
        // is still used.
        RetryListener retryListener = loadingView.retryListener;
        if ( retryListener != null )
            retryListener.onRetry();
    }
}
