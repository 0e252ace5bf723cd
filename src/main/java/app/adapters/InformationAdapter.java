/*
 * Shows text notices as single-line-of-text rows. isForItem claims only TextItem values whose type
 * is 3, createViewHolder inflates the row and wraps it in an InformationHolder, and onBindItem
 * passes the item to bind, which sets the text. On API levels below 23 the holder's constructor
 * also puts a tinted information icon at the left of the text. The icon is added once per holder
 * and survives recycling, while the text is replaced on every bind.
 */
package app.adapters;

import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.android.main.databinding.RowInformationBinding;
import app.notice.TextItem;
import app.util.AppExtensionsKt;

import hu.torsalor.menetrend.debrecen.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class InformationAdapter extends ItemBinder {

    @Override
    public boolean isForItem(@NonNull Object item) {
        // TextItem values with any other type number fall through to other binders.
        Intrinsics.checkNotNullParameter(item, "item");
        // only text items of type 3 are shown by this adapter
        return item instanceof TextItem && ((TextItem) item).type == 3;
    }

    @NonNull
    @Override
    public ItemViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        RowInformationBinding binding = RowInformationBinding.inflate(inflater, parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "RowInformationBinding.in\u2026(inflater, parent, false)");
        return new InformationHolder(binding);
    }

    /**
     * Payloads are ignored; the casts assume a holder from createViewHolder and an item that
     * passed isForItem.
     */
    @Override
    public void onBindItem(@NonNull ItemViewHolder holder, @NonNull Object item, @NonNull List payloads) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        ((InformationHolder) holder).bind((TextItem) item);
    }

    public static final class InformationHolder extends ItemViewHolder {

        public InformationHolder(@NonNull RowInformationBinding binding) {
            super(binding.root);
            Intrinsics.checkNotNullParameter(binding, "binding");
            Intrinsics.checkNotNullExpressionValue(binding.root, "binding.root");
            this.binding = binding;

            // Only runs below API 23; from 23 up the constructor leaves the compound drawables
            // exactly as inflated from the layout.
            if (Build.VERSION.SDK_INT < 23) {
                TextView textView = binding.textView;
                Intrinsics.checkNotNullExpressionValue(textView, "binding.textView");
                Resources resources = textView.getResources();

                TextView textView2 = binding.textView;
                Intrinsics.checkNotNullExpressionValue(textView2, "binding.textView");
                // The icon is tinted with the text view's own color state list, so it follows the
                // text color in every state the list defines.
                Drawable drawable = AppExtensionsKt.getTintedDrawable(resources, R.drawable.ic_information_outline_white_18dp, textView2.getTextColors());

                // Intrinsic bounds size the icon from the drawable itself; it goes in the left
                // slot and the other three slots are cleared.
                binding.textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }

        /**
         * Only the text changes per item; the icon set in the constructor is not touched here.
         */
        final void bind(@NonNull TextItem item) {
            Intrinsics.checkNotNullParameter(item, "item");
            {
                TextView textView = binding.textView;
                Intrinsics.checkNotNullExpressionValue(textView, "binding.textView");
                textView.setText(item.text);
            }
        }

        /**
         * Kept so bind can reach the text view on each rebind.
         */
        public final RowInformationBinding binding;
    }
}
