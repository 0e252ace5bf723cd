package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.android.main.databinding.RowDummyBinding;

import java.util.List;

import u.v.c.g;

/**
 * Delegate for a single placeholder row with no content to bind.
 */
public final class DummyAdapter extends r.a.a.c.a.b {

    @Override
    public boolean e(@NonNull Object item) {
        g.e(item, "item");
        // identity check against the shared placeholder string
        return item == DUMMY_ITEM_COOKIE;
    }

    @NonNull
    @Override
    public r.a.a.c.a.f f(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        g.e(inflater, "inflater");
        g.e(parent, "parent");
        RowDummyBinding binding = RowDummyBinding.inflate(inflater, parent, false);
        g.d(binding, "RowDummyBinding.inflate(inflater, parent, false)");
        return new DummyHolder(binding);
    }

    @Override
    public void d(@NonNull r.a.a.c.a.f holder, @NonNull Object item, @NonNull List payloads) {
        g.e(holder, "holder");
        g.e(item, "item");
        // Nothing to bind; the layout is static.
        g.e(payloads, "payloads");
    }

    static final String DUMMY_ITEM_COOKIE = "dummy-item-cookie";

    public static final class DummyHolder extends r.a.a.c.a.f {
        public DummyHolder(@NonNull RowDummyBinding binding) {
            super(binding.root);
            g.e(binding, "binding");
            g.d(binding.root, "binding.root");
        }
    }
}
