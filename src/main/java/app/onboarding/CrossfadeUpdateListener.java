/*
 * Drives a crossfade's progress by turning each animation frame's fraction into the view's
 * fadeAlpha and redrawing.
 */
package app.onboarding;

import android.animation.ValueAnimator;

import hu.torsalor.menetrend.ui.onboarding.CrossfadingImageView;

public final class CrossfadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	public final CrossfadingImageView imageView;

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		CrossfadingImageView view = imageView;
		// A fraction from 0 to 1 maps to an alpha from 0 to 255, rounded down; for example, 0.5
		// gives 127.
		view.fadeAlpha = (int) Math.floor((double) (animation.getAnimatedFraction() * (float) 255));
		this.imageView.invalidate();
	}

	public CrossfadeUpdateListener(CrossfadingImageView imageView, int[] imageResIds) {
		this.imageView = imageView;
	}

}
