/*
 * Passes every row's offset decision to the adapter when it implements Callback, so the adapter
 * can convert its own dp values with the scale. Other adapters, and views with no adapter
 * position, leave the offsets untouched.
 */
package lib.kit.android.recycler.decorations;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the adapter set the offsets of its header rows; the scale passed on is the display density.
 */
public class HeaderDecoration extends RecyclerView.ItemDecoration {

    public interface Callback {
        void getItemOffsets(int position, Rect rect, View view, float scale);
    }

    public final float density;

    public HeaderDecoration(Context context) {
        // Captured once at construction from the context the decoration was built with.
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // The adapter writes straight into outRect. With a scale of 3, a callback that multiplies
        // 8dp by it sets 24 pixels.
        if (position != RecyclerView.NO_POSITION && adapter instanceof Callback) {
            ((Callback) adapter).getItemOffsets(position, outRect, view, density);
        }
    }
}
