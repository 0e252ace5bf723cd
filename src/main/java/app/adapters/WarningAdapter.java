/*
 * Shows text notices as warning rows, accepting every TextItem except those whose type is 3 and
 * placing the item's text in a single text view. On API levels below 23, each holder also sets a
 * tinted alert icon at the start of the text, drawn in the text's own colors.
 */
package app.adapters;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.notice.TextItem;
import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;
import app.ui.binding.RowWarningBinding;

import app.util.AppExtensionsKt;

import hu.torsalor.menetrend.debrecen.R;

import java.util.List;

public final class WarningAdapter extends ItemBinder<TextItem, ItemViewHolder> {
    @Override public boolean isForItem(Object item) {
        return item instanceof TextItem && ((TextItem) item).type != 3;
    }

    @Override public ItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        RowWarningBinding binding = RowWarningBinding.inflate(inflater, parent, false);
        return new WarningViewHolder(binding);
    }

    @Override public void onBindItem(ItemViewHolder holder, TextItem item, List<Object> payloads) {
        final WarningViewHolder viewHolder = (WarningViewHolder) holder;

        viewHolder.onBind(item);
    }

    public static final class WarningViewHolder extends ItemViewHolder {
        public final RowWarningBinding binding;

        public WarningViewHolder(@NonNull RowWarningBinding binding) {
            super(binding.getRoot());

            this.binding = binding;

            // The icon is set once, when the holder is created, since it does not depend on the
            // bound item. On API 23 and above this code adds no icon.
            if (Build.VERSION.SDK_INT < 23) {
                TextView textView = binding.textView;
                Resources res = textView.getResources();
                TextView textView2 = binding.textView;
                Drawable drawable = AppExtensionsKt.getTintedDrawable(res, R.drawable.ic_alert_mtrl_alpha_18dp, textView2.getTextColors());

                binding.textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }

        /**
         * Only the text changes between binds, so a recycled row keeps whatever icon its holder
         * was created with.
         */
        void onBind(TextItem textItem) {
            TextView textView = binding.textView;
            textView.setText(textItem.text);
        }
    }
}
