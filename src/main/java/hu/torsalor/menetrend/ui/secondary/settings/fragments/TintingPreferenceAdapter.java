/*
 * Wraps the preference adapter and passes everything to the target adapter. After each view holder
 * is created, it finds the row's icon by descending through first children and tints it with the
 * theme's accent colour. An icon whose resource entry name is app_icon keeps its own colours.
 * Tinting happens only at creation, so a recycled holder keeps its tint without being tinted again
 * on binding.
 */
package hu.torsalor.menetrend.ui.secondary.settings.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.delegate.DelegatingAdapter;
import app.theme.ThemeUtils;

import hu.torsalor.menetrend.debrecen.R;

import kotlin.jvm.internal.Intrinsics;

public final class TintingPreferenceAdapter extends DelegatingAdapter<RecyclerView.ViewHolder> {

    public TintingPreferenceAdapter(
            RecyclerView.Adapter adapter,
            RecyclerView.Adapter target
    ) {
        // Only target is handed to the delegate and then used as the source of view holders.
        super(target);
    }

    // Tints the row icon with the accent colour, except for the app icon.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        RecyclerView.ViewHolder viewHolder = target.onCreateViewHolder(parent, viewType);
        Intrinsics.checkNotNullExpressionValue(viewHolder, "target.onCreateViewHolder(parent, viewType)");
        View itemView = viewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");
        ImageView itemIcon = findImageView(itemView);
        // The icon is told apart by its resource entry name, not by its view id.
        if (itemIcon != null
                && !Intrinsics.areEqual(
                        itemIcon.getResources().getResourceEntryName(itemIcon.getId()),
                        "app_icon"
                )
        ) {
            ImageViewCompat.setImageTintList(itemIcon, ThemeUtils.colorStateListOf(ThemeUtils.resolveColor(itemIcon.getContext(), R.attr.colorAccent)));
        }
        return viewHolder;
    }

    // Follows the first child of each nested group until an ImageView is found.
    public final ImageView findImageView(View itemView) {
        // Only the first child at each level is searched. A row laid out as LinearLayout
        // containing FrameLayout with an ImageView, then a TextView, yields the ImageView. A row
        // starting with a TextView yields null and gets no tint.
        if (itemView instanceof ImageView) {
            return (ImageView) itemView;
        }
        if (!(itemView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) itemView;
        if (group.getChildCount() == 0) {
            return null;
        }
        return findImageView(group.getChildAt(0));
    }

}
