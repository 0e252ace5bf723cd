package app.adapters;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.android.main.databinding.RowInformationBinding;
import app.notice.TextItem;
import app.android.util.Drawables;

import hu.torsalor.menetrend.debrecen.R;

import java.util.List;

import u.v.c.g;

public final class InformationAdapter extends r.a.a.c.a.b {

    @Override
    public boolean e(@NonNull Object item) {
        g.e(item, "item");
        // only text items of type 3 are shown by this adapter
        return item instanceof TextItem && ((TextItem) item).type == 3;
    }

    @NonNull
    @Override
    public r.a.a.c.a.f f(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        g.e(inflater, "inflater");
        g.e(parent, "parent");
        RowInformationBinding binding = RowInformationBinding.inflate(inflater, parent, false);
        g.d(binding, "RowInformationBinding.in\u2026(inflater, parent, false)");
        return new InformationHolder(binding);
    }

    @Override
    public void d(@NonNull r.a.a.c.a.f holder, @NonNull Object item, @NonNull List payloads) {
        g.e(holder, "holder");
        g.e(item, "item");
        g.e(payloads, "payloads");
        ((InformationHolder) holder).bind((TextItem) item);
    }

    public static final class InformationHolder extends r.a.a.c.a.f {

        public InformationHolder(@NonNull RowInformationBinding binding) {
            super(binding.root);
            g.e(binding, "binding");
            g.d(binding.root, "binding.root");
            this.binding = binding;

            // Below API 23 the leading icon is tinted by hand to match the text color; from 23 on
            // this code sets no icon, leaving it to the layout.
            if (Build.VERSION.SDK_INT < 23) {
                TextView textView = binding.textView;
                g.d(textView, "binding.textView");
                Resources resources = textView.getResources();

                TextView textView2 = binding.textView;
                g.d(textView2, "binding.textView");
                Drawable drawable = Drawables.getTintedDrawable(resources, R.drawable.ic_information_outline_white_18dp, textView2.getTextColors());

                binding.textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }

        final void bind(@NonNull TextItem item) {
            g.e(item, "item");
            {
                TextView textView = binding.textView;
                g.d(textView, "binding.textView");
                // Only the text changes per item, so the tint set in the constructor stays valid
                // across rebinding.
                textView.setText(item.text);
            }
        }

        public final RowInformationBinding binding;
    }
}
