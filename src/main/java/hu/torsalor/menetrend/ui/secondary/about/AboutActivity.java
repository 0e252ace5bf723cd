/*
 * Builds the About screen as a vertical stack of cards, filled from the about config and the
 * billing state. The cards are an application card, an optional timetable data-source card, a card
 * of legal and licence documents, and a contact card. All cards are collected in a list first,
 * then added to the root view in order; on a fresh start each one slides up and fades in with a
 * staggered delay. Link rows become clickable spans through buildLinkText. The document entries
 * open a WebView inside an AlertDialog: legal blocks load a configured URL, and the licences entry
 * renders bundled HTML. Both kinds of dialog close through shared singleton dismiss listeners.
 */
package hu.torsalor.menetrend.ui.secondary.about;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import app.analytics.AnalyticsManager;
import app.billing2.BillingManager;
import app.config.ConfigManager;
import app.links.CardActivity;
import app.links.ShareSpan;
import app.text.format.LocaleHolder;
import app.links.FeedbackKt;
import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.config.entities.AboutConfig;
import hu.torsalor.menetrend.debrecen.R;
import ui.common.IntentTarget;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * All content is created in onCreate; inflateCard, addPropertyRow, addActionToCard,
 * addIntentAction and getRootView are not defined here and come from CardActivity.
 */
public final class AboutActivity extends CardActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null saved state means a fresh start, so the entrance animation plays then and is
        // skipped when the activity is recreated, for example after rotation.
        final boolean animate = savedInstanceState == null;

        // Read once here; the card built at 140 reads the config again to get its legal blocks.
        final AboutConfig aboutconfig = ConfigManager.INSTANCE.getAboutConfig();

        final ArrayList<CardHolder> cards = new ArrayList<>();

        {  //  Property cards

            //  Application
            {
                final CardHolder card = inflateCard(getString(R.string.application), null);
                // The version text is "v" followed by versionName, so versionName "3.2" gives
                // "v3.2"; if the package lookup fails, the localized unknown text is used without
                // the "v".
                String version;
                try {
                    version = "v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    version = getString(R.string.unknown);
                }
                final String edition;
                // A "dev" license type is checked before isPro, so it decides the edition label
                // whatever isPro returns.
                if ("dev".equals(BillingManager.INSTANCE.getLicenseType())) {
                    edition = getString(R.string.app_edition_dev);
                } else if (BillingManager.INSTANCE.isPro()) {
                    edition = getString(R.string.app_edition_pro);
                } else {
                    edition = getString(R.string.app_edition_free);
                }
                // The row value is version, a space, then the edition label, for example "v3.2"
                // followed by the pro edition text.
                addPropertyRow(card, getString(R.string.version),
                               new StringBuilder()
                                    .append(version).append(" ")
                                    .append(edition)
                                    .toString());
                // The developer row is always added, while the contact and website rows need a
                // non-null URL field; an empty URL string still gives a row, but as plain text.
                addPropertyRow(card, getString(R.string.developer),
                               buildLinkText(aboutconfig.app.developerTitle.currentOrDefault(),
                                             aboutconfig.app.developerUrl.currentOrDefault()));
                if (aboutconfig.app.contactUrl != null) {
                    addPropertyRow(card, getString(R.string.email),
                                   buildLinkText(aboutconfig.app.contactTitle.currentOrDefault(),
                                                 aboutconfig.app.contactUrl.currentOrDefault()));
                }
                if (aboutconfig.app.websiteUrl != null) {
                    addPropertyRow(card, getString(R.string.website),
                                   buildLinkText(aboutconfig.app.websiteTitle.currentOrDefault(),
                                                 aboutconfig.app.websiteUrl.currentOrDefault()));
                }
                // The name becomes clickable through a ShareSpan only when the Facebook URL is
                // non-empty; otherwise it is shown as plain text.
                if (aboutconfig.app.facebook != null) {
                    final String name = aboutconfig.app.facebook.name;
                    final String facebookId = aboutconfig.app.facebook.id;
                    final String facebookUrl = aboutconfig.app.facebook.url;
                    CharSequence text = name;
                    if (facebookUrl != null && !facebookUrl.isEmpty()) {
                        final SpannableStringBuilder sb = new SpannableStringBuilder(name);
                        sb.setSpan(new ShareSpan(this, facebookId, facebookUrl, name, facebookUrl),
                                   0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text = sb;
                    }
                    addPropertyRow(card, getString(R.string.facebook), text);
                }
                cards.add(card);
            }

            //  Transit data
            if (aboutconfig.transitData != null) {
                final CardHolder card = inflateCard(getString(R.string.timetables), null);
                addPropertyRow(card, getString(R.string.data_source),
                               aboutconfig.transitData.provider.currentOrDefault());
                if (aboutconfig.transitData.websiteUrl != null) {
                    addPropertyRow(card, getString(R.string.website),
                                   buildLinkText(
                                       aboutconfig.transitData.websiteTitle.currentOrDefault(),
                                       aboutconfig.transitData.websiteUrl.currentOrDefault()));
                }
                if (aboutconfig.transitData.emailUrl != null) {
                    addPropertyRow(card, getString(R.string.email),
                                   buildLinkText(
                                       aboutconfig.transitData.emailTitle.currentOrDefault(),
                                       aboutconfig.transitData.emailUrl.currentOrDefault()));
                }
                if (aboutconfig.transitData.licenseUrl != null) {
                    addPropertyRow(card, getString(R.string.license),
                                   buildLinkText(
                                       aboutconfig.transitData.licenseTitle.currentOrDefault(),
                                       aboutconfig.transitData.licenseUrl.currentOrDefault()));
                }
                if (aboutconfig.transitData.notes != null) {
                    addPropertyRow(card, getString(R.string.notes),
                                   aboutconfig.transitData.notes.currentOrDefault());
                }
                cards.add(card);
            }

        }

        {  //  Others card
            // The licences action is always added first; each legal block is then added only when
            // non-null, in this fixed order: contributors, legal notes, terms of use, privacy
            // policy.
            final CardHolder card = inflateCard(getString(R.string.others), null);
            addActionToCard(card, R.drawable.ic_about_notes_mtrl_alpha,
                            getString(R.string.open_source_licences),
                            new LicensesClickListener(R.string.open_source_licences,
                                                      R.raw.open_source_licences),
                            "licenses");

            // legal is dereferenced without a null check, so the about config must always supply a
            // Legal object.
            final AboutConfig.Legal legal = ConfigManager.INSTANCE.getAboutConfig().legal;

            if (legal.contributors != null) {
                addActionToCard(card, R.drawable.ic_about_notes_mtrl_alpha,
                                getString(R.string.contributors),
                                new LegalBlockClickListener(R.string.contributors,
                                                            legal.contributors),
                                "contributors");
            }

            if (legal.legalNotes != null) {
                addActionToCard(card, R.drawable.ic_about_notes_mtrl_alpha,
                                getString(R.string.legal_notes),
                                new LegalBlockClickListener(R.string.legal_notes,
                                                            legal.legalNotes),
                                "legal_notes");
            }

            if (legal.termsOfUse != null) {
                addActionToCard(card, R.drawable.ic_about_notes_mtrl_alpha,
                                getString(R.string.terms_of_use),
                                new LegalBlockClickListener(R.string.terms_of_use,
                                                            legal.termsOfUse),
                                "terms_of_use");
            }

            if (legal.privacyPolicy != null) {
                addActionToCard(card, R.drawable.ic_about_notes_mtrl_alpha,
                                getString(R.string.privacy_policy),
                                new LegalBlockClickListener(R.string.privacy_policy,
                                                            legal.privacyPolicy),
                                "privacy_policy");
            }

            cards.add(card);
        }

        {  //  Contact card
            final CardHolder card = inflateCard(getString(R.string.contact), null);
            // The feedback intent is built eagerly while the card is created, not when the row is
            // tapped.
            addIntentAction(card, R.drawable.ic_about_email_mtrl_alpha,
                            getString(R.string.give_us_feedback),
                            FeedbackKt.createFeedbackIntent(this, null, false),
                            "email");

            // The label of the market target picks the rate text and icon: "app-gallery" selects
            // the App Gallery variants, and any other label falls back to the Google Play
            // variants.
            final IntentTarget rateInfo = util.AppExtensionsKt.createMarketIntentInfo(this, getPackageName(),
                                                                            false);
            final int rateText = "app-gallery".equals(rateInfo.label)
                                 ? R.string.rate_the_app_app_gallery
                                 : R.string.rate_the_app_google_play;
            final int rateIcon = "app-gallery".equals(rateInfo.label)
                                 ? R.drawable.ic_about_app_gallery_mtrl_alpha
                                 : R.drawable.ic_about_google_play_mtrl_alpha;
            addIntentAction(card, rateIcon, getString(rateText),
                            rateInfo.intent, "rate");

            // Shown only when Facebook is configured, matching the Facebook property row on the
            // application card.
            if (aboutconfig.app.facebook != null) {
                addIntentAction(card, R.drawable.ic_about_facebook_mtrl_alpha,
                                getString(R.string.find_us_on_facebook),
                                app.shared.extensions.AppExtensionsKt.createFacebookIntent(this,
                                                                    aboutconfig.app.facebook.id,
                                                                    aboutconfig.app.facebook.url,
                                                                    0),
                                "facebook");
            }

            addIntentAction(card, R.drawable.ic_about_share_mtrl_alpha,
                            getString(R.string.recommend_to_others),
                            util.AppExtensionsKt.createShareIntent(this),
                            "share");

            cards.add(card);
        }

        // The delay starts at 250 ms and grows by 250 per card, so four cards start at 250, 500,
        // 750 and 1000 ms, and each animation lasts 700 ms.
        int delay = 250;
        for (final CardHolder card : cards) {
            getRootView().addView(card.getBinding().card);

            if (animate) {
                //  Slide up and fade in, one card after the other
                final View rootView = card.getBinding().card;
                final Resources res = rootView.getContext().getResources();
                // The start offset is a tenth of the screen height, using integer division: 1920
                // px gives 192 px below the final position.
                rootView.setTranslationY(res.getDisplayMetrics().heightPixels / 10);
                rootView.setAlpha(0.0f);
                rootView.animate().setStartDelay(delay).translationY(0.0f).alpha(1.0f)
                        .setInterpolator(new DecelerateInterpolator(2.0f)).setDuration(700L).start();
            }
            delay += 250;
        }

        setTitle(R.string.menu_about);
    }

    /**
     * The URLSpan covers the whole title, so a non-empty url makes the entire text one link; a
     * null or empty url returns the title unchanged, with no span.
     */
    public final CharSequence buildLinkText(final String title, final String url) {
        if (url != null && !url.isEmpty()) {
            final SpannableStringBuilder sb = new SpannableStringBuilder(title);
            sb.setSpan(new URLSpan(url), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sb;
        } else {
            return title;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the screen is reported again when the user comes back from an
        // external intent or a dialog's launched viewer.
        AnalyticsManager.instance.setCurrentScreen(this, "about", null);
    }

    /**
     * Opens one configured legal block, either in an external viewer or in an in-app WebView
     * dialog.
     */
    public final class LegalBlockClickListener implements View.OnClickListener {

        public final AboutConfig.Legal.LegalBlock data;

        public LegalBlockClickListener(final int titleRes, final AboutConfig.Legal.LegalBlock data) {
            this.data = data;
        }

        @Override
        public void onClick(final View v) {
            // External blocks hand their URL to whatever activity handles ACTION_VIEW and return
            // early, so no dialog is created.
            if (data.external) {
                Intent i = new Intent(Intent.ACTION_VIEW,
                         Uri.parse(data.url.currentOrDefault()));
                startActivity(i);
                return;
            }

            final WebView webview = new WebView(AboutActivity.this);

            final Application app = App.getInstance();
            final Resources resources = app.getResources();
            final Configuration configuration = resources.getConfiguration();
            //  Apply the locale override to the app resources
            if (LocaleHolder.locale != null) {
                final Configuration localized = new Configuration(configuration);
                localized.locale = LocaleHolder.locale;
                final Resources res = app.getBaseContext().getResources();
                res.updateConfiguration(localized, res.getDisplayMetrics());
            }

            final WebSettings settings = webview.getSettings();
            settings.setDefaultTextEncodingName("utf-8");
            settings.setDefaultFontSize(15);

            webview.setWebViewClient(new WebViewClient() {

                //  Links leaving the app's own hosts open in an external viewer
                public final boolean handleExternalUri(final Uri uri) {
                    final String host = uri.getHost();
                    if (host == null || (!host.startsWith("menetrend.") &&
                        !host.startsWith("menetrendapp."))) {
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(i);
                        return true;
                    }
                    return false;
                }

                @Override
                public void onReceivedError(final WebView view, final int errorCode,
                                            final String description, final String failingUrl) {
                    // A failed load is replaced with a small inline HTML page that shows the
                    // localized no-internet message in 12pt text.
                    view.loadDataWithBaseURL(null,
                                             "<html>" +
                                             "<head><style>* {font-size: 12pt } " +
                                             "body { padding: 0.75em }</style></head>" +
                                             "<body>" + getString(R.string.no_internet_connection) +
                                             "</div></body>", "text/html",
                                             "UTF-8", null);
                    view.invalidate();
                }

                // Lollipop and later call this request-based overload, while older platforms call
                // the String overload below; both end in handleExternalUri, so the host rule is
                // the same everywhere.
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public boolean shouldOverrideUrlLoading(final WebView view,
                                                        final WebResourceRequest request) {
                    final Uri uri = request.getUrl();
                    return handleExternalUri(uri);
                }

                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                    final Uri uri = Uri.parse(url);
                    return handleExternalUri(uri);
                }

            });
            // Loading starts before the dialog is shown; the WebViewClient is already attached, so
            // redirects and errors during this first load are handled too.
            webview.loadUrl(data.url.currentOrDefault());

            final AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);
            // The view and button are set on the created dialog rather than on the builder.
            final AlertDialog dialog = builder.create();
            dialog.setView(webview);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.button_ok),
                             LegalDismissListener.instance);
            dialog.show();
        }

    }

    /**
     * Shows the bundled open-source licence HTML in a WebView dialog, with no network access
     * needed.
     */
    public final class LicensesClickListener implements View.OnClickListener {

        public LicensesClickListener(final int titleRes, final int rawResourceRes) {}

        @Override
        public void onClick(final View v) {
            final InputStream raw =
                getResources().openRawResource(R.raw.open_source_licences);
            // The whole raw resource is read into one string; String.replace then swaps every
            // "<page-title />" placeholder for the localized title.
            String data = kotlin.io.TextStreamsKt.readText(new java.io.InputStreamReader(raw));
            data = data.replace("<page-title />", getString(R.string.open_source_licences));

            final WebView wv = new WebView(AboutActivity.this);

            final Application app = App.getInstance();
            final Resources resources = app.getResources();
            final Configuration configuration = resources.getConfiguration();
            //  Apply the locale override to the app resources
            if (LocaleHolder.locale != null) {
                final Configuration localized = new Configuration(configuration);
                localized.locale = LocaleHolder.locale;
                final Resources res = app.getBaseContext().getResources();
                res.updateConfiguration(localized, res.getDisplayMetrics());
            }

            final WebSettings settings = wv.getSettings();
            settings.setDefaultTextEncodingName("utf-8");
            settings.setDefaultFontSize(15);

            // A null base URL loads the HTML string directly; no WebViewClient is set on this
            // WebView.
            wv.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);

            final AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);
            final AlertDialog dialog = builder.create();
            dialog.setView(wv);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.button_ok),
                             LicensesDismissListener.instance);
            dialog.show();
        }

    }

}
