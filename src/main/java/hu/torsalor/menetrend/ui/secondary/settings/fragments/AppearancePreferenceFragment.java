package hu.torsalor.menetrend.ui.secondary.settings.fragments;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import app.analytics.AnalyticsManager;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.ui.secondary.settings.RestartActivity;
import hu.torsalor.menetrend.ui.secondary.settings.common.RestartPreference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import u.q.f;
import u.v.c.g;

public final class AppearancePreferenceFragment extends BasePreferenceFragment {

    /**
     * Keys whose change only takes effect after a restart; both the snapshot and the comparison
     * are filtered to exactly this list.
     */
    public static final List<String> APPEARANCE_KEYS = f.m(new String[]{
            "app_language",
            "app_theme",
            "font_size",
            "translucent_status",
            "translucent_navigation"
    });

    /**
     * Set by updateRestartWarning and read when the screen is paused to decide whether to restart.
     */
    public boolean restartRequired;

    /**
     * Snapshot of the appearance keys taken when the screen resumes; null until then.
     */
    public Map<String, Object> initialPrefs;

    // Inflates the screen and adapts the translucency options to the platform version.
    @Override
    public void a2(Bundle savedInstanceState, String rootKey) {
        d2(hu.torsalor.menetrend.debrecen.R.xml.preferences_appearance, rootKey);
        Preference appearancePreference = b0.h.R("pref_category_appearance");
        g.c(appearancePreference);
        g.d(appearancePreference, "preferenceScreen.findPre…f_category_appearance\")!!");
        PreferenceCategory preferenceGroup = (PreferenceCategory) appearancePreference;
        Preference translucentStatusPreference = preferenceGroup.R("translucent_status");
        g.c(translucentStatusPreference);
        g.d(
                translucentStatusPreference,
                "preferenceGroup.findPref…efs.TRANSLUCENT_STATUS)!!"
        );
        Preference translucentNavigationPreference = preferenceGroup.R("translucent_navigation");
        g.c(translucentNavigationPreference);
        g.d(
                translucentNavigationPreference,
                "preferenceGroup.findPref…TRANSLUCENT_NAVIGATION)!!"
        );
        // Below API 19 both options stay visible but disabled with an explanation; on 19 exactly,
        // status is kept; above 19 the status option is removed.
        if (Build.VERSION.SDK_INT < 19) {
            translucentStatusPreference.N(N0(hu.torsalor.menetrend.debrecen.R.string.requires_kitkat));
            translucentStatusPreference.K(false);
        } else if (Build.VERSION.SDK_INT > 19) {
            preferenceGroup.V(translucentStatusPreference);
        }
        if (Build.VERSION.SDK_INT < 19) {
            translucentNavigationPreference.N(N0(hu.torsalor.menetrend.debrecen.R.string.requires_kitkat));
            translucentNavigationPreference.K(false);
        }
    }

    // Writes changed appearance values straight away and refreshes the restart warning.
    @Override
    public boolean b(Preference preference, Object value) {
        g.e(preference, "preference");
        g.e(value, "value");
        super.b(preference, value);
        // Values are committed synchronously so the map compared in updateRestartWarning already
        // holds the new value.
        if (APPEARANCE_KEYS.contains(preference.p)) {
            App app = App.getInstance();
            g.d(app, "App.getInstance()");
            SharedPreferences.Editor editor = app.settings.edit();
            if (value instanceof String) {
                editor.putString(preference.p, (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(preference.p, (Boolean) value);
            } else {
                // Only string and boolean values are expected from these keys; anything else fails
                // loudly rather than being dropped.
                throw new RuntimeException("Unhandled preference type: " + value.getClass().getName());
            }
            editor.commit();
            updateRestartWarning();
        }
        return true;
    }

    /**
     * Compares the current appearance values with the snapshot and shows the warning row only when
     * they differ, so changing a value and back clears it.
     */
    public final void updateRestartWarning() {
        App app = App.getInstance();
        g.d(app, "App.getInstance()");
        Map<String, Object> currentPrefs = new HashMap<>(app.settings.preferences.getAll());
        // Unrelated keys would otherwise make every comparison differ.
        currentPrefs.keySet().retainAll(APPEARANCE_KEYS);
        restartRequired = !g.a(currentPrefs, initialPrefs);
        Preference warningPreference = b0.h.R("app_restart_warning");
        g.c(warningPreference);
        g.d(
                warningPreference,
                "preferenceScreen.findPre…(\"app_restart_warning\")!!"
        );
        ((RestartPreference) warningPreference).K(restartRequired);
    }

    // Restarts the app when an appearance setting differs from the remembered snapshot.
    @Override
    public void t1() {
        I = true;
        updateRestartWarning();
        // Restarting on pause applies the change before the user sees other screens with stale
        // settings.
        if (restartRequired) {
            n.n.b.e requireActivity = I1();
            g.d(requireActivity, "requireActivity()");
            RestartActivity.restart(requireActivity);
        }
    }

    // Reports the screen and remembers the current appearance settings.
    @Override
    public void y1() {
        I = true;
        AnalyticsManager analyticsManager = AnalyticsManager.instance;
        n.n.b.e requireActivity = I1();
        g.d(requireActivity, "requireActivity()");
        analyticsManager.setCurrentScreen(requireActivity, "settings", "appearance");
        App app = App.getInstance();
        g.d(app, "App.getInstance()");
        // Taken on each resume, so after a restart the new values become the baseline.
        Map<String, Object> prefs = new HashMap<>(app.settings.preferences.getAll());
        prefs.keySet().retainAll(APPEARANCE_KEYS);
        initialPrefs = prefs;
    }

}
