/*
 * Builds the search screen: it inflates the layout, pads it by the activity's content insets,
 * binds views with ButterKnife and fills a RecyclerView through SearchAdapter. The adapter's items
 * are one CompositeCollection holding two string marker items and a list of places, and each
 * registered binder claims the items it recognises. RouteSearchItemBinder turns its marker into a
 * FlowLayout of route-category buttons. The fields declared lateinit are set only in onCreateView,
 * so nothing may read them before it runs. The fragment itself listens for place clicks,
 * pull-to-refresh and retry.
 */
package hu.torsalor.menetrend.ui.main.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.BindView
import butterknife.ButterKnife

import app.analytics.AnalyticsManager
import app.adapters.DummyAdapter
import app.adapters.PlaceAdapter
import app.drawer.DrawerItem
import app.category.icons.RouteCategoryIcons
import app.graph.node.CompositeCollection
import app.graph.node.LeafNode
import app.graph.node.MutableListCollection
import app.main.listeners.Screen
import app.model.CurrentLocation
import app.model.InvalidPlace
import app.model.SimplePlace
import app.recycler.adapter.DelegateAdapter
import app.recycler.adapter.ItemBinder
import app.recycler.adapter.ItemViewHolder
import app.recycler.decoration.MergeDividerDecoration
import app.theme.AppTheme
import app.ui.base.InsetsFragment
import app.ui.common.noop.NoOpClickListener
import app.ui.listener.PlaceListener

import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.ui.common.utils.EmptyViewHolder
import hu.torsalor.menetrend.ui.main.MainActivity
import hu.torsalor.menetrend.ui.main.menu.widget.FlowLayout

import transit.model.Place

class SearchFragment : InsetsFragment(), EmptyViewHolder.OnRetryClickListener, SwipeRefreshLayout.OnRefreshListener, PlaceListener {

    /**
     * Set by ButterKnife.bind in onCreateView; reading any of these earlier throws
     * UninitializedPropertyAccessException.
     */
    @BindView(R.id.refresh_layout) lateinit var refreshLayout: SwipeRefreshLayout
    @BindView(R.id.empty_view) lateinit var emptyView: View
    @BindView(R.id.recycler_view) lateinit var recyclerView: RecyclerView
    @BindView(R.id.search_input) lateinit var searchInput: EditText
    @BindView(R.id.clear_button) lateinit var clearButton: ImageButton

    lateinit var emptyViewHolder: EmptyViewHolder
    lateinit var adapter: SearchAdapter

    /**
     * Fills the route-search row with one image button per visible route category, rebuilding them
     * on every bind.
     */
    class RouteSearchItemBinder : ItemBinder<Any, ItemViewHolder>() {

        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
            ViewHolder(inflater.inflate(R.layout.row_route_search, parent, false))

        /**
         * Compares by identity, not content. The literal added in SearchAdapter is the same
         * interned constant, so it matches, but an equal string built at runtime would not.
         */
        override fun isForItem(item: Any) = item === "route-search-item-cookie"

        override fun onBindItem(holder: ItemViewHolder, item: Any, payloads: List<Any>) {
            holder as ViewHolder
            val flowLayout = holder.flowLayout
            // Holders are recycled, so without clearing, each rebind would append another full set
            // of buttons.
            flowLayout.removeAllViews()
            val inflater = LayoutInflater.from(flowLayout.context)
            // Reads the theme's themeIsDark flag, falling back to false when the attribute is
            // missing, and recycles the TypedArray at once.
            val array = flowLayout.context.obtainStyledAttributes(intArrayOf(R.attr.themeIsDark))
            val themeIsDark = array.getBoolean(0, false)
            array.recycle()
            // The database is queried on every bind, so category changes show up the next time the
            // row is bound.
            val categories = App.getInstance().database.getVisibleRouteCategories()
            val buttons = ArrayList<DrawerItem.ButtonItem>(categories.size)
            for (category in categories) {
                val categoryName = RouteCategoryIcons.getLocalizedName(category)
                val drawable = RouteCategoryIcons.getCategoryDrawable(flowLayout.context, category, themeIsDark)
                // The id joins the category's nativeId, so nativeId 3 gives "routes_3". Only the
                // icon and name are read below.
                buttons.add(DrawerItem.ButtonItem("routes_" + category.nativeId, drawable, categoryName, Screen.RoutesList(categoryName)))
            }
            for (entry in buttons) {
                val button = inflater.inflate(R.layout.row_route_search_icon, flowLayout, false) as ImageButton
                button.setImageDrawable(entry.icon)
                button.contentDescription = entry.name
                button.setOnClickListener(NoOpClickListener.INSTANCE)
                flowLayout.addView(button)
            }
        }

        /**
         * ButterKnife binds flowLayout as soon as the holder is built, so onBindItem can use it
         * straight away.
         */
        class ViewHolder(itemView: View) : ItemViewHolder(itemView) {
            @BindView(R.id.flow_layout) lateinit var flowLayout: FlowLayout
            init {
                ButterKnife.bind(this, itemView)
            }
        }
    }

    /**
     * Declared inner so it can hand the enclosing fragment to PlaceAdapter as its PlaceListener.
     */
    inner class SearchAdapter : DelegateAdapter<CompositeCollection<*>>(), MergeDividerDecoration.ItemEnabledCallback {

        val places = MutableListCollection<Place>()

        init {
            // The children are added in this order: the marker item, the route-search marker, then
            // the places list.
            items = CompositeCollection<Any>().apply {
                add(LeafNode("dummy-item-cookie"))
                add(LeafNode("route-search-item-cookie"))
                add(places)
            }
            registerItemBinder(DummyAdapter())
            registerItemBinder(RouteSearchItemBinder())
            // Every place row uses the search-history icon, whatever the place's own type.
            registerItemBinder(PlaceAdapter(this@SearchFragment).apply {
                forcedIconRes = R.drawable.ic_search_history_mtrl_alpha
            })
            // The CurrentLocation and InvalidPlace singletons come first, followed by four fixed
            // entries chosen by edition.
            places.add(CurrentLocation.instance)
            places.add(InvalidPlace.instance)

            // Any edition other than exactly "budapest" takes the else branch.
            if (App.getInstance().getEdition() == "budapest") {
                places.add(SimplePlace(1.0, 2.0, "Példa sor 7", "Budapest, III. kerület"))
                places.add(SimplePlace(1.0, 2.0, "Minta köz 3", "Budapest, VII. kerület"))
                places.add(SimplePlace(1.0, 2.0, "Műegyetem rakpart", "Budapest, XI. kerület"))
                places.add(SimplePlace(1.0, 2.0, "Próba tér 12", "Budapest, I. kerület"))
            } else {
                places.add(SimplePlace(1.0, 2.0, "Példa sor 7", "Debrecen, 4025"))
                places.add(SimplePlace(1.0, 2.0, "Helyközi autóbusz-állomás", "Széchenyi utca, Kistemplom felé"))
                places.add(SimplePlace(1.0, 2.0, "Egyetem tér 1", "Debrecen, 4032"))
                places.add(SimplePlace(1.0, 2.0, "Próba tér 12", "Debrecen, 4025"))
            }
        }

        /**
         * Returns false for every position.
         */
        override fun isItemEnabled(position: Int) = false

    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_search, group, false)
        val contentPadding = MainActivity.get(this).contentInsets
        view.setPadding(contentPadding.left, contentPadding.top, contentPadding.right, contentPadding.bottom)
        // Must run before any @BindView field is touched below.
        ButterKnife.bind(this, view)
        emptyViewHolder = EmptyViewHolder(emptyView, this)
        refreshLayout.setColorSchemeResources(R.color.blue_500, R.color.green_500, R.color.amber_500, R.color.lime_500)
        refreshLayout.setOnRefreshListener(this)
        val context = recyclerView.context
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(MergeDividerDecoration(context))
        // With change animations off, item updates redraw in place instead of cross-fading.
        recyclerView.itemAnimator = DefaultItemAnimator().apply { supportsChangeAnimations = false }
        // Stores the new adapter in the field and attaches it in one step.
        recyclerView.adapter = SearchAdapter().also { adapter = it }
        clearButton.visibility = View.INVISIBLE
        // The empty view is made visible up front, whatever the list holds.
        emptyViewHolder.updateVisibility(View.VISIBLE)
        searchInput.requestFocus()
        // Posting defers the call until the input is attached to a window. showSoftInput tends to
        // have no effect on a view that isn't attached yet.
        searchInput.post {
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT)
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so this theme is applied again whenever the fragment returns to
        // the foreground.
        MainActivity.get(this).applyTheme(AppTheme(
            AppTheme.Style(AppTheme.Style.Background(0xFFF8F8F8.toInt()), AppTheme.Style.StatusBar(0, 0, true), AppTheme.Style.NavigationBar(0, 0, true), null),
            AppTheme.Style(AppTheme.Style.Background(0xFF000000.toInt()), AppTheme.Style.StatusBar(0, 0, false), AppTheme.Style.NavigationBar(0, 0, false), null)
        ))
    }

    override fun onRefresh() {
        AnalyticsManager.instance.logRefresh()
    }

    override fun onPlaceSelected(place: Place) {
    }

    override fun onPlaceLongClick(place: Place) = false

    override fun onRetryClick(v: View) {
    }
}
