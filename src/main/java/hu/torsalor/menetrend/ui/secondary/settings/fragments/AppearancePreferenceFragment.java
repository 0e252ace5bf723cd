/*
 * Runs the appearance settings screen for language, theme, font size and the two translucency
 * options. On each resume it takes a snapshot of the stored values under those five keys. Each
 * change to one of them is written to App.settings at once, and the current values are compared
 * with the snapshot to enable or disable the restart warning row. On pause the comparison runs
 * again, and the app restarts through RestartActivity if any value differs. The snapshot from
 * onResume must exist before updateRestartWarning gives a meaningful result.
 */
package hu.torsalor.menetrend.ui.secondary.settings.fragments;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import app.analytics.AnalyticsManager;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.ui.secondary.settings.RestartActivity;
import hu.torsalor.menetrend.ui.secondary.settings.common.RestartPreference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AppearancePreferenceFragment extends BasePreferenceFragment {

    /**
     * The snapshot, the comparison and the direct write in onPreferenceChange all filter on this
     * list, so a key added here becomes restart-relevant and gets written by hand.
     */
    public static final List<String> APPEARANCE_KEYS = CollectionsKt.listOf(new String[]{
            "app_language",
            "app_theme",
            "font_size",
            "translucent_status",
            "translucent_navigation"
    });

    /**
     * Set by updateRestartWarning and read by onPause to decide whether to restart.
     */
    public boolean restartRequired;

    /**
     * Holds the appearance keys and their stored values as of the last onResume, and stays null
     * until the first resume.
     */
    public Map<String, Object> initialPrefs;

    // Inflates the screen and adapts the translucency options to the platform version.
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(hu.torsalor.menetrend.debrecen.R.xml.preferences_appearance, rootKey);
        Preference appearancePreference = getPreferenceScreen().findPreference("pref_category_appearance");
        Intrinsics.checkNotNull(appearancePreference);
        Intrinsics.checkNotNullExpressionValue(appearancePreference, "preferenceScreen.findPre…f_category_appearance\")!!");
        PreferenceCategory preferenceGroup = (PreferenceCategory) appearancePreference;
        Preference translucentStatusPreference = preferenceGroup.findPreference("translucent_status");
        Intrinsics.checkNotNull(translucentStatusPreference);
        Intrinsics.checkNotNullExpressionValue(
                translucentStatusPreference,
                "preferenceGroup.findPref…efs.TRANSLUCENT_STATUS)!!"
        );
        Preference translucentNavigationPreference = preferenceGroup.findPreference("translucent_navigation");
        Intrinsics.checkNotNull(translucentNavigationPreference);
        Intrinsics.checkNotNullExpressionValue(
                translucentNavigationPreference,
                "preferenceGroup.findPref…TRANSLUCENT_NAVIGATION)!!"
        );
        // Below API 19 the status option stays visible but disabled with an explanatory summary.
        // It is left untouched on exactly API 19 and removed above it, so on API 21 only the
        // navigation option remains.
        if (Build.VERSION.SDK_INT < 19) {
            translucentStatusPreference.setSummary(getString(hu.torsalor.menetrend.debrecen.R.string.requires_kitkat));
            translucentStatusPreference.setEnabled(false);
        } else if (Build.VERSION.SDK_INT > 19) {
            preferenceGroup.removePreference(translucentStatusPreference);
        }
        // The navigation option is never removed, only disabled below API 19.
        if (Build.VERSION.SDK_INT < 19) {
            translucentNavigationPreference.setSummary(getString(hu.torsalor.menetrend.debrecen.R.string.requires_kitkat));
            translucentNavigationPreference.setEnabled(false);
        }
    }

    // Writes changed appearance values straight away and refreshes the restart warning.
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        Intrinsics.checkNotNullParameter(preference, "preference");
        Intrinsics.checkNotNullParameter(value, "value");
        super.onPreferenceChange(preference, value);
        // The value is stored here, before updateRestartWarning runs. The Preference itself
        // persists the new value only after this listener returns true, so the comparison would
        // otherwise still see the old value. Keys outside the list are left to that normal
        // persistence.
        if (APPEARANCE_KEYS.contains(preference.getKey())) {
            App app = App.getInstance();
            Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
            SharedPreferences.Editor editor = app.settings.edit();
            if (value instanceof String) {
                editor.putString(preference.getKey(), (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(preference.getKey(), (Boolean) value);
            } else {
                // Any other value type, such as a string set, is rejected with an exception
                // instead of being silently dropped.
                throw new RuntimeException("Unhandled preference type: " + value.getClass().getName());
            }
            editor.commit();
            updateRestartWarning();
        }
        return true;
    }

    /**
     * Compares the stored appearance values with the snapshot by map equality. If the snapshot has
     * app_theme=dark and the user picks light, the maps differ and the warning is enabled. Picking
     * dark again makes them equal and disables it. A key missing from both maps counts as equal.
     */
    public final void updateRestartWarning() {
        App app = App.getInstance();
        Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
        // The map is copied so that retainAll on its key set trims the copy and leaves the map
        // returned by getAll untouched.
        Map<String, Object> currentPrefs = new HashMap<>(app.settings.preferences.getAll());
        currentPrefs.keySet().retainAll(APPEARANCE_KEYS);
        restartRequired = !Intrinsics.areEqual(currentPrefs, initialPrefs);
        // The layout must contain this row, otherwise checkNotNull throws.
        Preference warningPreference = getPreferenceScreen().findPreference("app_restart_warning");
        Intrinsics.checkNotNull(warningPreference);
        Intrinsics.checkNotNullExpressionValue(
                warningPreference,
                "preferenceScreen.findPre…(\"app_restart_warning\")!!"
        );
        ((RestartPreference) warningPreference).setEnabled(restartRequired);
    }

    // Restarts the app when an appearance setting differs from the remembered snapshot.
    @Override
    public void onPause() {
        super.onPause();
        // The comparison is repeated here, so leaving the screen with any changed appearance value
        // always triggers a restart.
        updateRestartWarning();
        if (restartRequired) {
            FragmentActivity requireActivity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
            RestartActivity.restart(requireActivity);
        }
    }

    // Reports the screen and remembers the current appearance settings.
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager analyticsManager = AnalyticsManager.instance;
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        analyticsManager.setCurrentScreen(requireActivity, "settings", "appearance");
        App app = App.getInstance();
        Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
        // A new baseline is taken on every resume, so changes made before an earlier pause are not
        // counted again.
        Map<String, Object> prefs = new HashMap<>(app.settings.preferences.getAll());
        prefs.keySet().retainAll(APPEARANCE_KEYS);
        initialPrefs = prefs;
    }

}
