/*
 * Builds the purchase screen that offers a one-time pro purchase and, when available, a monthly
 * subscription. onCreateView inflates the layout, stores the view references in binding and wires
 * each button to a PurchaseClickListener. Button labels come from the product details in viewModel
 * and are refreshed through updatePurchaseButtons. The binding is null before the view is created
 * and after it is destroyed, so code that touches views checks it first. Each time the fragment
 * resumes it launches a PurchasePricesCoroutine, and purchases are started through launchPurchase,
 * both in this fragment's main-thread scope.
 */
package app.billing;

import android.content.Context;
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

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsManager;
import app.billing2.PurchaseException;
import app.browser.CustomTabsKt;
import app.ui.binding.FeatureFlags;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.onboarding.CrossfadingImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.android.billingclient.api.SkuDetails;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

public final class DonationPurchaseFragment extends Fragment implements CoroutineScope
{
    /**
     * Coroutines launched with this fragment as their scope run on the main dispatcher, so their
     * code may touch views directly.
     */
    @Override
    public CoroutineContext getCoroutineContext()
    {
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        return Dispatchers.getMain();
    }

    /**
     * Holds the inflated views. It is set in onCreateView, cleared in onDestroyView and null at
     * all other times.
     */
    public FeatureFlags binding;

    /**
     * Product details for the pro purchase and the monthly subscription. Either entry may be null,
     * which puts the button into its fallback label or failure-toast path.
     */
    public BillingData viewModel;

    /**
     * Supplies the response code and origin shown in the toast when a purchase cannot start
     * because its product details are missing.
     */
    public PurchaseException donationInfo;

    /**
     * Does nothing when the view no longer exists. Otherwise it sets the pro button label and
     * shows or hides the subscription row, depending on whether monthly product details are
     * present.
     */
    public static void updatePurchaseButtons( DonationPurchaseFragment fragment )
    {
        FeatureFlags binding = fragment.binding;
        if ( binding != null )
        {
            Button purchaseProButton = binding.purchaseProButton;

            // Stays null when either viewModel or its pro details are missing, which selects the
            // generic purchase label below.
            CharSequence purchaseProText = null;

            BillingData viewModel = fragment.viewModel;
            if ( viewModel != null )
            {
                SkuDetails pro = viewModel.skuPro;
                if ( pro != null )
                {
                    Button button = binding.purchaseProButton;
                    Context context = button.getContext();
                    purchaseProText = PriceFormatKt.formatPrice( pro, context );
                }
            }

            if ( purchaseProText == null )
                purchaseProText = fragment.getString( R.string.purchase );

            purchaseProButton.setText( purchaseProText );

            BillingData viewModel2 = fragment.viewModel;
            // The subscription row and its separator are shown only when monthly details exist.
            // Otherwise both are GONE, so no subscription button can be tapped without a product
            // to buy.
            if ( ( viewModel2 != null ? viewModel2.skuProMonthly : null ) != null )
            {
                Button purchaseSubscriptionButton = binding.purchaseSubscriptionButton;

                CharSequence purchaseSubscriptionText = null;

                BillingData viewModel3 = fragment.viewModel;
                if ( viewModel3 != null )
                {
                    SkuDetails proMonthly = viewModel3.skuProMonthly;
                    if ( proMonthly != null )
                    {
                        Button button = binding.purchaseSubscriptionButton;
                        Context context = button.getContext();
                        purchaseSubscriptionText = PriceFormatKt.formatPrice( proMonthly, context );
                    }
                }

                if ( purchaseSubscriptionText == null )
                    purchaseSubscriptionText = fragment.getString( R.string.purchase );

                purchaseSubscriptionButton.setText( purchaseSubscriptionText );

                LinearLayout subscribeButtonContainer = binding.subscribeButtonContainer;
                subscribeButtonContainer.setVisibility( View.VISIBLE );

                View subscribeButtonSeparator = binding.subscribeButtonSeparator;
                subscribeButtonSeparator.setVisibility( View.VISIBLE );
            }
            else
            {
                LinearLayout subscribeButtonContainer = binding.subscribeButtonContainer;
                subscribeButtonContainer.setVisibility( View.GONE );

                View subscribeButtonSeparator = binding.subscribeButtonSeparator;
                subscribeButtonSeparator.setVisibility( View.GONE );
            }
        }
    }

    /**
     * Launches a PurchaseBeginCoroutine for the given product in the fragment's main-thread scope
     * and returns its Job, which the shown callers ignore.
     */
    public static final Job launchPurchase( DonationPurchaseFragment fragment, SkuDetails sku )
    {
        return BuildersKt.launch( fragment, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PurchaseBeginCoroutine( fragment, sku, null ) );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View inflate = inflater.inflate( R.layout.fragment_donation_purchase, container, false );
        // id is updated before each lookup so that, if a view is missing, the exception at the end
        // names the view that failed.
        int id = R.id.introTextView;
        TextView introTextView = (TextView) inflate.findViewById( R.id.introTextView );
        if ( introTextView != null )
        {
            id = R.id.personImageView;
            CrossfadingImageView personImageView = (CrossfadingImageView) inflate.findViewById( R.id.personImageView );
            if ( personImageView != null )
            {
                id = R.id.purchaseProButton;
                Button purchaseProButton = (Button) inflate.findViewById( R.id.purchaseProButton );
                if ( purchaseProButton != null )
                {
                    id = R.id.purchaseSubscriptionButton;
                    Button purchaseSubscriptionButton = (Button) inflate.findViewById( R.id.purchaseSubscriptionButton );
                    if ( purchaseSubscriptionButton != null )
                    {
                        id = R.id.subscribeButtonContainer;
                        LinearLayout subscribeButtonContainer = (LinearLayout) inflate.findViewById( R.id.subscribeButtonContainer );
                        if ( subscribeButtonContainer != null )
                        {
                            id = R.id.subscribe_button_separator;
                            View subscribeButtonSeparator = inflate.findViewById( R.id.subscribe_button_separator );
                            if ( subscribeButtonSeparator != null )
                            {
                                id = R.id.troubleshootingView;
                                TextView troubleshootingView = (TextView) inflate.findViewById( R.id.troubleshootingView );
                                if ( troubleshootingView != null )
                                {
                                    FeatureFlags binding = new FeatureFlags( (LinearLayout) inflate, introTextView, personImageView, purchaseProButton, purchaseSubscriptionButton, subscribeButtonContainer, subscribeButtonSeparator, troubleshootingView );
                                    this.binding = binding;
                                    CrossfadingImageView crossfadingImageView = binding.personImageView;
                                    // Gives the image view six person variants to cycle through.
                                    crossfadingImageView.setImageResources( new int[]{ R.drawable.person_variant_1_120dp, R.drawable.person_variant_2_120dp, R.drawable.person_variant_3_120dp, R.drawable.person_variant_4_120dp, R.drawable.person_variant_5_120dp, R.drawable.person_variant_6_120dp } );

                                    TextView textView = binding.introTextView;
                                    textView.setText( getString( R.string.donate_pro_version_intro, getString( R.string.app_name ) ) );

                                    // Index 0 makes the listener buy the pro product, and index 1
                                    // makes it buy the monthly subscription.
                                    binding.purchaseProButton.setOnClickListener( new PurchaseClickListener( 0, this ) );
                                    binding.purchaseSubscriptionButton.setOnClickListener( new PurchaseClickListener( 1, this ) );

                                    TextView textView2 = binding.troubleshootingView;
                                    Context context = textView2.getContext();
                                    String string = context.getString( R.string.donate_troubleshooting_link );
                                    // The clickable part of the text is enclosed in asterisks
                                    int i = kotlin.text.StringsKt.indexOf( string, "*", 0, false );
                                    // The string resource is expected to contain a pair of
                                    // asterisks. i2 is one less than the second asterisk's index
                                    // to make up for removing the first asterisk. For example,
                                    // "See *help* here" gives i = 4 and a second asterisk at 9, so
                                    // i2 = 8. After the asterisks are removed the text is "See
                                    // help here", and the span 4 to 8 covers exactly "help".
                                    int i2 = kotlin.text.StringsKt.indexOf( string, "*", i + 1, false ) - 1;

                                    Pattern compile = Pattern.compile( "\\*" );

                                    String replacement = "";
                                    Matcher matcher = compile.matcher( string );
                                    String replaceAll = matcher.replaceAll( replacement );
                                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder( replaceAll );
                                    // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either
                                    // edge would not join the link.
                                    spannableStringBuilder.setSpan( new ClickableSpan()
                                    {
                                        @Override
                                        public void onClick( View widget )
                                        {
                                            AnalyticsManager.instance.logButtonAction( "purchase_troubleshooting_link" );

                                            // The activity is checked because the link can be
                                            // tapped after the fragment has detached.
                                            androidx.fragment.app.FragmentActivity it = DonationPurchaseFragment.this.getActivity();
                                            if ( it != null )
                                            {
                                                Uri parse = Uri.parse( "https://blog.transit-app.example/troubleshooting/" );
                                                CustomTabsKt.openUriInCustomTab( it, parse );
                                            }
                                        }
                                    }, i, i2, 33 );

                                    TextView textView3 = binding.troubleshootingView;
                                    textView3.setText( spannableStringBuilder );

                                    TextView textView4 = binding.troubleshootingView;
                                    // Without a link movement method the text view would not pass
                                    // taps on to the ClickableSpan.
                                    textView4.setMovementMethod( BetterLinkMovementMethod.getInstance() );

                                    LinearLayout root = binding.root;
                                    return root;
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when a lookup above returned null. The message names the resource
        // of the last id tried.
        String resourceName = inflate.getResources().getResourceName( id );
        throw new NullPointerException( "Missing required view with ID: ".concat( resourceName ) );
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Dropping the binding frees the destroyed views and makes updatePurchaseButtons do
        // nothing until the view is recreated.
        this.binding = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, not only on the first, so coming back to the screen launches
        // another PurchasePricesCoroutine.
        BuildersKt.launch( this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PurchasePricesCoroutine( this, null ) );
    }
}
