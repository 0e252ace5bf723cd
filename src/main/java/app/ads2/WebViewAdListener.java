/*
 * Reports the lifecycle of a banner ad shown by a WebViewActivity to AnalyticsManager, with one
 * event per ad callback, and shows the ad container once an ad arrives. The activity's adLoaded
 * flag is shared state. onAdLoaded sets it, and both onAdLoaded and onAdFailedToLoad read it first
 * to tell a first load from a later reload. The flag must therefore be read before it is set.
 */
package app.ads2;

import android.widget.FrameLayout;

import app.analytics.AnalyticsManager;

import app.ui.binding.WebPageBinding;

import com.google.android.gms.ads.AdListener;

import hu.torsalor.menetrend.ui.secondary.push.WebViewActivity;

import kotlin.jvm.internal.Intrinsics;

public final class WebViewAdListener extends AdListener {

    public final WebViewActivity activity;

    public final WebPageBinding binding;

    public WebViewAdListener(WebViewActivity webViewActivity, WebPageBinding webPageBinding) {
        this.activity = webViewActivity;
        this.binding = webPageBinding;
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdFailedToLoad(int i) {
        AnalyticsManager analytics;
        StringBuilder sb;
        String str;
        // The failure code is appended to the event name. Code 3 before any successful load logs
        // "ad_failed_to_load_3", and after one it logs "ad_failed_to_reload_3".
        if (!this.activity.adLoaded) {
            analytics = AnalyticsManager.instance;
            sb = new StringBuilder();
            str = "ad_failed_to_load_";
        } else {
            analytics = AnalyticsManager.instance;
            sb = new StringBuilder();
            str = "ad_failed_to_reload_";
        }
        analytics.logAdEvent(sb.append(str).append(i).toString());
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdLeftApplication() {
        AnalyticsManager.instance.logAdEvent("ad_left_application");
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdLoaded() {
        AnalyticsManager analytics;
        String str;
        if (!this.activity.adLoaded) {
            analytics = AnalyticsManager.instance;
            str = "ad_loaded";
        } else {
            analytics = AnalyticsManager.instance;
            str = "ad_reloaded";
        }
        analytics.logAdEvent(str);
        // This is set only after logging, so the very first success is reported as "ad_loaded" and
        // every later one as "ad_reloaded".
        this.activity.adLoaded = true;
        FrameLayout frameLayout = this.binding.frameContainer;
        Intrinsics.checkNotNullExpressionValue(frameLayout, "binding.adContainer");
        // 0 is View.VISIBLE. The container is shown only once an ad has loaded, and
        // onAdFailedToLoad does not hide it again.
        frameLayout.setVisibility(0);
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdOpened() {
        AnalyticsManager.instance.logAdEvent("ad_opened");
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdClosed() {
        AnalyticsManager.instance.logAdEvent("ad_closed");
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdClicked() {
        AnalyticsManager.instance.logAdEvent("ad_clicked");
    }
}
