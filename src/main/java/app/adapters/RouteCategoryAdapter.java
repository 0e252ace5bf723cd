/*
 * Lists route categories as rows that show only a localized category name. Items of type
 * RouteCategory are claimed, a holder is inflated for each row, and binding sets the secondaryText
 * view from RouteCategoryIcons.getLocalizedName. No click handling is attached.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import app.category.icons.RouteCategoryIcons;
import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;
import app.ui.binding.TitleSubtitleBinding;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import transit.model.RouteCategory;

public final class RouteCategoryAdapter extends ItemBinder {
    @Override
    public ItemViewHolder createViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {
        TitleSubtitleBinding binding = TitleSubtitleBinding.inflate(inflater, parent, false);
        return new RouteCategoryHolder(binding);
    }

    @Override
    public boolean isForItem(@NotNull Object item) {
        return item instanceof RouteCategory;
    }

    @Override
    public void onBindItem(ItemViewHolder holder, Object item, List payloads) {
        RouteCategoryHolder categoryHolder = (RouteCategoryHolder) holder;
        RouteCategory category = (RouteCategory) item;
        TextView textView = categoryHolder.binding.secondaryText;
        // Only secondaryText is written; primaryText, which the holder uses as its root view, is
        // left as inflated.
        textView.setText((CharSequence) RouteCategoryIcons.getLocalizedName(category));
    }

    public static final class RouteCategoryHolder extends ItemViewHolder {
        public final TitleSubtitleBinding binding;

        public RouteCategoryHolder(@NotNull TitleSubtitleBinding binding) {
            // The holder's item view is binding.primaryText, not a separate layout root.
            super(binding.primaryText);
            this.binding = binding;
        }
    }
}
