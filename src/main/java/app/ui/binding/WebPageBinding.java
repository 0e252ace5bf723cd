/*
 * Collects the views of a web page screen as final fields set once by the constructor: a relative
 * layout root, a frame container, an empty-state view, a progress bar, a swipe-refresh layout and
 * the web view itself.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class WebPageBinding {

    public final RelativeLayout rootLayout;
    public final FrameLayout frameContainer;
    public final View emptyView;
    public final ProgressBar progressBar;
    public final SwipeRefreshLayout swipeRefresh;
    public final WebView webView;

    /**
     * The caller supplies every view already found, since the class does no inflation or lookup of
     * its own.
     */
    public WebPageBinding(RelativeLayout rootLayout, FrameLayout frameContainer, View emptyView,
            RelativeLayout linearProgress, ProgressBar progressBar, SwipeRefreshLayout swipeRefresh, WebView webView) {
        this.rootLayout = rootLayout;
        this.frameContainer = frameContainer;
        this.emptyView = emptyView;
        this.progressBar = progressBar;
        this.swipeRefresh = swipeRefresh;
        this.webView = webView;
    }
}
