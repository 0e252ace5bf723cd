/*
 * Advances a crossfading image view to its next image when a fade ends. It moves the image index
 * on, makes the pending bitmap current and resets the fade so the next crossfade starts from a
 * clean state.
 */
package app.onboarding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import hu.torsalor.menetrend.ui.onboarding.CrossfadingImageView;

public final class CrossfadeEndListener extends AnimatorListenerAdapter {
    public final CrossfadingImageView imageView;
    public final int[] imageResIds;

    @Override
    public void onAnimationEnd(Animator animation) {
        CrossfadingImageView view = this.imageView;
        // The index wraps around the array: with 3 images, index 2 becomes 0.
        view.imageIndex = (view.imageIndex + 1) % imageResIds.length;
        this.imageView.currentBitmap = this.imageView.nextBitmap;
        this.imageView.nextBitmap = null;
        this.imageView.fadeAlpha = 0;
        this.imageView.invalidate();
    }

    public CrossfadeEndListener(CrossfadingImageView imageView, int[] imageResIds) {
        this.imageView = imageView;
        this.imageResIds = imageResIds;
    }
}
