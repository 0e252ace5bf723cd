/*
 * Shows one configured web page in a WebView with pull-to-refresh. A single WebViewClient stops
 * both spinners when any page finishes, whether the load came from the first loadUrl or from a
 * refresh.
 */
package hu.torsalor.menetrend.ui.main.information.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.config.ConfigManager;
import app.ui.base.BaseFragment;
import app.ui.binding.WebPageBinding;

import hu.torsalor.menetrend.debrecen.R;

/**
 * The information section's static web page tab: the page at the information config's static page
 * url, in the current language, reloaded by pull-to-refresh.
 */
public final class NewsWebFragment extends BaseFragment {

    public WebPageBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_page, container, false);
        // The cast requires the web_page layout's root to be a RelativeLayout.
        binding = new WebPageBinding((android.widget.RelativeLayout) view, view.findViewById(R.id.ad_container),
                view.findViewById(R.id.empty_view), view.findViewById(R.id.linear_progress),
                view.findViewById(R.id.progress_bar), view.findViewById(R.id.swipe_refresh), view.findViewById(R.id.web_view));
        // The client is set before loadUrl, so the first page's finish is also seen. With a client
        // set, links also open inside this WebView.
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                binding.progressBar.setVisibility(View.GONE);
                binding.swipeRefresh.setRefreshing(false);
            }
        });
        // reload repeats the page now shown, which after following a link is not the configured
        // one.
        binding.swipeRefresh.setOnRefreshListener(() -> binding.webView.reload());
        binding.webView.loadUrl(ConfigManager.getInformationConfig().staticPage.url.currentOrDefault());
        return view;
    }
}
