/*
 * Opens another screen on click: it builds an intent with AppExtensionsKt.createScreenIntent,
 * passing the activity, the stored target string and true, and starts it from the activity.
 */
package app.main.listeners;

import android.view.View;

import app.util.AppExtensionsKt;
import hu.torsalor.menetrend.ui.main.MainActivity;

public final class ScreenOpenClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final String target;

    public ScreenOpenClickListener(MainActivity activity, String target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(AppExtensionsKt.createScreenIntent(activity, target, true));
    }
}
