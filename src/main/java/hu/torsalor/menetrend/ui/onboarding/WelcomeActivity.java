/*
 * Hosts the onboarding flow and picks which step to show from the current consent, licence and
 * data state. showNextScreen() tests, in order, whether the terms were accepted, whether ad
 * consent is needed and whether the main database is installed. It then swaps the matching
 * fragment into the container or relaunches the app once every step is done. The chosen step is
 * kept in fragmentExtras, saved across recreation by the StateSaver, and drives both the title and
 * the analytics screen name. Fragments such as the terms screen call showNextScreen() again when
 * their step finishes.
 */
package hu.torsalor.menetrend.ui.onboarding;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;

import app.onboarding.PackageRef;
import app.onboarding.WelcomeDownloadFragment;
import app.ui.base.BaseActivity;
import app.analytics.AnalyticsManager;
import app.billing2.BillingManager;
import app.text.format.TransitFormat;

import app.consent.ConsentManager;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.helpers.transit.ContentManager;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public final class WelcomeActivity extends BaseActivity {
    @State
    public boolean changeAdSettingsRequest;
    @BindView(R.id.bottom_decoration)
    public View bottomDecorationView;
    @BindView(R.id.container)
    public FrameLayout container;
    @State
    public PackageRef fragmentExtras;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * Each call re-evaluates the steps from the start. For example, with the terms accepted, no
     * licence and ads not allowed, it shows AdConsentFragment; once ads are allowed, it moves on
     * to the download step or restarts.
     */
    public final void showNextScreen() {
        PackageRef packageRef;
        Fragment fragment;
        boolean changeAdSettings = changeAdSettingsRequest;
        if (!ConsentManager.isTosAccepted()) {
            fragment = new TermsOfServiceFragment();
            packageRef = new PackageRef("tos", 0);
        } else {
            BillingManager instance = BillingManager.INSTANCE;
            // The ad step is shown when a change was requested, or when the user has neither a
            // licence nor ad permission.
            if (changeAdSettings || !(instance.hasLicense() || ConsentManager.isAdsAllowed(true))) {
                // The request is cleared here so that the next call goes past the ad step instead
                // of showing it again.
                changeAdSettingsRequest = false;
                fragment = new AdConsentFragment();
                packageRef = new PackageRef("ad_consent", R.string.welcome_title_personalise_ads);
            } else {
                ContentManager instance2 = ContentManager.getInstance();
                if (instance2.getMainDatabase().installed_version == null) {
                    fragment = new WelcomeDownloadFragment();
                    packageRef = new PackageRef("download", R.string.welcome_title_download_data);
                } else {
                    // All steps are complete, so control falls through to restartApp().
                    fragment = null;
                    packageRef = null;
                }
            }
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, fragment, null);
            transaction.commit();

            this.fragmentExtras = packageRef;
            if (packageRef != null) {
                // The version field is used as a string resource id for the title; 0, as given to
                // the terms step, falls back to the app name.
                int title = packageRef.version;
                setTitle(title == 0 ? R.string.app_name : title);
            }
            AnalyticsManager analytics = AnalyticsManager.instance;
            // packageRef is never null here, because every branch that sets a fragment also sets a
            // PackageRef.
            analytics.setCurrentScreen(this, "onboarding", packageRef.packageId);
            return;
        }
        restartApp();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // State must be restored before the fields are read below; otherwise a recreated activity
        // would lose its current step.
        StateSaver.restoreInstanceState(this, bundle);
        TransitFormat.updateLocale(this);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this, getWindow().getDecorView());
        Toolbar toolbar = this.toolbar;
        getDelegate().setSupportActionBar(toolbar);
        // On a fresh start the step is chosen anew. On recreation, only the title is reapplied,
        // and the fragment already in the container is left as it is.
        if (bundle == null) {
            if (getIntent().hasExtra("change_ad_settings")) {
                changeAdSettingsRequest = getIntent().getBooleanExtra("change_ad_settings", false);
            }
            showNextScreen();
        } else {
            PackageRef packageRef = fragmentExtras;
            if (packageRef != null) {
                int title = packageRef.version;
                setTitle(title == 0 ? R.string.app_name : title);
            }
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setElevation(0.0f);
        }
        Context context = bottomDecorationView.getContext();
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Hide the decoration on wide screens
        if (((float) displayMetrics.widthPixels) / displayMetrics.density >= ((float) 440)) {
            // 8 is View.GONE, so the view is removed from the layout rather than just made
            // invisible.
            bottomDecorationView.setVisibility(8);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager instance = AnalyticsManager.instance;
        PackageRef packageRef = fragmentExtras;
        // The screen name is null before any step has been chosen.
        instance.setCurrentScreen(this, "onboarding", packageRef != null ? packageRef.packageId : null);
    }

    /**
     * Opens the package's launch activity and finishes this one, which leaves the onboarding flow.
     */
    public final void restartApp() {
        Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(getPackageName());
        launchIntentForPackage.setFlags(67108864);
        startActivity(launchIntentForPackage);
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super so the @State fields are written into the same bundle that onCreate
        // later restores from.
        StateSaver.saveInstanceState(this, outState);
    }

    public final void setBottomDecorationView$app_debrecenPlayUpload(View bottomDecorationView) {
        this.bottomDecorationView = bottomDecorationView;
    }
}
