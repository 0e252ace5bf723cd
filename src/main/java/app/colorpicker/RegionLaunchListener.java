/*
 * Handles a tap on another region's entry in the region chooser: it logs the action, dismisses the
 * chooser, and then opens that region. A region with an app entry is launched through the package
 * manager when that app is installed; otherwise its store intent is started, if one is given. A
 * region with only a placeholder has its URL opened in a custom tab. A region with neither is only
 * logged and dismissed.
 */
package app.colorpicker;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.analytics.AnalyticsManager;
import app.browser.CustomTabsKt;
import ui.common.IntentTarget;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.config.entities.RegionsConfig;
import hu.torsalor.menetrend.debrecen.R;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

public final class RegionLaunchListener implements View.OnClickListener {
    public final RegionChooserDialog fragment;
    public final RegionChooserDialog.OtherRegionInstallationInfo item;

    public RegionLaunchListener(RegionChooserDialog regionChooserDialog, RegionChooserDialog.OtherRegionInstallationInfo otherRegionInstallationInfo) {
        this.fragment = regionChooserDialog;
        this.item = otherRegionInstallationInfo;
    }

    @Override
    public final void onClick(View view) {
        // The analytics action name is "region-" followed by the region id.
        AnalyticsManager.instance.logButtonAction(new StringBuilder("region-").append(this.item.region.id).toString());
        this.fragment.dismiss();
        RegionsConfig.Region.App app = this.item.region.app;
        if (app != null) {
            String packageName = app.packageName;
            Application application = App.getInstance();
            Intrinsics.checkNotNullExpressionValue(application, "App.getInstance()");
            // Returns null when the package is not installed or has no launcher activity, which
            // selects the store fallback.
            Intent launchIntentForPackage = application.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntentForPackage != null) {
                this.fragment.startActivity(launchIntentForPackage);
            } else {
                IntentTarget intentTarget = this.item.marketIntentInfo;
                if (intentTarget != null) {
                    try {
                        // If no app can handle the store intent, a short toast is shown instead of
                        // a crash; with no marketIntentInfo, nothing is opened.
                        this.fragment.startActivity(intentTarget.intent);
                    } catch (ActivityNotFoundException unused) {
                        Toast.makeText(this.fragment.requireContext(), R.string.no_browser_apps_installed, 0).show();
                    }
                }
            }
        } else {
            RegionsConfig.Region.Placeholder placeholder = this.item.region.placeholder;
            if (placeholder != null) {
                String currentOrDefault = placeholder.url.currentOrDefault();
                Intrinsics.checkNotNullExpressionValue(currentOrDefault, "item.region.placeholder!!.url.currentOrDefault()");
                FragmentActivity activity = this.fragment.getActivity();
                // The custom tab needs an activity, so nothing opens once the fragment is
                // detached.
                if (activity != null) {
                    Uri parse = Uri.parse(currentOrDefault);
                    Intrinsics.checkNotNullExpressionValue(parse, "Uri.parse(url)");
                    CustomTabsKt.openUriInCustomTab(activity, parse);
                }
            }
        }
    }
}
