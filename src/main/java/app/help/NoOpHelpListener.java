/*
 * HelpListener whose callbacks all do nothing, for callers that need no overlay events.
 */
package app.help;

import android.view.View;

public class NoOpHelpListener implements HelpListener {

    @Override
    public void onViewInflated(View view) {

    }

    @Override
    public void onButtonClicked(int id) {

    }

    @Override
    public void onTargetsUpdated(View view) {

    }

    @Override
    public void onDismissed(boolean withUser) {

    }
}
