/*
 * Turns each RouteVariantExcerpt in a recycler list into an alerts-overview row. The row shows the
 * route label in its own colours, the variant description, an alert or all-ok status with a
 * matching icon, and a segment chart. isForItem picks the items this binder handles, and
 * createViewHolder inflates the row and passes the listener on to a ViewHolder. onBindItem fills
 * that holder and stores the excerpt on it, so that a later click can report the excerpt to the
 * listener.
 */
package hu.torsalor.menetrend.ui.distruptions.overview.binders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.distruptions.excerpt.listeners.ExcerptSelectionListener;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.transitx.distruptions.entities.RouteVariantExcerpt;
import hu.torsalor.menetrend.ui.distruptions.common.widget.RouteLabelView;
import hu.torsalor.menetrend.ui.distruptions.overview.widget.ChartView;

import java.util.List;

import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;

import app.shared.extensions.AppExtensionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class RouteVariantItemBinder extends ItemBinder {
   /**
    * May be null; in that case rows get no click handler.
    */
   public final ExcerptSelectionListener listener;

   public RouteVariantItemBinder(ExcerptSelectionListener listener) {
      this.listener = listener;
   }

   @Override
   public boolean isForItem(Object item) {
      boolean isRouteVariant;
      // Any other type, and null, fails instanceof, so those items are left to other binders.
      if (item instanceof RouteVariantExcerpt) {
         isRouteVariant = true;
      } else {
         isRouteVariant = false;
      }

      return isRouteVariant;
   }

   @Override
   public ItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
      // The parent supplies layout params, but attachToRoot is false, so the list attaches the row
      // itself.
      View view = inflater.inflate(R.layout.row_alerts_overview, parent, false);
      return (ItemViewHolder)(new RouteVariantItemBinder.ViewHolder(view, this.listener));
   }

   @Override
   public void onBindItem(ItemViewHolder viewHolder, Object item, List payloads) {
      // These casts rely on the item having passed isForItem and the holder coming from
      // createViewHolder; any other pairing throws ClassCastException.
      RouteVariantItemBinder.ViewHolder holder = (RouteVariantItemBinder.ViewHolder)viewHolder;
      RouteVariantExcerpt excerpt = (RouteVariantExcerpt)item;
      // Holders are reused for other rows, so the excerpt is replaced on every bind and onClick
      // always reports the excerpt bound last.
      holder.excerpt = excerpt;
      // RouteLabelView is assigned to a TextView here, so it must extend TextView and setText
      // fills the label.
      TextView routeNameView = holder.routeLabelView;
      routeNameView.setText((CharSequence)excerpt.routeName);
      RouteLabelView routeLabelView = holder.routeLabelView;
      int textColor = excerpt.routeTextColor.argb;
      int routeColor = excerpt.routeColor.argb;
      routeLabelView.setTextColor(textColor);
      // fillColor is a plain field that does not trigger a redraw, so the explicit invalidate
      // makes the label repaint with the new colour.
      routeLabelView.fillColor = routeColor;
      routeLabelView.invalidate();
      TextView titleView = holder.titleView;
      titleView.setText((CharSequence)excerpt.variantDesc);
      String alertDescription = excerpt.alertDescription;
      ImageView statusIconView;
      int iconRes;
      // A null or empty description counts as no alert, so the row shows the all-ok text and check
      // icon; any other text shows the alert text and an exclamation icon.
      if (alertDescription != null && alertDescription.length() != 0) {
         TextView statusView = holder.statusView;
         statusView.setText(AppExtensionsKt.alertText(excerpt));
         statusIconView = holder.statusIconView;
         iconRes = R.drawable.ic_distruptions_exclamation_18dp;
      } else {
         TextView statusView = holder.statusView;
         statusView.setText(R.string.distruption_status_all_ok);
         statusIconView = holder.statusIconView;
         iconRes = R.drawable.ic_distruptions_check_18dp;
      }

      statusIconView.setImageResource(iconRes);
      ChartView chartView = holder.chartView;
      // Payloads are not used; each bind sets every view again, the chart segments included.
      chartView.setSegments(excerpt.segments);
   }

   public static final class ViewHolder extends ItemViewHolder implements View.OnClickListener {
      @BindView(R.id.chart)
      public ChartView chartView;
      public RouteVariantExcerpt excerpt;
      public final ExcerptSelectionListener listener;
      @BindView(R.id.title_icon)
      public RouteLabelView routeLabelView;
      @BindView(R.id.status_icon)
      public ImageView statusIconView;
      @BindView(R.id.status)
      public TextView statusView;
      @BindView(com.evernote.android.state.R.id.title)
      public TextView titleView;

      public ViewHolder(View itemView, ExcerptSelectionListener listener) {
         super(itemView);
         this.listener = listener;
         // Fills the @BindView fields from itemView, so they are ready before onBindItem runs.
         ButterKnife.bind(this, itemView);
         // Rows are only clickable when someone listens for the selection.
         if (listener != null) {
            itemView.setOnClickListener(this);
         }

      }

      @Override
      public void onClick(View view) {
         ExcerptSelectionListener listener = this.listener;
         if (listener != null) {
            RouteVariantExcerpt excerpt = this.excerpt;
            // Throws NullPointerException if the row is clicked before its first onBindItem, while
            // excerpt is still null.
            Intrinsics.checkNotNull(excerpt);
            listener.onExcerptSelected(excerpt);
         }

      }
   }
}
