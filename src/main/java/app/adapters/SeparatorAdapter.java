/*
 * Renders Separator items as labeled divider rows. isForItem claims them, createViewHolder
 * inflates the separator layout, and SeparatorHolder sets the label text on each bind.
 */
package app.adapters;

import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import app.notice.Separator;
import app.ui.binding.RowSeparatorBinding;

import java.util.List;

public final class SeparatorAdapter extends ItemBinder {
    @Override
    public boolean isForItem(Object item) {
        return item instanceof Separator;
    }

    @Override
    public ItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new SeparatorHolder(RowSeparatorBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindItem(ItemViewHolder holder, Object item, List payloads) {
        ((SeparatorHolder) holder).bindItem((Separator) item);
    }

    public static final class SeparatorHolder extends ItemViewHolder {
        public final RowSeparatorBinding binding;

        public SeparatorHolder(RowSeparatorBinding binding) {
            super(binding.labelText);
            this.binding = binding;
        }

        void bindItem(Separator item) {
            // A non-null title string wins. Otherwise titleRes goes to setText(int) as a string
            // resource id, so it must name a valid resource whenever title is null.
            if (item.title != null) {
                TextView textView = this.binding.textView;
                textView.setText(item.title);
            } else {
                this.binding.textView.setText(item.titleRes);
            }
        }
    }
}
