/*
 * Displays a pushed notification either as a plain text message or as a loaded web page, with an
 * optional banner ad below. onCreate reads the three extras, sets up the action bar, then picks
 * the text view or the WebView. The WebViewClient clears both spinners when a page finishes, and
 * pull-to-refresh reloads it. setupAds runs last because the ad listener is handed the binding.
 * Back and up both step through the WebView history before leaving, and onDestroy releases the ad
 * view.
 */
package hu.torsalor.menetrend.ui.secondary.push;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.ads.AdsManager;
import app.ads2.WebViewAdListener;
import app.billing2.BillingManager;
import app.consent.ConsentManager;
import app.ui.base.TrackingActivity;
import app.ui.binding.WebPageBinding;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import hu.torsalor.menetrend.debrecen.R;

/**
 * Shows a push notification's page in the app: extras title (the bar's title), message (shown
 * when there is no url) and url (the page to load).
 */
public class WebViewActivity extends TrackingActivity {

    /** Set by WebViewAdListener after the first banner loaded, so later loads count as reloads. */
    public boolean adLoaded;

    /**
     * Assigned first in onCreate; every later step and the WebViewAdListener read their views
     * through it.
     */
    public WebPageBinding binding;

    /**
     * Stays null when setupAds returns early, which is why onDestroy checks it.
     */
    public AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_page);
        binding = new WebPageBinding(findViewById(R.id.root_layout), findViewById(R.id.ad_container),
                findViewById(R.id.empty_view), findViewById(R.id.linear_progress),
                findViewById(R.id.progress_bar), findViewById(R.id.swipe_refresh), findViewById(R.id.web_view));

        String title = getIntent().getStringExtra("title");
        String message = getIntent().getStringExtra("message");
        String url = getIntent().getStringExtra("url");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (url == null) {
            // Nothing to load: the message is the whole content.
            ((TextView) binding.emptyView).setText(message);
            binding.emptyView.setVisibility(View.VISIBLE);
            binding.swipeRefresh.setVisibility(View.GONE);
            // The progress bar is hidden here because no onPageFinished will ever run to hide it.
            binding.progressBar.setVisibility(View.GONE);
        } else {
            // The client is set before loadUrl so that the first page's finish also clears the
            // progress bar and the refresh spinner.
            binding.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String loadedUrl) {
                    binding.progressBar.setVisibility(View.GONE);
                    binding.swipeRefresh.setRefreshing(false);
                }
            });
            // Reloads the page currently shown, which may differ from the starting url after
            // navigation; onPageFinished then stops the spinner.
            binding.swipeRefresh.setOnRefreshListener(() -> binding.webView.reload());
            binding.webView.loadUrl(url);
        }

        setupAds();
    }

    /** The banner under the page; its container stays hidden until an ad loads. */
    public void setupAds() {
        String adUnitId = AdsManager.getInstance().getAdUnitId("webview_banner");
        // Ads are skipped when there is no unit id for this placement, when a license is held, or
        // when consent does not allow ads.
        if (adUnitId == null || BillingManager.INSTANCE.hasLicense() || !ConsentManager.isAdsAllowed(false)) {
            return;
        }
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new WebViewAdListener(this, binding));
        // The ad view fills the width and wraps its height, so the smart banner sets its own
        // height.
        binding.frameContainer.addView(adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.loadAd(AdsManager.getInstance().buildAdRequest());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like back, including stepping through the page history.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // In the text-only case nothing was loaded, so canGoBack is false and back leaves at once.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Null when no ad was set up; otherwise the ad view is destroyed before the activity goes
        // away.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
