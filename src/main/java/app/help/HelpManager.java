/*
 * Shows one help overlay at a time over the activity's content and records which help screens the
 * user has already dismissed. The manager registers itself as the overlay's listener. It handles
 * the close button itself and forwards the other callbacks to the per-show listener given to show.
 * A "screen_shown_" flag per key is stored in a private preferences file, and shouldShowHelp
 * checks that flag together with the app-wide show-help preference.
 */
package app.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import app.theme.ContentInsets;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.main.MainActivity;

public class HelpManager implements HelpListener {

    public MainActivity activity;

    /**
     * Static, so every manager shares one preferences instance. It is created lazily by initPrefs.
     */
    public static SharedPreferences prefs;

    public HelpOverlayView overlay;

    public String currentKey;

    public HelpListener listener;

    /**
     * The overlay is added to the activity's content root at full size. It is padded by the system
     * insets so its own layout avoids system bars, and it starts hidden until show is called.
     */
    public HelpManager(MainActivity activity) {
        initPrefs();

        this.activity = activity;

        overlay = new HelpOverlayView(activity);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        content.addView(overlay, params);
        ContentInsets insets = this.activity.systemInsets;
        overlay.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        overlay.setVisibility(View.GONE);
    }

    public static void initPrefs() {
        if (prefs != null) {
            return;
        }
        prefs = App.getInstance().getSharedPreferences("help-manager", Context.MODE_PRIVATE);
    }

    /**
     * True only when help is enabled globally, this key has never been dismissed by the user, and
     * no other overlay is currently open.
     */
    public boolean shouldShowHelp(String key) {
        boolean showHelp = App.getInstance().defaultPrefs.getBoolean("pref_show_help", true);
        if (!showHelp) {
            return false;
        }
        boolean alreadyShown = prefs.getBoolean("screen_shown_" + key, false);
        return !alreadyShown && currentKey == null;
    }

    /**
     * If an overlay is already open, it is dismissed as user-cancelled. That records its key as
     * shown and notifies its listener before the new overlay replaces it.
     */
    public synchronized void show(OverlayConfig config, String key, HelpListener listener) {
        if (this.currentKey != null) {
            app.log.Logger.error(null, "Attempted to open help overlay twice: %s", key);
            dismiss(false, true);
        }
        this.listener = listener;
        this.currentKey = key;
        // The overlay reports to the manager, not directly to the caller's listener. This lets
        // onButtonClicked intercept the close button.
        overlay.setListener(this);
        overlay.setHelpOverlay(config);
        overlay.setVisibility(View.VISIBLE);
        // Fade in from transparent to opaque over 300 ms.
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(300);
        overlay.startAnimation(anim);
    }

    @Override
    public void onViewInflated(View view) {
        if (listener != null) {
            listener.onViewInflated(view);
        }
    }

    @Override
    public void onButtonClicked(int id) {
        if (id == R.id.help_overlay_close) {
            dismiss(true, true);
        } else if (listener != null) {
            listener.onButtonClicked(id);
        }
    }

    /**
     * When userCancelled is false, only the view is hidden: currentKey and listener stay set, so
     * shouldShowHelp keeps returning false. A later show call then takes the open-twice path.
     */
    public final void dismiss(boolean animated, boolean userCancelled) {
        if (overlay.getVisibility() != View.GONE) {
            if (animated) {
                // The animated path sets dismissing so polling stops, and defers hiding until
                // DismissAnimationListener runs at the end of the 300 ms fade.
                overlay.dismissing = true;
                AlphaAnimation anim = new AlphaAnimation(1, 0);
                anim.setDuration(300);
                anim.setAnimationListener(new DismissAnimationListener(overlay));
                overlay.startAnimation(anim);
            } else {
                overlay.clearAnimation();
                overlay.dismissing = false;
                overlay.setVisibility(View.GONE);
            }
        }
        if (userCancelled) {
            if (currentKey != null) {
                initPrefs();
                prefs.edit().putBoolean("screen_shown_" + currentKey, true).apply();
            }

            // Both fields are cleared before onDismissed runs, so a listener that calls show from
            // its callback does not hit the open-twice path.
            HelpListener currentListener = this.listener;
            this.currentKey = null;
            this.listener = null;

            overlay.currentView = null;
            overlay.removeAllViews();

            if (currentListener != null) {
                currentListener.onDismissed(true);
            }
        }
    }

    /**
     * The manager does not react to its own dismissal callback. Caller listeners are notified from
     * dismiss instead.
     */
    @Override
    public void onDismissed(boolean userCancelled) {
    }


    @Override
    public void onTargetsUpdated(View view) {
        if (listener != null) {
            listener.onTargetsUpdated(view);
        }
    }

}
