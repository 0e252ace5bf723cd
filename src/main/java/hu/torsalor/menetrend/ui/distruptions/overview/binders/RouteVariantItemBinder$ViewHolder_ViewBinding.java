/*
 * Fills a RouteVariantItemBinder.ViewHolder's view fields from its inflated row. Each field is
 * looked up by id inside the given view, and the lookup fails if the id is absent. The result is
 * then cast to the field's type, and the field name appears in any error message. ButterKnife.bind
 * in the holder's constructor finds this class by the holder's class name and runs it.
 */
package hu.torsalor.menetrend.ui.distruptions.overview.binders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.distruptions.common.widget.RouteLabelView;
import hu.torsalor.menetrend.ui.distruptions.overview.widget.ChartView;

public final class RouteVariantItemBinder$ViewHolder_ViewBinding implements Unbinder {
   public RouteVariantItemBinder$ViewHolder_ViewBinding(RouteVariantItemBinder.ViewHolder holder, View view) {
      holder.routeLabelView = Utils.castView(Utils.findRequiredView(view, R.id.title_icon, "field 'routeLabelView'"),
            R.id.title_icon, "field 'routeLabelView'", RouteLabelView.class);
      // The title id is taken from another library's R class, the same id the titleView annotation
      // names, so the row layout must use that id.
      holder.titleView = Utils.castView(Utils.findRequiredView(view, com.evernote.android.state.R.id.title, "field 'titleView'"),
            com.evernote.android.state.R.id.title, "field 'titleView'", TextView.class);
      holder.statusIconView = Utils.castView(Utils.findRequiredView(view, R.id.status_icon, "field 'statusIconView'"),
            R.id.status_icon, "field 'statusIconView'", ImageView.class);
      holder.statusView = Utils.castView(Utils.findRequiredView(view, R.id.status, "field 'statusView'"),
            R.id.status, "field 'statusView'", TextView.class);
      holder.chartView = Utils.castView(Utils.findRequiredView(view, R.id.chart, "field 'chartView'"),
            R.id.chart, "field 'chartView'", ChartView.class);
   }

   /**
    * Nothing is released here, so the holder keeps its view fields after unbinding.
    */
   @Override
   public void unbind() {
   }
}
