/*
 * Handles a click on the privacy policy link in the terms fragment. It records on the fragment
 * that the link was opened, then starts a VIEW intent for the privacy policy URL read from the
 * about configuration.
 */
package app.onboarding;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import app.config.ConfigManager;

import hu.torsalor.menetrend.config.entities.AboutConfig;
import hu.torsalor.menetrend.ui.onboarding.TermsOfServiceFragment;

public final class PrivacyPolicySpan extends ClickableSpan {
    public final TermsOfServiceFragment fragment;

    @Override
    public void onClick(View widget) {
        this.fragment.privacyPolicyClicked = true;
        AboutConfig config = ConfigManager.getAboutConfig();
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(config.legal.privacyPolicy.url.currentOrDefault()));
        // FLAG_ACTIVITY_NEW_TASK opens the handling app in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.fragment.startActivity(intent);
    }

    public PrivacyPolicySpan(TermsOfServiceFragment fragment) {
        this.fragment = fragment;
    }
}
