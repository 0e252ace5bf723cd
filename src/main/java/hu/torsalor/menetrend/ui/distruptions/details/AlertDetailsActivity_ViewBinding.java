/*
 * ButterKnife binding that fills AlertDetailsActivity's view fields from the given root view. Each
 * field is looked up with findRequiredView, which throws if the id is absent. castView then checks
 * the type and names the field in its error message. emptyView is kept as a plain View, so it is
 * not cast. All the work happens in the constructor, so the fields are set as soon as the binding
 * is created, and unbind changes nothing.
 */
package hu.torsalor.menetrend.ui.distruptions.details;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.distruptions.common.widget.RouteLabelView;
import hu.torsalor.menetrend.ui.distruptions.details.widget.ToolbarContainerLayout;

import butterknife.internal.Utils;

public final class AlertDetailsActivity_ViewBinding
  implements Unbinder
{
  public AlertDetailsActivity_ViewBinding(AlertDetailsActivity target, View source)
  {
    // The description string names the target field, so a missing or wrongly typed view can be
    // traced back to it.
    target.toolbarContainerLayout = ((ToolbarContainerLayout)Utils.castView(Utils.findRequiredView(source, R.id.toolbar_container, "field 'toolbarContainerLayout'"), R.id.toolbar_container, "field 'toolbarContainerLayout'", ToolbarContainerLayout.class));
    target.toolbar = ((Toolbar)Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", Toolbar.class));
    target.routeIconView = ((ImageView)Utils.castView(Utils.findRequiredView(source, R.id.route_icon, "field 'routeIconView'"), R.id.route_icon, "field 'routeIconView'", ImageView.class));
    target.routeLabelView = ((RouteLabelView)Utils.castView(Utils.findRequiredView(source, R.id.route_label, "field 'routeLabelView'"), R.id.route_label, "field 'routeLabelView'", RouteLabelView.class));
    target.refreshLayout = ((SwipeRefreshLayout)Utils.castView(Utils.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'"), R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class));
    target.recyclerView = ((RecyclerView)Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'", RecyclerView.class));
    // Only the presence check applies here; any view type is accepted.
    target.emptyView = Utils.findRequiredView(source, R.id.empty_container, "field 'emptyView'");
  }
  
  public void unbind() {}
}
