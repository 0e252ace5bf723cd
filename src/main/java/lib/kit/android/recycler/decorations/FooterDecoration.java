/*
 * RecyclerView calls getItemOffsets for each child it lays out. The gap in pixels is fixed at
 * construction from the display density, and adapters that do not implement Filter never get the
 * offset.
 */
package lib.kit.android.recycler.decorations;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of 16dp under the last row when the adapter counts it as a header or footer.
 */
public class FooterDecoration extends RecyclerView.ItemDecoration {

    public interface Filter {
        boolean isHeaderOrFooter(int position);
    }

    public final int gap;

    public FooterDecoration(Context context) {
        // 16dp rounded to whole pixels: a density of 1.5 gives 24, and 2.75 gives 44.
        gap = Math.round(16 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // A view with no adapter position, such as one being removed, is skipped. Only the final
        // row counts, so a header at position 0 of a longer list gets no gap.
        if (position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1
                && adapter instanceof Filter && ((Filter) adapter).isHeaderOrFooter(position)) {
            outRect.bottom += gap;
        }
    }
}
