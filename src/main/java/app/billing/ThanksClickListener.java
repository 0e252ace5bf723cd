/*
 * Handles the four buttons on the thank-you screen, chosen by the index given at construction.
 * Share, rate and feedback each log the tap and start an activity built from a helper intent. If
 * no app can handle that intent, nothing happens. Donate starts a ThanksBeginCoroutine in the
 * fragment's scope when the 500 donation details are loaded. Otherwise it shows the same failure
 * toast as the purchase screen. Taps while the fragment has no activity are ignored.
 */
package app.billing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.analytics.AnalyticsManager;
import app.links.FeedbackKt;

import com.android.billingclient.api.SkuDetails;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import util.AppExtensionsKt;

import hu.torsalor.menetrend.debrecen.R;


public final class ThanksClickListener implements View.OnClickListener
{
    /**
     * 0 shares, 1 rates, 2 sends feedback and 3 donates. Any other value throws on click.
     */
    private final int buttonIndex;
    private final DonationThanksFragment fragment;

    ThanksClickListener( int buttonIndex, DonationThanksFragment fragment )
    {
        this.buttonIndex = buttonIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onClick( View ignored )
    {
        switch ( buttonIndex )
        {
        case 0:
            final Activity activity = fragment.getActivity();
            if ( activity != null )
            {
                AnalyticsManager.instance.logButtonAction( "share" );

                try
                {
                    activity.startActivity( AppExtensionsKt.createShareIntent( activity ) );
                }
                catch ( ActivityNotFoundException ignored2 )
                {
                }
            }
            break;
        case 1:
            final Activity activity2 = fragment.getActivity();
            if ( activity2 != null )
            {
                AnalyticsManager.instance.logButtonAction( "rate" );

                try
                {
                    // The market intent is built for this app's own package name.
                    activity2.startActivity( AppExtensionsKt.createMarketIntentInfo( activity2, activity2.getPackageName(), false ).intent );
                }
                catch ( ActivityNotFoundException ignored2 )
                {
                }
            }
            break;
        case 2:
            final Activity activity3 = fragment.getActivity();
            if ( activity3 != null )
            {
                AnalyticsManager.instance.logButtonAction( "feedback" );

                try
                {
                    Intent intent = FeedbackKt.createFeedbackIntent( activity3, null, false );
                    activity3.startActivity( intent );
                }
                catch ( ActivityNotFoundException ignored2 )
                {
                }
            }
            break;
        case 3:
            final Activity activity4 = fragment.getActivity();
            if ( activity4 != null )
            {
                AnalyticsManager.instance.logButtonAction( "donate" );

                // The product details are null until the view model has loaded them, which sends
                // the tap to the toast branch.
                SkuDetails donation500 = fragment.viewModel != null ? fragment.viewModel.skuDonation500 : null;
                if ( donation500 != null )
                {
                    // Runs on the fragment's main dispatcher, and the fragment must still be its
                    // scope when the coroutine runs.
                    BuildersKt.launch( fragment, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ThanksBeginCoroutine( fragment, donation500, null ) );
                }
                else
                {
                    Object[] args = new Object[2];
                    // Falls back to -999 and "none" when donationInfo or its origin is missing.
                    args[0] = fragment.donationInfo != null ? fragment.donationInfo.responseCode : -999;
                    args[1] = fragment.donationInfo != null && fragment.donationInfo.origin != null ? fragment.donationInfo.origin : "none";

                    Toast.makeText( activity4, activity4.getString( R.string.purchase_failed_to_start, args ), Toast.LENGTH_LONG ).show();
                }
            }
            break;
        default:
            // Throws a NullPointerException for any index outside 0 to 3.
            throw null;
        }
    }
}
