/*
 * Forwards each animated value of a ValueAnimator to the bottom sheet behaviour's shape drawable
 * as its interpolation. This drives the drawable's shape change as the animation runs.
 */
package app.ui.sheet;

import android.animation.ValueAnimator;

import hu.torsalor.menetrend.ui.common.behavior.ThreePhaseBottomSheetBehavior;

import com.google.android.material.shape.MaterialShapeDrawable;

public class SheetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final ThreePhaseBottomSheetBehavior behavior;

    public SheetAnimatorListener(ThreePhaseBottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, otherwise this cast fails.
        float progress = (Float) animation.getAnimatedValue();
        final MaterialShapeDrawable materialShapeDrawable = behavior.materialShapeDrawable;
        // The behaviour may have no shape drawable, and then the update is skipped.
        if (materialShapeDrawable != null) {
            materialShapeDrawable.setInterpolation(progress);
        }
    }
}
