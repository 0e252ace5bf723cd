package app.favorites.touch;

import android.graphics.Canvas;
import android.os.Build;

import androidx.recyclerview.widget.RecyclerView;

import n.i.j.p_2;
import n.w.b.m_2;

/**
 * Lifts the item being dragged or swiped above its neighbours by raising its elevation, and
 * restores it afterwards.
 */
public abstract class ElevationSwipeCallback extends m_2.g {

    public float restingElevation = 0.0f;
    public float liftOffset = 1.0f;
    public boolean active = false;

    public ElevationSwipeCallback(int dragDirs, int swipeDirs, float liftOffset) {
        super(dragDirs, swipeDirs);

        this.liftOffset = liftOffset;
    }

    public void setLifted(RecyclerView recyclerView, RecyclerView.b0_2 viewHolder, boolean lifted) {
        if (lifted) {
            float maxElevation = 0.0f;
            // The resting elevation is saved so it can be put back on release.
            restingElevation = p_2.i(viewHolder.e);
            // Raise the item above the highest visible child
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                float elevipe = p_2.i(recyclerView.getChildAt(i));
                if (elevipe > maxElevation) {
                    maxElevation = elevipe;
                }
            }
            // Example: if the highest child sits at 4 and the lift offset is 1, the item is set to
            // 5.
            p_2.E(viewHolder.e, liftOffset + maxElevation);
            active = true;
        } else {
            p_2.E(viewHolder.e, restingElevation);
            // Reset so that the next lift starts from a fresh saved value.
            restingElevation = 0.0f;
            active = false;
        }
    }

    @Override
    public void a(RecyclerView recyclerView, RecyclerView.b0_2 viewHolder) {
        super.a(recyclerView, viewHolder);
        // Called when the interaction ends, so the item always drops back to its saved elevation.
        setLifted(recyclerView, viewHolder, false);
    }

    @Override
    public void j(Canvas c, RecyclerView recyclerView, RecyclerView.b0_2 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Elevation is only available from API 21
        if (Build.VERSION.SDK_INT < 21) {
            super.j(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        } else {
            // Passing false stops the base class from changing elevation itself; this class raises
            // the item once per interaction instead.
            super.j(c, recyclerView, viewHolder, dX, dY, actionState, false);
            if (isCurrentlyActive && !active) {
                setLifted(recyclerView, viewHolder, true);
            }
        }
    }
}
