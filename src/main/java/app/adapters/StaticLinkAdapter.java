/*
 * Renders configured static links as rows with an icon, a name and a description, and forwards row
 * taps to a LinkListener along with the link shown. The adapter claims StaticLink items, inflates
 * RowStaticLinkBinding and binds each link through StaticLinkHolder. The holder keeps the last
 * bound link for its click handler.
 */
package app.adapters;

import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.theme.ThemeUtils;
import app.ui.binding.RowStaticLinkBinding;
import app.ui.listener.LinkListener;

import hu.torsalor.menetrend.config.entities.InformationConfig.StaticLinksConfig.StaticLink;
import hu.torsalor.menetrend.debrecen.R;

import java.util.List;

public final class StaticLinkAdapter extends ItemBinder {
    public final LinkListener listener;

    public StaticLinkAdapter(LinkListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isForItem(Object item) {
        return item instanceof StaticLink;
    }

    @Override
    public ItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new StaticLinkHolder(RowStaticLinkBinding.inflate(inflater, parent, false), listener);
    }

    @Override
    public void onBindItem(ItemViewHolder holder, Object item, List payloads) {
        ((StaticLinkHolder) holder).bindItem((StaticLink) item);
    }

    public static final class StaticLinkHolder extends ItemViewHolder implements View.OnClickListener {
        public final LinkListener listener;

        /**
         * Rebound on every bindItem, so a tap on a recycled row reports the link it currently
         * shows.
         */
        public StaticLink link;

        public final RowStaticLinkBinding binding;

        public StaticLinkHolder(RowStaticLinkBinding binding, LinkListener listener) {
            super(binding.rootLayout);
            this.binding = binding;
            this.listener = listener;
            if (listener != null) {
                this.binding.rootLayout.setOnClickListener(this);
            }
        }

        void bindItem(StaticLink item) {
            this.link = item;
            int icon;
            String iconId = item.iconId;
            // iconId picks one of four known icons by exact, case-sensitive match. Null and any
            // other value both fall back to the default icon, so "Facebook" gets the default.
            if (iconId == null) {
                icon = R.drawable.ic_news_default_white_24dp;
            } else if (iconId.equals("facebook")) {
                icon = R.drawable.ic_news_facebook_mtrl_alpha;
            } else if (iconId.equals("twitter")) {
                icon = R.drawable.ic_news_twitter_mtrl_alpha;
            } else if (iconId.equals("traffic")) {
                icon = R.drawable.ic_news_traffic_mtrl_alpha;
            } else if (iconId.equals("tickets")) {
                icon = R.drawable.ic_news_tickets_mtrl_alpha;
            } else {
                icon = R.drawable.ic_news_default_white_24dp;
            }
            this.binding.iconView.setImageResource(icon);
            // The tint is applied after the image resource is set, so every icon, the default
            // included, goes through tintWithAttr with colorHighlightTint.
            ThemeUtils.tintWithAttr(binding.iconView, R.attr.colorHighlightTint);
            TextView textView = this.binding.nameView;
            // Name and description are resolved through currentOrDefault again on each bind.
            textView.setText(item.name.currentOrDefault());
            TextView textView2 = this.binding.descriptionView;
            textView2.setText(item.description.currentOrDefault());
        }

        @Override
        public void onClick(View v) {
            // The constructor registers this handler only when listener is non-null, and this
            // check mirrors that rule.
            if (this.listener != null) {
                StaticLink staticLink = this.link;
                this.listener.onLinkClicked(staticLink);
            }
        }
    }
}
