/*
 * Binds the terms-of-service screen's views and handles its accept button with a ButterKnife
 * Unbinder. The constructor fills the fragment's text field and attaches a click handler to the
 * accept button. When the fragment allows acceptance, the handler turns analytics on, logs which
 * links were opened, marks ads as allowed and records the acceptance time. It then queues a
 * consent sync and asks the hosting WelcomeActivity for the next onboarding step. unbind()
 * detaches the listener that the constructor attached.
 */
package hu.torsalor.menetrend.ui.onboarding;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evernote.android.state.R;

import app.analytics.AnalyticsManager;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.helpers.consent.ConsentSyncService;

import app.consent.ConsentManager;

import androidx.fragment.app.FragmentActivity;
import androidx.core.app.JobIntentService;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;


public final class TermsOfServiceFragment_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind() can detach the click listener; it is null after unbind().
     */
    public View acceptButton;

    public TermsOfServiceFragment_ViewBinding(final TermsOfServiceFragment target, View source) {
        // findRequiredView throws if the layout lacks this id, and castView throws if the view is
        // not a TextView, so a layout mismatch fails at bind time.
        target.textView = Utils.castView(Utils.findRequiredView(source, R.id.text, "field \'textView\'"), R.id.text, "field \'textView\'", TextView.class);
        acceptButton = Utils.findRequiredView(source, hu.torsalor.menetrend.debrecen.R.id.btn_accept, "method \'onAcceptClick\'");
        acceptButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Nothing happens until the fragment reports that acceptance is allowed, so the
                // button can be tapped early without effect.
                if (target.canAccept()) {
                    // The button is disabled at once so that a second tap cannot repeat the
                    // logging, the preference writes and the screen change.
                    v.setEnabled(false);
                    AnalyticsManager instance = AnalyticsManager.instance;
                    // Turn analytics collection on
                    AnalyticsManager.firebase.setAnalyticsCollectionEnabled(true);
                    // Link-opened events are logged only for links the user actually opened, and
                    // always before the accept event.
                    if (target.termsOfServiceClicked) {
                        instance.logButtonAction("tos_link");
                    }
                    if (target.privacyPolicyClicked) {
                        instance.logButtonAction("privacy_link");
                    }
                    instance.logButtonAction("tos_accept");

                    // Setting the cached ads decision directly means later consent checks see ads
                    // as allowed without reading it again.
                    ConsentManager.adsAllowedCache = Boolean.TRUE;

                    App instance2 = App.getInstance();
                    instance2.userPrefs.putLong("tos_accepted_date", System.currentTimeMillis());
                    App instance3 = App.getInstance();
                    instance3.userPrefs.putBoolean("consent_sync_needed", true);
                    App instance4 = App.getInstance();
                    if (instance4.userPrefs.getBoolean("consent_sync_needed", false)) {
                        Intent intent = new Intent(App.getInstance(), ConsentSyncService.class);
                        // Enqueue the consent sync job
                        JobIntentService.enqueueWork(App.getInstance(), ConsentSyncService.class, 4828, intent);
                    }

                    FragmentActivity hostActivity = target.getActivity();
                    // If the fragment sits in any other activity, the cast yields null and the
                    // flow simply stops here.
                    WelcomeActivity activity = (WelcomeActivity)(!(hostActivity instanceof WelcomeActivity) ? null : hostActivity);
                    if (activity != null) {
                        activity.showNextScreen();
                    }
                }
            }
        });
    }

    @Override
    public void unbind() {
        acceptButton.setOnClickListener(null);
        acceptButton = null;
    }
}
