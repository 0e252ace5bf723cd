package hu.torsalor.menetrend.ui.secondary.settings.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.delegate.DelegatingAdapter;

import hu.torsalor.menetrend.debrecen.R;

import n.i.b.c;
import n.i.j.u_2;
import n.i.j.v_2;

import q.k.b.f;

import u.v.c.g;

/**
 * Delegates all adapter work to the wrapped adapter and only adjusts freshly created view holders.
 */
public final class TintingPreferenceAdapter extends DelegatingAdapter<RecyclerView.b0_2> {

    public TintingPreferenceAdapter(
            RecyclerView.e adapter,
            RecyclerView.e target
    ) {
        super(target);
    }

    // Tints the row icon with the accent colour, except for the app icon.
    @Override
    public RecyclerView.b0_2 r(ViewGroup parent, int viewType) {
        g.e(parent, "parent");
        RecyclerView.b0_2 viewHolder = target.r(parent, viewType);
        g.d(viewHolder, "target.onCreateViewHolder(parent, viewType)");
        View itemView = viewHolder.e;
        g.d(itemView, "viewHolder.itemView");
        ImageView itemIcon = findImageView(itemView);
        // Rows without an icon are left alone; the view named app_icon keeps its own colours.
        if (itemIcon != null
                && !g.a(
                        itemIcon.getResources().getResourceEntryName(itemIcon.getId()),
                        "app_icon"
                )
        ) {
            // Tinting at creation covers every row, since view holders are reused when binding.
            c.b0(itemIcon, f.o0(itemIcon.getContext(), R.attr.colorAccent));
        }
        return viewHolder;
    }

    // Follows the first child of each nested group until an ImageView is found.
    public final ImageView findImageView(View itemView) {
        if (itemView instanceof ImageView) {
            return (ImageView) itemView;
        }
        if (!(itemView instanceof ViewGroup)) {
            return null;
        }
        v_2 iterator = (v_2) ((u_2) c.y((ViewGroup) itemView)).iterator();
        if (!iterator.hasNext()) {
            return null;
        }
        return findImageView((View) iterator.next());
    }

}
