/*
 * Builds the thank-you screen shown to supporters. It has share, rate, feedback and donate
 * buttons, each handled by a ThanksClickListener chosen by index. A link for managing Play
 * subscriptions is shown only when BillingManager reports a pro subscription. The fragment keeps
 * no view references, so it does nothing to its views when they are destroyed. viewModel supplies
 * the donation product, and donationInfo supplies the details for the failure toast. Each resume
 * launches a ThanksPricesCoroutine in the fragment's main-thread scope.
 */
package app.billing;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsManager;
import app.billing2.BillingManager;
import app.billing2.PurchaseException;

import com.airbnb.lottie.LottieAnimationView;

import hu.torsalor.menetrend.debrecen.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

public final class DonationThanksFragment extends Fragment implements CoroutineScope
{
    /**
     * The returned main dispatcher means coroutines launched from this fragment, including the
     * donation coroutine, run on the UI thread.
     */
    @Override
    public CoroutineContext getCoroutineContext()
    {
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        return Dispatchers.getMain();
    }

    /**
     * Read by the donate button. Its skuDonation500 entry decides whether a donation starts or a
     * failure toast appears.
     */
    public BillingData viewModel;

    public PurchaseException donationInfo;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View inflate = inflater.inflate( R.layout.fragment_donation_thanks, container, false );
        // Each lookup first records its id so that the exception at the end can name the missing
        // view.
        int id = R.id.animationView;
        LottieAnimationView animationView = (LottieAnimationView) inflate.findViewById( R.id.animationView );
        if ( animationView != null )
        {
            id = R.id.donateButton;
            Button donateButton = (Button) inflate.findViewById( R.id.donateButton );
            if ( donateButton != null )
            {
                id = R.id.feedbackButton;
                Button feedbackButton = (Button) inflate.findViewById( R.id.feedbackButton );
                if ( feedbackButton != null )
                {
                    id = R.id.manageSubscriptionView;
                    TextView manageSubscriptionView = (TextView) inflate.findViewById( R.id.manageSubscriptionView );
                    if ( manageSubscriptionView != null )
                    {
                        id = R.id.rateAppButton;
                        Button rateAppButton = (Button) inflate.findViewById( R.id.rateAppButton );
                        if ( rateAppButton != null )
                        {
                            id = R.id.shareAppButton;
                            Button shareAppButton = (Button) inflate.findViewById( R.id.shareAppButton );
                            if ( shareAppButton != null )
                            {
                                LinearLayout root = (LinearLayout) inflate;

                                // The index picks the action: 0 shares, 1 rates, 2 sends feedback
                                // and 3 donates.
                                shareAppButton.setOnClickListener( new ThanksClickListener( 0, this ) );
                                rateAppButton.setOnClickListener( new ThanksClickListener( 1, this ) );
                                feedbackButton.setOnClickListener( new ThanksClickListener( 2, this ) );
                                donateButton.setOnClickListener( new ThanksClickListener( 3, this ) );

                                boolean isPro;
                                BillingManager billingManager = BillingManager.INSTANCE;
                                // The subscription state is read once, when the view is built. If
                                // it changes while the screen is open, the link does not update
                                // until the view is created again.
                                isPro = BillingManager.INSTANCE.isProSubscription();

                                TextView manageSubscriptionText = manageSubscriptionView;

                                if ( isPro )
                                {
                                    manageSubscriptionText.setVisibility( View.VISIBLE );

                                    TextView textView2 = manageSubscriptionView;
                                    Context context = textView2.getContext();
                                    String string = context.getString( R.string.donate_manage_subscriptions_link );

                                    // The clickable part of the text is enclosed in asterisks
                                    int i = kotlin.text.StringsKt.indexOf( string, "*", 0, false );
                                    // Same asterisk convention as the purchase screen. Subtracting
                                    // one makes up for the removed opening asterisk, so the span
                                    // covers exactly the text between the two asterisks.
                                    int i2 = kotlin.text.StringsKt.indexOf( string, "*", i + 1, false ) - 1;

                                    SpannableStringBuilder spannableStringBuilder;

                                    Pattern compile = Pattern.compile( "\\*" );

                                    String replacement = "";
                                    Matcher matcher = compile.matcher( string );
                                    String replaceAll = matcher.replaceAll( replacement );
                                    spannableStringBuilder = new SpannableStringBuilder( replaceAll );

                                    // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
                                    spannableStringBuilder.setSpan( new ClickableSpan()
                                    {
                                        @Override
                                        public void onClick( View widget )
                                        {
                                            // A tap that arrives after the fragment has detached
                                            // is ignored, and that also keeps requireContext in
                                            // the catch block from throwing.
                                            if ( DonationThanksFragment.this.getContext() == null )
                                                return;
                                            AnalyticsManager.instance.logButtonAction( "manage_subscriptions" );

                                            try
                                            {
                                                Intent intent = new Intent( "android.intent.action.VIEW", Uri.parse( "https://play.google.com/store/account/subscriptions" ) );
                                                DonationThanksFragment.this.startActivity( intent );
                                            }
                                            catch ( ActivityNotFoundException ignored )
                                            {
                                                Toast.makeText( DonationThanksFragment.this.requireContext(), R.string.no_browser_apps_installed, Toast.LENGTH_SHORT ).show();
                                            }
                                        }
                                    }, i, i2, 33 );

                                    TextView textView3 = manageSubscriptionView;
                                    textView3.setText( spannableStringBuilder );

                                    TextView textView4 = manageSubscriptionView;
                                    textView4.setMovementMethod( BetterLinkMovementMethod.getInstance() );
                                }
                                else
                                {
                                    // Subscribers without pro do not see the link at all.
                                    manageSubscriptionText.setVisibility( View.GONE );
                                }

                                return root;
                            }
                        }
                    }
                }
            }
        }
        // Reached only if a required view is missing. The message uses the last recorded id.
        String resourceName = inflate.getResources().getResourceName( id );
        throw new NullPointerException( "Missing required view with ID: ".concat( resourceName ) );
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Launches a ThanksPricesCoroutine on every resume.
        BuildersKt.launch( this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ThanksPricesCoroutine( this, null ) );
    }
}
