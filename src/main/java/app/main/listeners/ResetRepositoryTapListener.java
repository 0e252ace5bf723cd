/*
 * Does exactly what ResetRepositoryClickListener does: on click it finishes the main activity,
 * resets the internal repository through ContentManager, then starts WelcomeActivity with reset
 * set to true.
 */
package app.main.listeners;

import android.content.Intent;
import android.view.View;

import hu.torsalor.menetrend.helpers.transit.ContentManager;
import hu.torsalor.menetrend.ui.main.MainActivity;
import hu.torsalor.menetrend.ui.onboarding.WelcomeActivity;

public final class ResetRepositoryTapListener implements View.OnClickListener {

    public final MainActivity activity;

    public ResetRepositoryTapListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        // The activity is still usable after finish is requested, which is why it can build and
        // start the intent afterwards.
        activity.finish();
        ContentManager.getInstance().resetRepository("internal");
        Intent intent = new Intent(activity, WelcomeActivity.class);
        intent.putExtra("reset", true);
        activity.startActivity(intent);
    }
}
