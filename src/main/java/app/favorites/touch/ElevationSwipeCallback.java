/*
 * Base ItemTouchHelper callback that lifts the row under a drag or swipe above its siblings by
 * raising its elevation while the gesture is active. It restores the saved elevation when
 * clearView ends the interaction. Below API 21 it only delegates drawing to the superclass.
 */
package app.favorites.touch;

import android.graphics.Canvas;
import android.os.Build;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

public abstract class ElevationSwipeCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Elevation the row had before it was lifted, restored when the row is lowered.
     */
    public float restingElevation = 0.0f;
    /**
     * Amount added on top of the highest child elevation when lifting.
     */
    public float liftOffset = 1.0f;
    /**
     * True while a row is lifted; it keeps onChildDraw from lifting again on every frame.
     */
    public boolean active = false;

    public ElevationSwipeCallback(int dragDirs, int swipeDirs, float liftOffset) {
        super(dragDirs, swipeDirs);

        this.liftOffset = liftOffset;
    }

    public void setLifted(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, boolean lifted) {
        if (lifted) {
            float maxElevation = 0.0f;
            restingElevation = ViewCompat.getElevation(viewHolder.itemView);
            // Raise the item above the highest visible child
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                float elevipe = ViewCompat.getElevation(recyclerView.getChildAt(i));
                if (elevipe > maxElevation) {
                    maxElevation = elevipe;
                }
            }
            ViewCompat.setElevation(viewHolder.itemView, liftOffset + maxElevation);
            active = true;
        } else {
            ViewCompat.setElevation(viewHolder.itemView, restingElevation);
            restingElevation = 0.0f;
            active = false;
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Lowering restores the saved elevation and resets it to 0, so the next lift records a
        // fresh value.
        setLifted(recyclerView, viewHolder, false);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Elevation is only available from API 21
        if (Build.VERSION.SDK_INT < 21) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        } else {
            // Passing false for isCurrentlyActive keeps the superclass's own elevation handling
            // from applying, so the lift below is the only one.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, false);
            // The row is lifted once on the first active frame, and not again until clearView
            // lowers it.
            if (isCurrentlyActive && !active) {
                setLifted(recyclerView, viewHolder, true);
            }
        }
    }
}
