/*
 * Serves as the base view holder for rows in the favorites list. It sends clicks and long clicks
 * on the whole row to an ItemListener along with the bound FavoriteItem. When the binder is
 * selectable it shows a drag handle whose touch-down reports this holder to the listener. bind
 * stores the item, refreshes the handle and the background, and then calls the onAfterBind hook;
 * bind does not call onBeforeBind. The background is tinted with the favorite's color, and the
 * last color applied is cached to skip repeated work on rebinds.
 */
package hu.torsalor.menetrend.ui.common.recycler.binders.favorites;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.favorites.data.FavoriteItem;
import app.ui.favorites.binders.FavoriteItemBinder;
import app.ui.listener.ItemListener;
import kotlin.math.MathKt;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.torsalor.menetrend.debrecen.R;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import app.recycler.adapter.ItemViewHolder;

public class BaseViewHolder extends ItemViewHolder implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Read on each bind for its selectable flag, which decides whether the handle appears.
     */
    public final FavoriteItemBinder<?> itemBinder;
    public final ItemListener listener;

    @BindView(R.id.favorite_name)
    public TextView nameView;

    @BindView(R.id.favorite_handle)
    public View handleView;

    /**
     * Null until the first bind; the click handlers pass whatever is stored here.
     */
    public FavoriteItem item;

    /**
     * Holds the last tint applied, with 0 meaning none. Because it starts at 0, a first bind with
     * an uncolored favorite returns early and leaves the layout's own background and padding
     * untouched.
     */
    public int backgroundColor;

    public BaseViewHolder(final View itemView, FavoriteItemBinder<?> itemBinder, ItemListener listener) {
        super(itemView);
        this.itemBinder = itemBinder;
        this.listener = listener;
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    /**
     * Empty hooks for subclasses.
     */
    public void onBeforeBind() {
    }

    public void onAfterBind() {
    }

    @Override
    public void onClick(@NonNull View view) {
        listener.onItemClick2(item);
    }

    @Override
    public boolean onLongClick(@NonNull View view) {
        return listener.onItemLongClick(item);
    }

    /**
     * The item must be stored first, since updateHandle's listener and updateBackground both read
     * it.
     */
    public void bind(FavoriteItem item) {
        this.item = item;
        updateHandle();
        updateBackground();
        onAfterBind();
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void updateHandle() {
        if (itemBinder.selectable) {
            handleView.setVisibility(View.VISIBLE);
            // A new touch listener is set on every bind and replaces the previous one.
            handleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(@NonNull View view, @NonNull MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        listener.onViewHolderClick(BaseViewHolder.this);
                    }
                    // Returning false leaves the touch event to the view's normal handling after
                    // the holder is reported.
                    return false;
                }
            });
        } else {
            handleView.setVisibility(View.GONE);
        }
    }

    public void updateBackground() {
        // Skips the work when a recycled holder already shows this color.
        if (backgroundColor == item.favorite.getProperties().color) {
            return;
        }
        if (item.favorite.getProperties().color != 0) {
            backgroundColor = item.favorite.getProperties().color;
            Drawable background = ContextCompat.getDrawable(itemView.getContext(), R.drawable.favorite_row_background);
            // MODULATE multiplies the drawable's pixels by the favorite's color.
            background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(item.favorite.getProperties().color, BlendModeCompat.MODULATE));
            itemView.setBackground(background);
        } else {
            backgroundColor = 0;
            itemView.setBackground(null);
            // Six density-independent pixels converted to pixels; for example, at density 2 this
            // is 12 px on every side.
            int pad = MathKt.roundToInt(6 * itemView.getResources().getDisplayMetrics().density);
            itemView.setPadding(pad, pad, pad, pad);
        }
    }

    public final FavoriteItem getItem() {
        return item;
    }

    public final TextView getNameView() {
        return nameView;
    }

}
