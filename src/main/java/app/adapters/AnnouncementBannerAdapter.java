package app.adapters;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.android.main.databinding.RowAnnouncementBannerBinding;
import app.ui.listener.BannerListener;

import hu.torsalor.menetrend.config.entities.AnnouncementConfig;

import java.util.List;

import u.v.c.g;

/**
 * List delegate for announcement banners; the listener may be null, in which case the buttons do
 * nothing.
 */
public final class AnnouncementBannerAdapter extends r.a.a.c.a.b {

    public AnnouncementBannerAdapter(@Nullable BannerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean e(@NonNull Object item) {
        g.e(item, "item");
        // Claims only BannerConfig items, which makes the casts in d and bind valid.
        return item instanceof AnnouncementConfig.BannerConfig;
    }

    @NonNull
    @Override
    public r.a.a.c.a.f f(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        g.e(inflater, "inflater");
        g.e(parent, "parent");
        RowAnnouncementBannerBinding binding = RowAnnouncementBannerBinding.inflate(inflater, parent, false);
        g.d(binding, "RowAnnouncementBannerBin\u2026(inflater, parent, false)");
        return new BannerHolder(binding, listener);
    }

    @Override
    public void d(@NonNull r.a.a.c.a.f holder, @NonNull Object item, @NonNull List payloads) {
        g.e(holder, "holder");
        g.e(item, "item");
        g.e(payloads, "payloads");
        ((BannerHolder) holder).bind((AnnouncementConfig.BannerConfig) item);
    }

    public final BannerListener listener;

    public static final class BannerHolder extends r.a.a.c.a.f {

        @Nullable
        public AnnouncementConfig.BannerConfig config;

        public BannerHolder(@NonNull RowAnnouncementBannerBinding binding, @Nullable BannerListener listener) {
            super(binding.root);
            g.e(binding, "binding");
            g.d(binding.root, "binding.root");
            this.binding = binding;
            this.listener = listener;
            // config is set in bind before the row is shown, so a click always finds it; g.c fails
            // fast if a click ever arrives before binding.
            binding.detailsButton.setOnClickListener(view -> {
                if (this.listener != null) {
                    AnnouncementConfig.BannerConfig config = this.config;
                    g.c(config);
                    this.listener.onBannerDetailsClick(config);
                }
            });
            binding.dismissButton.setOnClickListener(view -> {
                if (this.listener != null) {
                    AnnouncementConfig.BannerConfig config = this.config;
                    g.c(config);
                    this.listener.onBannerDismissClick(config);
                }
            });
        }

        final void bind(@NonNull AnnouncementConfig.BannerConfig config) {
            g.e(config, "item");
            this.config = config;

            {
                TextView summaryView = binding.summaryView;
                g.d(summaryView, "binding.summaryView");
                summaryView.setText(config.summary.currentOrDefault());
            }

            {
                Button detailsButton = binding.detailsButton;
                g.d(detailsButton, "binding.detailsButton");
                // The details button is shown only when there is a URL to open.
                detailsButton.setVisibility(config.detailsUrl != null ? View.VISIBLE : View.GONE);
            }

            {
                Button dismissButton = binding.dismissButton;
                g.d(dismissButton, "binding.dismissButton");
                dismissButton.setVisibility(config.dismissable ? View.VISIBLE : View.GONE);
            }

            // Without an image URL the image view is hidden. It is never made visible again here,
            // so a recycled row that once hid it keeps it hidden.
            if (config.imageUrl != null) {
                ImageView imageView = binding.imageView;
                g.d(imageView, "binding.imageView");
                q.d.a.i requestManager = q.d.a.b.d(imageView.getContext());
                String imageUrl = config.imageUrl.currentOrDefault();
                requestManager.getClass();
                q.d.a.h_2 request = new q.d.a.h_2(requestManager.e, requestManager, Drawable.class, requestManager.f_3).z(imageUrl);
                g.d(request.y(binding.imageView), "Glide\n                  \u2026 .into(binding.imageView)");

            } else {
                ImageView imageView = binding.imageView;
                g.d(imageView, "binding.imageView");
                imageView.setVisibility(View.GONE);
            }
            {
                LinearLayout root = binding.root;
                g.d(root, "binding.root");
                // Colors come as strings from config; a missing or unparsable value leaves the
                // view's current color unchanged, so a recycled row can keep the previous banner's
                // color.
                applyBackgroundColor(root, config.backgroundColor, true);
            }
            {
                TextView textView = binding.summaryView;
                g.d(textView, "binding.summaryView");
                applyTextColor(textView, config.textColor);
            }
            {
                Button dismissButton = binding.dismissButton;
                g.d(dismissButton, "binding.dismissButton");
                applyBackgroundColor(dismissButton, config.dismissBackgroundColor, true);
            }
            {
                Button dismissButton = binding.dismissButton;
                g.d(dismissButton, "binding.dismissButton");
                applyTextColor(dismissButton, config.dismissTextColor);
            }
            {
                Button detailsButton = binding.detailsButton;
                g.d(detailsButton, "binding.detailsButton");
                applyBackgroundColor(detailsButton, config.detailsBackgroundColor, true);
            }
            {
                Button detailsButton = binding.detailsButton;
                g.d(detailsButton, "binding.detailsButton");
                applyTextColor(detailsButton, config.detailsTextColor);
            }
        }

        /**
         * isPrimary picks tinting through q.k.b.f.u0 over replacing the background outright; every
         * caller here passes true.
         */
        public final void applyBackgroundColor(@NonNull View view, @Nullable String colorStr, boolean isPrimary) {
            if (colorStr == null) {
                return;
            }
            int color;
            try {
                // Color.parseColor throws IllegalArgumentException for unknown formats; that is
                // caught so one malformed config cannot crash the list.
                color = Color.parseColor(colorStr);
            } catch (Exception e) {
                return;
            }
            if (isPrimary) {
                q.k.b.f.u0(view, color);
            } else {
                view.setBackgroundColor(color);
            }
        }

        public final void applyTextColor(@NonNull TextView view, @Nullable String colorStr) {
            if (colorStr == null) {
                return;
            }
            int color;
            try {
                color = Color.parseColor(colorStr);
            } catch (Exception e) {
                return;
            }
            view.setTextColor(color);
        }

        public final BannerListener listener;

        public final RowAnnouncementBannerBinding binding;
    }
}
