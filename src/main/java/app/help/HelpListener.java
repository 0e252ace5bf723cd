/*
 * Callbacks from the help overlay to whoever shows it: inflation, dismissal, button clicks and
 * target updates.
 */
package app.help;

import android.view.View;

public interface HelpListener {

    void onViewInflated(View view);

    void onDismissed(boolean withUser);

    void onButtonClicked(int id);

    void onTargetsUpdated(View view);

}
