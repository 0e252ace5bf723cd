/*
 * On click it finishes the main activity, resets the internal repository through ContentManager,
 * and starts WelcomeActivity with a reset extra set to true.
 */
package app.main.listeners;

import android.content.Intent;
import android.view.View;

import hu.torsalor.menetrend.helpers.transit.ContentManager;
import hu.torsalor.menetrend.ui.main.MainActivity;
import hu.torsalor.menetrend.ui.onboarding.WelcomeActivity;

public final class ResetRepositoryClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public ResetRepositoryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        // finish only asks for the activity to close, so it still serves as the Context and
        // launcher for WelcomeActivity below.
        activity.finish();
        ContentManager.getInstance().resetRepository("internal");
        Intent intent = new Intent(activity, WelcomeActivity.class);
        intent.putExtra("reset", true);
        activity.startActivity(intent);
    }
}
