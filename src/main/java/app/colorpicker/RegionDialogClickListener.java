/*
 * Handles the four footer buttons of RegionChooserDialog with one listener class chosen by an
 * integer action code. Each action logs a button event to analytics and then starts an activity
 * through the fragment it was built with. That fragment is stored as Object and cast back to
 * RegionChooserDialog on each click.
 */
package app.colorpicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.analytics.AnalyticsManager;

import app.config.ConfigManager;

import util.AppExtensionsKt;

import hu.torsalor.menetrend.config.entities.LocalizedString;
import hu.torsalor.menetrend.debrecen.R;

public final class RegionDialogClickListener
        implements View.OnClickListener {
    /** 0 = rate, 1 = share, 2 = website, 3 = feedback. */
    public final int action;
    /**
     * Must be a RegionChooserDialog, since every case casts it; any other object throws
     * ClassCastException on click.
     */
    public final Object dialog;

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            default: {
                // Any code outside 0 to 3 ends in a NullPointerException, because throwing a null
                // reference raises one.
                throw null;
            }
            case 3: {
                AnalyticsManager.instance.logButtonAction("feedback");
                // The feedback intent is wrapped in a chooser titled with the feedback button
                // string; ActivityNotFoundException is not caught in this case.
                final Intent feedbackIntent = app.links.FeedbackKt.createFeedbackIntent(((RegionChooserDialog) dialog).getContext(), null, false);
                ((RegionChooserDialog) dialog).startActivity(Intent.createChooser(feedbackIntent, ((RegionChooserDialog) dialog).getString(R.string.btn_regions_feedback)));
                break;
            }
            case 2: {
                AnalyticsManager.instance.logButtonAction("website");
                final LocalizedString websiteUrl = ConfigManager.getAboutConfig().app.websiteUrl;
                // With no website URL configured, only the analytics event happens.
                if (websiteUrl != null) {
                    final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(websiteUrl.currentOrDefault()));
                    try {
                        ((RegionChooserDialog) this.dialog).startActivity(intent);
                    } catch (final ActivityNotFoundException ex) {
                        // Shown when no installed app handles the VIEW intent for the URL.
                        Toast.makeText(((RegionChooserDialog) this.dialog).requireContext(), R.string.no_browser_apps_installed, 0).show();
                    }
                    return;
                }
                return;
            }
            case 1: {
                AnalyticsManager.instance.logButtonAction("share");
                try {
                    final Activity activity = ((RegionChooserDialog) this.dialog).getActivity();
                    // A fragment with no activity starts nothing. Start failures are silently
                    // ignored both here and in the rate case.
                    if (activity == null) {
                        return;
                    }
                    activity.startActivity(AppExtensionsKt.createShareIntent(((RegionChooserDialog) this.dialog).requireContext()));
                } catch (final ActivityNotFoundException ex2) {
                }
                break;
            }
            case 0: {
                AnalyticsManager.instance.logButtonAction("rate");
                try {
                    final Activity activity2 = ((RegionChooserDialog) this.dialog).getActivity();
                    if (activity2 == null) {
                        return;
                    }
                    final Context requireContext = ((RegionChooserDialog) this.dialog).requireContext();
                    // Builds the store intent for this app's own package, with the store flag
                    // fixed to false.
                    activity2.startActivity(AppExtensionsKt.createMarketIntentInfo(requireContext, requireContext.getPackageName(), false).intent);
                } catch (final ActivityNotFoundException ex3) {
                }
                break;
            }
        }
    }

    public RegionDialogClickListener(final int action, final Object dialog) {
        this.action = action;
        this.dialog = dialog;
    }
}
