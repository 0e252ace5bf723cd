/*
 * Stores the views of a purchase screen as final fields set once in the constructor; no lookup
 * happens here, so the code that inflates the layout must find each view and pass it in the
 * declared order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.torsalor.menetrend.ui.onboarding.CrossfadingImageView;

/**
 * Views of fragment_donation_purchase: the intro, the person picture, the pro and subscription
 * buttons with the subscription row and its separator, and the troubleshooting link.
 */
public final class FeatureFlags {

    public final LinearLayout root;
    public final TextView introTextView;
    public final CrossfadingImageView personImageView;
    public final Button purchaseProButton;
    public final Button purchaseSubscriptionButton;
    public final LinearLayout subscribeButtonContainer;
    public final View subscribeButtonSeparator;
    public final TextView troubleshootingView;

    /**
     * Arguments of one type can be swapped without a compile error: the two buttons, the intro and
     * troubleshooting text views, and the root and subscribeButtonContainer layouts.
     */
    public FeatureFlags(LinearLayout root, TextView introTextView, CrossfadingImageView personImageView,
            Button purchaseProButton, Button purchaseSubscriptionButton, LinearLayout subscribeButtonContainer,
            View subscribeButtonSeparator, TextView troubleshootingView) {
        this.root = root;
        this.introTextView = introTextView;
        this.personImageView = personImageView;
        this.purchaseProButton = purchaseProButton;
        this.purchaseSubscriptionButton = purchaseSubscriptionButton;
        this.subscribeButtonContainer = subscribeButtonContainer;
        this.subscribeButtonSeparator = subscribeButtonSeparator;
        this.troubleshootingView = troubleshootingView;
    }
}
