/*
 * Shows the terms-of-service text from the layout with its two special links turned into in-app
 * actions. onCreateView copies the text into a SpannableStringBuilder. It swaps each URLSpan whose
 * URL is tos or privacy for a TermsOfServiceSpan or PrivacyPolicySpan over the same range with the
 * same flags, and drops every URLSpan. Two @State flags are saved and restored through StateSaver
 * across recreation.
 */
package hu.torsalor.menetrend.ui.onboarding;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;

import app.onboarding.PrivacyPolicySpan;
import app.onboarding.TermsOfServiceSpan;

import hu.torsalor.menetrend.debrecen.R;

import kotlin.jvm.internal.Intrinsics;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

public final class TermsOfServiceFragment extends Fragment {
    @State
    public boolean privacyPolicyClicked;
    @State
    public boolean termsOfServiceClicked;
    @BindView(R.id.text)
    public TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.fragment_terms_of_service, container, false);
        ButterKnife.bind(this, inflate);
        TextView textView = this.textView;
        if (textView != null) {
            CharSequence text = textView.getText();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            // getSpans returns an array, so adding and removing spans inside the loop does not
            // disturb the iteration.
            Object[] spans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), URLSpan.class);
            for (Object obj : spans) {
                URLSpan uRLSpan = (URLSpan) obj;
                int spanStart = spannableStringBuilder.getSpanStart(uRLSpan);
                int spanEnd = spannableStringBuilder.getSpanEnd(uRLSpan);
                int spanFlags = spannableStringBuilder.getSpanFlags(uRLSpan);
                String url = uRLSpan.getURL();
                ClickableSpan clickableSpan = null;
                if (url != null) {
                    // The hash comparison only narrows the choice and the equals call decides, so
                    // any URL other than tos or privacy gets no replacement.
                    int hashCode = url.hashCode();
                    if (hashCode != -314498168) {
                        if (hashCode == 115032 && url.equals("tos")) {
                            clickableSpan = new TermsOfServiceSpan(this);
                        }
                    } else if (url.equals("privacy")) {
                        clickableSpan = new PrivacyPolicySpan(this);
                    }
                }
                if (clickableSpan != null) {
                    spannableStringBuilder.setSpan(clickableSpan, spanStart, spanEnd, spanFlags);
                }
                // Removed in every case, so an unrecognised link remains as plain text that cannot
                // be clicked.
                spannableStringBuilder.removeSpan(uRLSpan);
            }
            TextView textView2 = this.textView;
            if (textView2 != null) {
                textView2.setText(spannableStringBuilder);
                TextView textView3 = this.textView;
                if (textView3 != null) {
                    // Without a link movement method, the clickable spans would not receive taps.
                    textView3.setMovementMethod(BetterLinkMovementMethod.getInstance());
                    return inflate;
                }
                Intrinsics.throwUninitializedPropertyAccessException("textView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("textView");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("textView");
        throw null;
    }

    /**
     * The accept button works while the fragment is attached to its activity.
     */
    public boolean canAccept() {
        return isAdded();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores both @State flags from the saved bundle before any view is created.
        StateSaver.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        // Writes the @State flags into the bundle so a recreated fragment gets them back in
        // onCreate.
        StateSaver.saveInstanceState(this, outState);
    }
}
