/*
 * Connects the ad-consent page's three views and four buttons to the fragment. Accept and the
 * confirm-decline button both log an analytics event, store a personalisation answer of yes or no,
 * and ask a hosting WelcomeActivity for the next screen. Decline and back only log and swap which
 * of the two frames is visible. Declining therefore takes two steps and records nothing until
 * confirmed. unbind detaches the four listeners and drops the stored button references.
 */
package hu.torsalor.menetrend.ui.onboarding;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import app.analytics.AnalyticsManager;
import app.consent.ConsentManager;

import hu.torsalor.menetrend.debrecen.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kotlin.jvm.internal.Intrinsics;

public final class AdConsentFragment_ViewBinding implements Unbinder {
    /**
     * Each button is kept so unbind can remove its listener; the constructor sets all four, and
     * unbind expects them to be non-null.
     */
    public View acceptButtonView;
    public View backButtonView;
    public View declineAcceptButtonView;
    public View declineButtonView;

    public AdConsentFragment_ViewBinding(final AdConsentFragment target, View view) {
        super();
        // These three views must exist in the layout, since findRequiredView fails on a missing
        // id; onCreateView and the handlers below read them.
        target.crossfadingImageView = Utils.castView(Utils.findRequiredView(view, R.id.person_image, "field 'crossfadingImageView'"), R.id.person_image, "field 'crossfadingImageView'", CrossfadingImageView.class);
        target.mainContainer = Utils.castView(Utils.findRequiredView(view, R.id.main_frame, "field 'mainContainer'"), R.id.main_frame, "field 'mainContainer'", ViewGroup.class);
        target.deniedContainer = Utils.castView(Utils.findRequiredView(view, R.id.denied_frame, "field 'deniedContainer'"), R.id.denied_frame, "field 'deniedContainer'", ViewGroup.class);

        View acceptView = Utils.findRequiredView(view, R.id.btn_accept, "method 'onAcceptClick'");
        acceptButtonView = acceptView;
        acceptView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                AdConsentFragment fragment = target;
                // DebouncingOnClickListener drops clicks that arrive in quick succession, so a
                // fast double tap does not log or store twice.
                Intrinsics.checkNotNullParameter(view, "v");
                AnalyticsManager.instance.logButtonAction("ad_consent_accept");
                // The answer is stored before navigating. It is therefore saved even when the host
                // is not a WelcomeActivity and the screen does not advance.
                ConsentManager.setAdsPersonalisation("yes");
                Object obj = fragment.getActivity();
                Object activityObj = (obj instanceof WelcomeActivity ? obj : null);
                if (activityObj != null) {
                    ((WelcomeActivity) activityObj).showNextScreen();
                }
            }
        });

        View declineView = Utils.findRequiredView(view, R.id.btn_decline, "method 'onDeclineClick'");
        declineButtonView = declineView;
        declineView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                AdConsentFragment fragment = target;
                Intrinsics.checkNotNullParameter(view, "v");
                AnalyticsManager.instance.logButtonAction("ad_consent_decline");
                // Declining only swaps to the denied frame. No consent value is stored here, which
                // leaves the user to confirm or go back.
                ViewGroup viewGroup = fragment.mainContainer;
                if (viewGroup != null) {
                    viewGroup.setVisibility(8);
                    ViewGroup viewGroup2 = fragment.deniedContainer;
                    if (viewGroup2 != null) {
                        viewGroup2.setVisibility(0);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("deniedContainer");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mainContainer");
                    throw null;
                }
            }
        });

        View backView = Utils.findRequiredView(view, R.id.btn_back, "method 'onBackClick'");
        backButtonView = backView;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                AdConsentFragment fragment = target;
                Intrinsics.checkNotNullParameter(view, "v");
                AnalyticsManager.instance.logButtonAction("ad_consent_back");
                // Back restores the state set in onCreateView: the main frame visible and the
                // denied frame gone.
                ViewGroup viewGroup = fragment.mainContainer;
                if (viewGroup != null) {
                    viewGroup.setVisibility(0);
                    ViewGroup viewGroup2 = fragment.deniedContainer;
                    if (viewGroup2 != null) {
                        viewGroup2.setVisibility(8);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("deniedContainer");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mainContainer");
                    throw null;
                }
            }
        });

        View declineAcceptView = Utils.findRequiredView(view, R.id.btn_decline_accept, "method 'onDeclineAcceptClick'");
        declineAcceptButtonView = declineAcceptView;
        declineAcceptView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                AdConsentFragment fragment = target;
                Intrinsics.checkNotNullParameter(view, "v");
                AnalyticsManager.instance.logButtonAction("ad_consent_decline_ok");
                // Only this confirm button stores no. Like accept, it advances only when the
                // hosting activity is a WelcomeActivity.
                ConsentManager.setAdsPersonalisation("no");
                Object obj = fragment.getActivity();
                Object activityObj = (obj instanceof WelcomeActivity ? obj : null);
                if (activityObj != null) {
                    ((WelcomeActivity) activityObj).showNextScreen();
                }
            }
        });
    }

    @Override
    public void unbind() {
        // Each listener is removed from its view before the reference is dropped, so the buttons
        // no longer call back into the fragment.
        acceptButtonView.setOnClickListener(null);
        acceptButtonView = null;
        declineButtonView.setOnClickListener(null);
        declineButtonView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        declineAcceptButtonView.setOnClickListener(null);
        declineAcceptButtonView = null;
    }
}
