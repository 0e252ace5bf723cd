package app.anim;

import android.animation.Animator;

// Empty start, cancel and repeat callbacks; subclasses provide onAnimationEnd.
public abstract class NoOpAnimatorListener implements Animator.AnimatorListener {
    /**
     * Start, cancel and repeat are ignored, so subclasses only react to the end of an animation.
     */
    @Override public void onAnimationStart(final Animator animator) { }
    @Override public void onAnimationCancel(final Animator animator) { }
    @Override public void onAnimationRepeat(final Animator animator) { }
}
