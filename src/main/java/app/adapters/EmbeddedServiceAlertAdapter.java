/*
 * Renders service alerts as compact rows in a larger recycler list. isForItem claims ServiceAlert
 * items, createViewHolder inflates the embedded row layout and wraps it in
 * EmbeddedServiceAlertHolder, and onBindItem hands the alert to that holder. The holder folds the
 * alert title and its route labels into one styled text. When a SectionListener was supplied, the
 * holder forwards row taps to it with the alert last bound. Every holder the adapter creates
 * shares the listener instance passed to the adapter.
 */
package app.adapters;

import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import transit.model.AlertRoute;
import transit.impl.bplanner.model.ServiceAlert;
import app.tour.span.RouteLabelSpan;
import app.ui.binding.RowServiceAlertEmbeddedBinding;
import app.ui.listener.SectionListener;
import app.util.AppExtensionsKt;

import hu.torsalor.menetrend.debrecen.R;

import java.util.List;

public final class EmbeddedServiceAlertAdapter extends ItemBinder {
    public final SectionListener listener;

    public EmbeddedServiceAlertAdapter(SectionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isForItem(Object item) {
        return item instanceof ServiceAlert;
    }

    @Override
    public ItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new EmbeddedServiceAlertHolder(RowServiceAlertEmbeddedBinding.inflate(inflater, parent, false), listener);
    }

    @Override
    public void onBindItem(ItemViewHolder holder, Object item, List payloads) {
        ((EmbeddedServiceAlertHolder) holder).bindItem((ServiceAlert) item);
    }

    public static final class EmbeddedServiceAlertHolder extends ItemViewHolder implements View.OnClickListener {
        public final SectionListener listener;
        /**
         * Mutable because rows are recycled: onClick reports whichever alert was bound most
         * recently, not the one the holder was created for.
         */
        public ServiceAlert alert;

        public final RowServiceAlertEmbeddedBinding binding;

        public EmbeddedServiceAlertHolder(RowServiceAlertEmbeddedBinding binding, SectionListener listener) {
            super(binding.frameLayout);
            this.binding = binding;
            this.listener = listener;

            // Older platforms need the alert icon tinted by hand.
            if (Build.VERSION.SDK_INT < 23) {
                TextView textView = binding.textView;
                Resources resources = textView.getResources();
                TextView textView2 = binding.textView;
                // The drawable is tinted with the TextView's own ColorStateList, so the icon takes
                // the text color for each view state. It is then set as the left compound
                // drawable, with no top, right or bottom drawable.
                Drawable icon = AppExtensionsKt.getTintedDrawable(resources, R.drawable.ic_alert_mtrl_alpha_18dp, textView2.getTextColors());
                binding.textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }
            // Without a listener the row gets no click handler at all, so a tap never reaches
            // onClick.
            if (listener != null) {
                this.itemView.setOnClickListener(this);
            }
        }

        void bindItem(ServiceAlert item) {
            this.alert = item;
            // With routes, the text becomes the title, a newline, then each route name covered by
            // a RouteLabelSpan and followed by a space. For title "T" and routes A and B the
            // result is "T\nA B ", with spans over A and B. Without routes only the plain title is
            // shown.
            if (!(item.getRoutes().length == 0)) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(item.getTitle());
                builder.append("\n");
                for (AlertRoute route : item.getRoutes()) {
                    TextView textView2 = this.binding.textView;
                    Context context = textView2.getContext();
                    RouteLabelSpan routeSpan = new RouteLabelSpan(context, route);
                    // start is recorded before the append, so the span covers exactly the
                    // characters of this route name and not the following space.
                    int start = builder.length();
                    builder.append(route.getName());
                    // Flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
                    builder.setSpan(routeSpan, start, builder.length(), 17);
                    builder.append(" ");
                }
                TextView textView2 = this.binding.textView;
                textView2.setText(builder);
            } else {
                TextView textView3 = this.binding.textView;
                textView3.setText(item.getTitle());
            }
        }

        @Override
        public void onClick(View view) {
            if (this.listener != null) {
                ServiceAlert serviceAlert = this.alert;
                this.listener.onItemSelected(serviceAlert);
            }
        }
    }
}
