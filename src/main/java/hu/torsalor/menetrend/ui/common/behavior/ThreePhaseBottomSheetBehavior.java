/*
 * Adds a second callback list of its own callback type on top of the Material bottom sheet
 * behaviour. The constructor registers one library callback, which forwards each state change and
 * slide to that list. It also stores the latest slide offset so other code can read it without
 * listening. Callbacks are added straight to the public list.
 */
package hu.torsalor.menetrend.ui.common.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.shape.MaterialShapeDrawable;

import java.util.ArrayList;

/**
 * A bottom sheet that rests collapsed, half expanded or expanded, and tells its callbacks how far
 * it has slid (0 collapsed, 1 expanded).
 */
public class ThreePhaseBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(@NonNull View bottomSheet, int newState);

        public abstract void onSlide(@NonNull View bottomSheet, float slideOffset);
    }

    public final ArrayList<BottomSheetCallback> callbacks = new ArrayList<>();
    public MaterialShapeDrawable materialShapeDrawable;
    private float slideOffset;

    public ThreePhaseBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turning fit-to-contents off is what gives the library sheet its half-expanded resting
        // state.
        setFitToContents(false);
        addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Iterates a copy so a callback may add or remove listeners while being notified.
                for (BottomSheetCallback callback : new ArrayList<>(callbacks)) callback.onStateChanged(bottomSheet, newState);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float offset) {
                // Stored before dispatch so getSlideOffset already matches inside the callbacks;
                // it reads 0 until the first slide.
                slideOffset = offset;
                for (BottomSheetCallback callback : new ArrayList<>(callbacks)) callback.onSlide(bottomSheet, offset);
            }
        });
    }

    public float getSlideOffset() {
        return slideOffset;
    }
}
