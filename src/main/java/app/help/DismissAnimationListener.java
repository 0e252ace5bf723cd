/*
 * Finishes an animated help-overlay dismissal: when the fade-out ends it clears the animation,
 * hides the overlay and lowers its dismissing flag.
 */
package app.help;

import android.view.View;
import android.view.animation.Animation;

public class DismissAnimationListener implements Animation.AnimationListener {

    public final HelpOverlayView overlay;

    public DismissAnimationListener(HelpOverlayView overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        overlay.clearAnimation();
        overlay.setVisibility(View.GONE);
        // Clearing the flag lets HelpOverlayView.refreshRunning start the target-polling loop
        // again once the overlay is next shown.
        overlay.dismissing = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
