/*
 * Binds announcement banner configs into recycler rows and reports clicks on their buttons.
 * isForItem claims only BannerConfig items, createViewHolder inflates the row binding and wraps it
 * in a BannerHolder that shares the adapter's listener, and onBindItem hands the item to
 * BannerHolder.bind. bind stores the config on the holder, so the click handlers attached once in
 * the holder's constructor always report whichever config the row shows at click time. Button and
 * image visibility follow config fields, and optional color strings then restyle the row, each one
 * skipped when null or unparsable.
 */
package app.adapters;

import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;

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

import kotlin.jvm.internal.Intrinsics;

public final class AnnouncementBannerAdapter extends ItemBinder {

    /**
     * The listener may be null, and every holder created here receives it; with null, clicks on
     * either button do nothing.
     */
    public AnnouncementBannerAdapter(@Nullable BannerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isForItem(@NonNull Object item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Any other item type, including other config classes, is left for another binder to
        // claim.
        return item instanceof AnnouncementConfig.BannerConfig;
    }

    @NonNull
    @Override
    public ItemViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        RowAnnouncementBannerBinding binding = RowAnnouncementBannerBinding.inflate(inflater, parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "RowAnnouncementBannerBin\u2026(inflater, parent, false)");
        // All holders share the adapter's single listener, so one callback object receives clicks
        // from every banner row.
        return new BannerHolder(binding, listener);
    }

    /**
     * Payloads are ignored, so every bind is a full rebind. The casts assume the holder came from
     * createViewHolder above and the item passed isForItem.
     */
    @Override
    public void onBindItem(@NonNull ItemViewHolder holder, @NonNull Object item, @NonNull List payloads) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        ((BannerHolder) holder).bind((AnnouncementConfig.BannerConfig) item);
    }

    public final BannerListener listener;

    public static final class BannerHolder extends ItemViewHolder {

        /**
         * Null until the first bind; after that it always holds the config last bound, which is
         * what the click handlers read.
         */
        @Nullable
        public AnnouncementConfig.BannerConfig config;

        public BannerHolder(@NonNull RowAnnouncementBannerBinding binding, @Nullable BannerListener listener) {
            super(binding.root);
            Intrinsics.checkNotNullParameter(binding, "binding");
            Intrinsics.checkNotNullExpressionValue(binding.root, "binding.root");
            this.binding = binding;
            this.listener = listener;
            // The handler reads this.config when the click happens, not when it is attached, so a
            // recycled holder reports its current banner. checkNotNull throws if a click arrives
            // before bind has ever run.
            binding.detailsButton.setOnClickListener(view -> {
                if (this.listener != null) {
                    AnnouncementConfig.BannerConfig config = this.config;
                    Intrinsics.checkNotNull(config);
                    this.listener.onBannerDetailsClicked(config);
                }
            });
            // Same pattern as the details handler: the dismiss callback gets the config bound at
            // click time, not a config captured earlier.
            binding.dismissButton.setOnClickListener(view -> {
                if (this.listener != null) {
                    AnnouncementConfig.BannerConfig config = this.config;
                    Intrinsics.checkNotNull(config);
                    this.listener.onBannerDismissed(config);
                }
            });
        }

        /**
         * Every visibility is set on both branches because recycled rows keep the state of their
         * previous banner. Colors run last, and a missing color leaves the view's earlier color in
         * place.
         */
        final void bind(@NonNull AnnouncementConfig.BannerConfig config) {
            Intrinsics.checkNotNullParameter(config, "item");
            this.config = config;

            {
                TextView summaryView = binding.summaryView;
                Intrinsics.checkNotNullExpressionValue(summaryView, "binding.summaryView");
                summaryView.setText(config.summary.currentOrDefault());
            }

            {
                Button detailsButton = binding.detailsButton;
                Intrinsics.checkNotNullExpressionValue(detailsButton, "binding.detailsButton");
                // The details button shows only when the config carries a details URL; the click
                // handler itself does not test this.
                detailsButton.setVisibility(config.detailsUrl != null ? View.VISIBLE : View.GONE);
            }

            {
                Button dismissButton = binding.dismissButton;
                Intrinsics.checkNotNullExpressionValue(dismissButton, "binding.dismissButton");
                // Non-dismissable banners hide the dismiss button entirely (GONE, so it takes no
                // layout space).
                dismissButton.setVisibility(config.dismissable ? View.VISIBLE : View.GONE);
            }

            // Without an image URL the image view is hidden; with one it is shown again, as a
            // recycled row may have hidden it.
            if (config.imageUrl != null) {
                ImageView imageView = binding.imageView;
                Intrinsics.checkNotNullExpressionValue(imageView, "binding.imageView");
                imageView.setVisibility(View.VISIBLE);
                // Glide is scoped to the image view's context, and the request is tied to the view
                // through into(), so a later load into the same view replaces this one.
                com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(imageView.getContext());
                String imageUrl = config.imageUrl.currentOrDefault();
                com.bumptech.glide.RequestBuilder<Drawable> request = requestManager.load(imageUrl);
                Intrinsics.checkNotNullExpressionValue(request.into(binding.imageView), "Glide\n                  \u2026 .into(binding.imageView)");

            } else {
                ImageView imageView = binding.imageView;
                Intrinsics.checkNotNullExpressionValue(imageView, "binding.imageView");
                imageView.setVisibility(View.GONE);
            }
            {
                LinearLayout root = binding.root;
                Intrinsics.checkNotNullExpressionValue(root, "binding.root");
                // The root background is tinted rather than replaced, since true picks the tint
                // path in applyBackgroundColor.
                applyBackgroundColor(root, config.backgroundColor, true);
            }
            {
                TextView textView = binding.summaryView;
                Intrinsics.checkNotNullExpressionValue(textView, "binding.summaryView");
                // Only the summary text is recolored here; button texts get their own colors
                // below.
                applyTextColor(textView, config.textColor);
            }
            {
                Button dismissButton = binding.dismissButton;
                Intrinsics.checkNotNullExpressionValue(dismissButton, "binding.dismissButton");
                // Dismiss button background and text take separate colors, so a config can set one
                // without the other.
                applyBackgroundColor(dismissButton, config.dismissBackgroundColor, true);
            }
            {
                Button dismissButton = binding.dismissButton;
                Intrinsics.checkNotNullExpressionValue(dismissButton, "binding.dismissButton");
                applyTextColor(dismissButton, config.dismissTextColor);
            }
            {
                Button detailsButton = binding.detailsButton;
                Intrinsics.checkNotNullExpressionValue(detailsButton, "binding.detailsButton");
                applyBackgroundColor(detailsButton, config.detailsBackgroundColor, true);
            }
            {
                Button detailsButton = binding.detailsButton;
                Intrinsics.checkNotNullExpressionValue(detailsButton, "binding.detailsButton");
                applyTextColor(detailsButton, config.detailsTextColor);
            }
        }

        /**
         * isPrimary picks tinting through ViewCompat.setBackgroundTintList over replacing the background outright; every
         * caller here passes true.
         */
        public final void applyBackgroundColor(@NonNull View view, @Nullable String colorStr, boolean isPrimary) {
            // Null means no color was configured; the view keeps its current background.
            if (colorStr == null) {
                return;
            }
            int color;
            // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" plus a set of color
            // names; an unknown format throws and is swallowed here, so a bad value such as "#12"
            // changes nothing.
            try {
                color = Color.parseColor(colorStr);
            } catch (Exception e) {
                return;
            }
            if (isPrimary) {
                androidx.core.view.ViewCompat.setBackgroundTintList(view, android.content.res.ColorStateList.valueOf(color));
            } else {
                view.setBackgroundColor(color);
            }
        }

        /**
         * Follows the same rules as applyBackgroundColor: null or unparsable strings leave the
         * text color unchanged.
         */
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
            // The int overload applies one color to every state of the view, replacing any state
            // list from the layout.
            view.setTextColor(color);
        }

        /**
         * May be null; both click handlers check it before use.
         */
        public final BannerListener listener;

        /**
         * Kept so bind can reach the row's child views on every rebind.
         */
        public final RowAnnouncementBannerBinding binding;
    }
}
