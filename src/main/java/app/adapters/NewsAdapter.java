/*
 * Displays news entries in a list. Rows are claimed for NewsItem objects, and each bind stores the
 * item on its holder and fills the title, a formatted publication time joined with the source, and
 * an optional summary. The holder forwards a tap to the route listener with the bound item, and it
 * registers for clicks only when a listener exists. Formatting goes through a shared date-time
 * formatter guarded by a shared lock.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.news.data.NewsItem;
import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;
import app.text.format.TransitFormat;
import app.ui.binding.RelativeDetailBinding;
import app.ui.listener.RouteListener;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NewsAdapter extends ItemBinder {
    public final RouteListener listener;

    @Override
    public ItemViewHolder createViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {
        RelativeDetailBinding binding = RelativeDetailBinding.inflate(inflater, parent, false);
        return new NewsHolder(binding, this.listener);
    }

    @Override
    public boolean isForItem(@NotNull Object item) {
        return item instanceof NewsItem;
    }

    @Override
    public void onBindItem(@NotNull ItemViewHolder holder, @NotNull Object item,
            @NotNull List payloads) {
        NewsHolder newsHolder = (NewsHolder) holder;
        NewsItem newsItem = (NewsItem) item;

        // Stored so the click handler can pass the item later; the holder is reused, so this is
        // overwritten on each bind.
        newsHolder.news = newsItem;
        TextView textView = newsHolder.binding.priceText;
        textView.setText(newsItem.getTitle());

        TextView textView2 = newsHolder.binding.nameText;
        String date;
        // The shared date format is only used while holding its lock.
        synchronized (TransitFormat.lock) {
            date = TransitFormat.dateTimeFormat.format(newsItem.getPublishedDate());
        }
        // Joins the formatted time and the source with the separator string between them.
        textView2.setText((new StringBuilder())
                .append(date)
                .append("\u00A0\u2022\u00A0").append(newsItem.getSource())
                .toString());
        // 0 means the summary is null or empty and 1 means it has text; for example, a summary of
        // "" gives 0 and the summary view is hidden.
        int descriptionVisibility =
                newsItem.getSummary() == null || newsItem.getSummary().length() <= 0 ?
                        0 : 1;
        // Both branches set visibility, because a recycled holder may still show a summary from an
        // earlier item.
        if (descriptionVisibility != 0) {
            TextView textView3 = newsHolder.binding.dateText;
            textView3.setText(newsItem.getSummary());
            TextView textView4 = newsHolder.binding.dateText;
            textView4.setVisibility(View.VISIBLE);
        } else {
            TextView textView5 = newsHolder.binding.dateText;
            textView5.setVisibility(View.GONE);
        }
    }

    public NewsAdapter(@Nullable RouteListener listener) {
        this.listener = listener;
    }

    public static final class NewsHolder extends ItemViewHolder implements View.OnClickListener {
        public final RouteListener listener;

        public final RelativeDetailBinding binding;

        public NewsItem news;

        public NewsHolder(@NotNull RelativeDetailBinding binding, @Nullable RouteListener listener) {
            super(binding.rootLayout);

            this.binding = binding;
            this.listener = listener;
            // Without a listener no click handler is attached, so the row does not react to taps.
            if (this.listener != null) {
                binding.rootLayout.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(@NotNull View view) {
            RouteListener routeListener = this.listener;
            if (routeListener != null) {
                NewsItem newsItem = this.news;
                // A tap before the first bind leaves news null, and this throws
                // NullPointerException.
                Objects.requireNonNull(newsItem);
                routeListener.onRouteSelected(newsItem);
            }
        }
    }
}
