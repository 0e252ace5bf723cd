/*
 * Renders a placeholder row for one sentinel string. isForItem matches only by reference,
 * createViewHolder inflates the placeholder layout, and onBindItem does no work because the row
 * shows no data.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.android.main.databinding.RowDummyBinding;

import java.util.List;

import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;
import kotlin.jvm.internal.Intrinsics;

public final class DummyAdapter extends ItemBinder<Object, ItemViewHolder> {

    @Override
    public boolean isForItem(@NonNull Object item) {
        // Matching uses ==, so an equal String built at runtime is not claimed; the list must hold
        // this exact constant.
        Intrinsics.checkNotNullParameter(item, "item");
        // identity check against the shared placeholder string
        return item == DUMMY_ITEM_COOKIE;
    }

    @NonNull
    @Override
    public ItemViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        RowDummyBinding binding = RowDummyBinding.inflate(inflater, parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "RowDummyBinding.inflate(inflater, parent, false)");
        return new DummyHolder(binding);
    }

    /**
     * There is nothing to bind, so the same holder can be reused for any number of placeholder
     * items.
     */
    @Override
    public void onBindItem(@NonNull ItemViewHolder holder, @NonNull Object item, @NonNull List payloads) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(payloads, "payloads");
    }

    /**
     * The value is a string literal and so a shared instance; package code that puts this field
     * into a list gets a reference isForItem recognises.
     */
    static final String DUMMY_ITEM_COOKIE = "dummy-item-cookie";

    /**
     * Keeps no reference to the binding, since nothing in the row is updated after inflation.
     */
    public static final class DummyHolder extends ItemViewHolder {
        public DummyHolder(@NonNull RowDummyBinding binding) {
            super(binding.root);
            Intrinsics.checkNotNullParameter(binding, "binding");
            Intrinsics.checkNotNullExpressionValue(binding.root, "binding.root");
        }
    }
}
