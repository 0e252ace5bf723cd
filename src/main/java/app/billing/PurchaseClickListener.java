/*
 * Handles taps on the two buttons of the purchase screen. The index given at construction selects
 * the product: 0 is the pro purchase and 1 is the monthly subscription. Each tap is logged. If the
 * product's details are loaded, it calls DonationPurchaseFragment.launchPurchase. Otherwise it
 * shows a long toast with the failure response code and origin. Taps that arrive while the
 * fragment has no activity do nothing.
 */
package app.billing;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.analytics.AnalyticsManager;

import hu.torsalor.menetrend.debrecen.R;

import com.android.billingclient.api.SkuDetails;

public final class PurchaseClickListener implements View.OnClickListener
{
    /**
     * Fixed at construction. Only 0 and 1 are handled, and any other value throws on click.
     */
    private final int buttonIndex;
    private final DonationPurchaseFragment fragment;

    PurchaseClickListener( int buttonIndex, DonationPurchaseFragment fragment )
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
            {
                final Activity activity = fragment.getActivity();
                if ( activity != null )
                {
                    AnalyticsManager.instance.logButtonAction( "buy" );

                    // The details stay null until the view model holds them, so an early tap or a
                    // failed load ends in the toast branch.
                    SkuDetails request = fragment.viewModel != null ? fragment.viewModel.skuPro : null;
                    if ( request != null )
                    {
                        DonationPurchaseFragment.launchPurchase( fragment, request );
                    }
                    else
                    {
                        Object[] args = new Object[2];
                        // -999 stands in for the code and "none" for the origin when donationInfo
                        // or its origin is missing. The toast then reads, for example, with
                        // arguments (-999, "none").
                        args[0] = fragment.donationInfo != null ? fragment.donationInfo.responseCode : -999;
                        args[1] = fragment.donationInfo != null && fragment.donationInfo.origin != null ? fragment.donationInfo.origin : "none";

                        Toast.makeText( activity, activity.getString( R.string.purchase_failed_to_start, args ), Toast.LENGTH_LONG ).show();
                    }
                }
                break;
            }
        case 1:
            {
                final Activity activity = fragment.getActivity();
                if ( activity != null )
                {
                    AnalyticsManager.instance.logButtonAction( "purchase_subscription" );

                    SkuDetails request = fragment.viewModel != null ? fragment.viewModel.skuProMonthly : null;
                    if ( request != null )
                    {
                        DonationPurchaseFragment.launchPurchase( fragment, request );
                    }
                    else
                    {
                        Object[] args = new Object[2];
                        args[0] = fragment.donationInfo != null ? fragment.donationInfo.responseCode : -999;
                        args[1] = fragment.donationInfo != null && fragment.donationInfo.origin != null ? fragment.donationInfo.origin : "none";

                        Toast.makeText( activity, activity.getString( R.string.purchase_failed_to_start, args ), Toast.LENGTH_LONG ).show();
                    }
                }
                break;
            }
        default:
            // throw null throws a NullPointerException, so an unsupported index fails on the first
            // click.
            throw null;
        }
    }
}
