/*
 * Runs the place picker screen. Each trimmed query goes to three single-worker groups. The fixed
 * group supplies current location, pick-from-map and history entries, but only for an empty query.
 * The local group searches the station and stop database and parses typed coordinates. The network
 * group calls loadPlaceSearch after a short pause. Each worker posts a PlaceSearchResult through
 * foregroundHandler, and handleMessage puts it into its own section of SearchAdapter. Picking a
 * place stores it in PlaceSearchHistory and returns it in the "result" extra with RESULT_OK.
 */
package hu.torsalor.menetrend.ui.places

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.os.Parcelable
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import app.adapters.DummyAdapter
import app.adapters.LocationPermissionAdapter
import app.adapters.PlaceAdapter
import app.analytics.AnalyticsManager
import app.places.search.loadPlaceSearch
import app.graph.node.CompositeCollection
import app.graph.node.LeafNode
import app.graph.node.ListCollection
import app.graph.node.SingleItemCollection
import app.model.CurrentLocation
import app.model.InvalidPlace
import app.model.SimplePlace
import app.permission.LocationPermission
import app.recycler.adapter.DelegateAdapter
import app.recycler.adapter.ItemBinder
import app.recycler.adapter.ItemViewHolder
import app.decor.DividerDecoration
import app.text.format.TransitFormat
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import transit.model.StationPlace
import transit.model.Stop
import app.ui.base.TrackingActivity
import app.ui.listener.PlaceListener
import app.ui.listener.RefreshListener
import app.os.MessageHandler
import app.worker.WorkerGroup
import place.history.PlaceSearchHistory

import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.helpers.geo.api.model.Attribution
import hu.torsalor.menetrend.helpers.geo.api.model.Notice
import hu.torsalor.menetrend.helpers.transit.ContentManager

import java.util.UUID
import java.util.regex.Pattern

import kotlin.math.min

import kotlinx.coroutines.runBlocking

import transit.model.Place

class PlaceSearchActivity : TrackingActivity(), TextWatcher, MessageHandler.MessageHandlerCallback, PlaceListener, RefreshListener {

    /**
     * One lock for each worker group, held around that group's search, so a search cannot overlap
     * another search on the same source.
     */
    internal val fixedLock = Any()
    internal val localLock = Any()
    internal val networkLock = Any()

    private lateinit var foregroundHandler: MessageHandler

    internal lateinit var fixedWorkerGroup: WorkerGroup<SearchQuery>
    internal lateinit var localWorkerGroup: WorkerGroup<SearchQuery>
    internal lateinit var networkWorkerGroup: WorkerGroup<SearchQuery>
    /**
     * A random id is made for each new screen, and onSaveInstanceState keeps it, so a recreated
     * activity keeps the same value.
     */
    internal var sessionId = UUID.randomUUID().toString()

    private val permissionHelper = LocationPermission()

    @BindView(R.id.toolbar) internal lateinit var toolbar: Toolbar
    @BindView(R.id.clear_button) internal lateinit var clearButton: ImageButton
    @BindView(R.id.recycler_view) internal lateinit var recyclerView: RecyclerView
    @BindView(R.id.edit_text) internal lateinit var editText: EditText

    internal lateinit var adapter: SearchAdapter
    /**
     * Holds the trimmed text of editText. startSearch reads it, and afterTextChanged and onCreate
     * write it.
     */
    private var query: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val app = App.getInstance()
        // The theme and font style are applied before setContentView, so the inflated layout uses
        // them. ButterKnife.bind must come after setContentView, because the bound views come from
        // that layout.
        setTheme(if (app.isDarkTheme) R.style.Theme_Secondary_Dark_PlaceSearch else R.style.Theme_Secondary_Light_PlaceSearch)
        theme.applyStyle(App.getInstance().fontStyle, true)
        setContentView(R.layout.activity_place_search)

        ButterKnife.bind(this)

        TransitFormat.updateLocale(this)

        if (savedInstanceState != null) {
            // The `!!` means a saved state without "session_id" throws here, instead of quietly
            // making a new id.
            sessionId = savedInstanceState.getString("session_id")!!
        }

        // All worker results come back through this handler as messages, using the MSG_* codes,
        // and are handled in handleMessage.
        foregroundHandler = MessageHandler(this)

        fixedWorkerGroup = object : WorkerGroup<SearchQuery>(1) {
            override fun process(entry: SearchQuery) {
                val query = entry.query

                val result: PlaceSearchResult
                synchronized(fixedLock) {
                    val fixedItems = ArrayList<Place>()
                    // When there is a query, an empty list is posted, which clears the fixed
                    // section. The special entries show only while the field is blank.
                    if (query.isNotEmpty()) {
                        result = PlaceSearchResult(fixedItems)
                    } else {
                        fixedItems.add(CurrentLocation.instance)
                        fixedItems.add(InvalidPlace.instance)
                        // The history is copied while holding its own lock, so it cannot change
                        // during the copy.
                        synchronized(PlaceSearchHistory.lock) {
                            fixedItems.addAll(PlaceSearchHistory.history.value)
                        }
                        result = PlaceSearchResult(fixedItems)
                    }
                }

                // The result is sent as a message, not written into the adapter here.
                // handleMessage is the only place that changes the adapter's lists.
                foregroundHandler.obtainMessage(MSG_FIXED_RESULT, result).sendToTarget()
            }

            override fun onCancel() {
            }
        }

        localWorkerGroup = object : WorkerGroup<SearchQuery>(1) {
            override fun process(entry: SearchQuery) {
                val query = entry.query

                val result: PlaceSearchResult
                synchronized(localLock) {
                    val localItems = ArrayList<Place>()
                    if (query.isEmpty()) {
                        result = PlaceSearchResult(localItems)
                    } else {
                        val app = App.getInstance()
                        val stations = app.database.searchStations(query, true)
                        // Station matches are capped at 20 and stop matches at 40. min keeps
                        // subList in range: with 55 stops it takes items 0 to 39, and with 12 it
                        // takes all 12.
                        localItems.addAll(stations.subList(0, min(20, stations.size)))

                        val app2 = App.getInstance()
                        val stops = app2.database.searchStops(query, true)
                        localItems.addAll(stops.subList(0, min(40, stops.size)))

                        // a "lat, lon" pair typed as the query becomes a place of its own
                        val p = Pattern.compile("\\[?(-?\\d{1,3}\\.\\d+)\\s?[,\\s]\\s?(-?\\d{1,3}\\.\\d+)]?")
                        // The whole trimmed query must match. For "47.53, 21.62" (or "[47.53
                        // 21.62]"), group 1 is 47.53 and group 2 is 21.62, and they are added as
                        // latitude and longitude. "47, 21" does not match, because each number
                        // needs a decimal part.
                        val m = p.matcher(query)
                        if (m.matches()) {
                            val latitude = java.lang.Double.parseDouble(m.group(1))
                            val longitude = java.lang.Double.parseDouble(m.group(2))
                            localItems.add(SimplePlace(latitude, longitude, null, null))
                        }

                        result = PlaceSearchResult(localItems)
                    }
                }

                foregroundHandler.obtainMessage(MSG_LOCAL_RESULT, result).sendToTarget()
            }

            override fun onCancel() {
            }
        }

        // The network group has its own cancelled flag, which onCancel sets, so a newer query can
        // drop an older one that has not run yet.
        networkWorkerGroup = object : WorkerGroup<SearchQuery>(1) {
            private var cancelled: Boolean = false

            override fun process(entry: SearchQuery) {
                val query = entry.query

                // The flag is reset at the start of each entry, so an earlier cancel does not
                // affect this one.
                cancelled = false

                // A non-empty query waits up to 25 × 10 ms = 250 ms, checking the flag every 10
                // ms, so fast typing does not send a request for every keystroke. An empty query
                // skips the wait but still calls loadPlaceSearch.
                if (query.isNotEmpty()) {
                    // throttle
                    for (i in 1..25) {
                        if (cancelled) break
                        Thread.sleep(10)
                    }
                }

                if (!cancelled) {
                    val result: PlaceSearchResult
                    synchronized(networkLock) {
                        // runBlocking holds this worker thread until loadPlaceSearch finishes. The
                        // lock stays held during the call, so a later network search waits for
                        // this one to end.
                        val request = runBlocking {
                            loadPlaceSearch(this@PlaceSearchActivity, query)
                        }
                        result = PlaceSearchResult(request.places, request.attribution, request.notice)
                    }

                    foregroundHandler.obtainMessage(MSG_NETWORK_RESULT, result).sendToTarget()
                }
            }

            override fun onCancel() {
                cancelled = true
            }
        }

        // The item animator is removed, so replacing whole sections on every keystroke is not
        // animated.
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = null
        recyclerView.addItemDecoration(DividerDecoration(this))
        adapter = SearchAdapter()
        recyclerView.adapter = adapter

        // The initial text is used only on a fresh launch. After recreation, the EditText keeps
        // its own text. The text is set before the TextWatcher is added, so it does not start a
        // search; startSearch is called later instead.
        if (savedInstanceState == null && intent.hasExtra("initial_text")) {
            editText.setText(intent.getStringExtra("initial_text"))
        }
        query = editText.text.toString().trim()
        editText.setSelection(editText.text.length)
        editText.addTextChangedListener(this)
        updateClearButton()

        val manager = ContentManager.getInstance()

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.place_search)

        // If the main database cannot be loaded, the screen closes without searching, because the
        // local group needs it.
        if (manager.ensureMainDatabaseLoaded()) {
            startSearch()
        } else {
            finish()
        }
    }

    private fun updateClearButton() {
        clearButton.visibility = if (editText.text.toString().isEmpty()) View.INVISIBLE else View.VISIBLE
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // unused
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // unused
    }

    /**
     * Each edit updates the query, the highlight used by PlaceAdapter and the clear button, and
     * then starts a new search across all three groups.
     */
    override fun afterTextChanged(s: Editable) {
        query = s.toString().trim()
        adapter.locationItem.highlightQuery = query
        updateClearButton()
        startSearch()
    }

    override fun onPlaceSelected(place: Place) {
        when {
            place is StationPlace -> AnalyticsManager.instance.logListItemClick("station")
            place is Stop -> AnalyticsManager.instance.logListItemClick("stop")
            place === InvalidPlace.instance -> AnalyticsManager.instance.logListItemClick("choose_from_map")
            place === CurrentLocation.instance -> AnalyticsManager.instance.logListItemClick("current_location")
            else -> AnalyticsManager.instance.logListItemClick("place")
        }

        // Only the pick-from-map entry opens MapSearchActivity. Its answer comes back in
        // onActivityResult. Every other entry, including current location, is returned at once.
        if (place === InvalidPlace.instance) {
            startActivityForResult(Intent(this, MapSearchActivity::class.java), REQUEST_CODE_PICK_FROM_MAP)
        } else {
            placeSelected(place)
        }
    }

    override fun onPlaceLongClick(place: Place): Boolean {
        when {
            place is StationPlace -> AnalyticsManager.instance.logListItemLongClick("station")
            place is Stop -> AnalyticsManager.instance.logListItemLongClick("stop")
            place === InvalidPlace.instance -> AnalyticsManager.instance.logListItemLongClick("choose_from_map")
            place === CurrentLocation.instance -> AnalyticsManager.instance.logListItemLongClick("current_location")
            else -> AnalyticsManager.instance.logListItemLongClick("place")
        }

        // A long press on a real place copies its title into the field. That runs afterTextChanged
        // and a new search, and returning true consumes the press. The two special entries return
        // false.
        if (place !== CurrentLocation.instance && place !== InvalidPlace.instance) {
            editText.setText(place.title)
            editText.setSelection(editText.text.length)
            return true
        }
        return false
    }

    /**
     * The chosen place is stored in the search history before the result Intent is set, so it
     * shows among the fixed items the next time the field is blank.
     */
    private fun placeSelected(place: Place) {
        PlaceSearchHistory.INSTANCE.add(place)
        val result = Intent()
        result.putExtra("result", place)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled map pick changes nothing, and the search screen stays open.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_CODE_PICK_FROM_MAP -> {
                // A place picked on the map goes through placeSelected like a list choice, so it
                // is also added to history.
                val place = data!!.getParcelableExtra<Parcelable>("result")!! as Place
                placeSelected(place)
            }
        }
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_FIXED_RESULT -> {
                val result = msg.obj as PlaceSearchResult
                adapter.fixedItems.setList(result.items)
            }
            MSG_LOCAL_RESULT -> {
                val result = msg.obj as PlaceSearchResult
                adapter.localItems.setList(result.items)
            }
            MSG_NETWORK_RESULT -> {
                val result = msg.obj as PlaceSearchResult
                adapter.headerItem.setEnabled(true)
                // For example, a network result with no places shows the empty view, using the
                // notice text if there is one. A non-empty result hides the loading state.
                adapter.headerItem[0].state = if (result.items.isEmpty()) NetworkHeaderItem.STATE_EMPTY else NetworkHeaderItem.STATE_INITIALIZED
                adapter.headerItem[0].attribution = result.attribution
                adapter.headerItem[0].notice = result.notice
                adapter.headerItem.notifyChanged(null)
                // The footer shows only when the attribution has non-empty text or HTML. If not,
                // it is hidden, so an old attribution does not stay on screen.
                if (result.attribution != null && (!result.attribution!!.text.isNullOrEmpty() || !result.attribution!!.html.isNullOrEmpty())) {
                    adapter.footerItem.setEnabled(true)
                    adapter.footerItem[0].attribution = result.attribution
                    adapter.footerItem.notifyChanged(null)
                } else {
                    adapter.footerItem.setEnabled(false)
                }
                adapter.networkItems.setList(result.items)
            }
        }
    }

    override fun onRefresh() {
        permissionHelper.requestOnFragmentManager(supportFragmentManager, object : LocationPermission.PermissionCallback {
            override fun onResult(success: Boolean) {
                // The permission row is hidden after the request finishes, whether or not
                // permission was granted.
                adapter.permissionItem.setEnabled(false)
            }
        })
    }

    @OnClick(R.id.clear_button)
    fun onClearButtonClick(v: View) {
        // Clearing the text runs afterTextChanged with an empty query, which brings back the
        // history and special entries.
        editText.setText("")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.instance.setCurrentScreen(this, "place_search", null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("session_id", sessionId)
    }

    /**
     * Cancels all three groups, puts the network section into its loading state, and queues the
     * same SearchQuery on each group. The fixed and local sections keep their old lists until new
     * results arrive.
     */
    private fun startSearch() {
        val query = this.query
        val searchQuery = SearchQuery(query)

        fixedWorkerGroup.cancel()
        localWorkerGroup.cancel()
        networkWorkerGroup.cancel()

        // A blank query makes PlaceAdapter show the history icon. Zero means no forced icon.
        adapter.locationItem.forcedIconRes = if (TextUtils.isEmpty(query)) R.drawable.ic_search_history_mtrl_alpha else 0

        adapter.headerItem.setEnabled(true)
        adapter.headerItem[0].state = NetworkHeaderItem.STATE_INITIALIZING
        adapter.headerItem.notifyChanged(null)
        // Old network results are cleared at once. The fixed and local lists are only replaced
        // when their results arrive.
        adapter.networkItems.setList(null)

        if (!fixedWorkerGroup.queue.contains(searchQuery)) {
            fixedWorkerGroup.queue.addLast(searchQuery)
        }
        if (!localWorkerGroup.queue.contains(searchQuery)) {
            localWorkerGroup.queue.addLast(searchQuery)
        }
        if (!networkWorkerGroup.queue.contains(searchQuery)) {
            networkWorkerGroup.queue.addLast(searchQuery)
        }
    }

    /**
     * The object queued on each worker group. startSearch makes one for each search and passes it
     * to all three groups.
     */
    internal class SearchQuery(var query: String)

    /**
     * attribution and notice are only set by the network worker. The fixed and local results keep
     * the default nulls.
     */
    internal class PlaceSearchResult(var items: List<Place>, var attribution: Attribution? = null, var notice: Notice? = null)

    /**
     * Puts all sections into one list, in this order: dummy row, permission row, fixed, local,
     * network header, network results, footer. Each row is bound by the first registered binder
     * that accepts it.
     */
    internal inner class SearchAdapter : DelegateAdapter<CompositeCollection<*>>(), DividerDecoration.Callback {

        /**
         * The permission row starts enabled only when location permission is missing.
         */
        val permissionItem = SingleItemCollection(ITEM_PERMISSION, !permissionHelper.hasLocationPermission())
        val fixedItems = ListCollection<Place>()
        val localItems = ListCollection<Place>()
        val networkItems = ListCollection<Place>()
        val footerItem = SingleItemCollection<NetworkFooterItem>(NetworkFooterItem())
        val headerItem = SingleItemCollection<NetworkHeaderItem>(NetworkHeaderItem())
        val locationItem: PlaceAdapter

        init {
            val items = CompositeCollection<Any>()
            items.add(LeafNode(ITEM_DUMMY))
            items.add(permissionItem)
            items.add(fixedItems)
            items.add(localItems)
            items.add(headerItem)
            items.add(networkItems)
            items.add(footerItem)
            this.items = items
            // The header and footer start hidden. startSearch turns the header on, and
            // handleMessage turns the footer on when there is an attribution.
            headerItem.setEnabled(false)
            footerItem.setEnabled(false)
            locationItem = PlaceAdapter(this@PlaceSearchActivity)

            registerItemBinder(DummyAdapter())
            registerItemBinder(LocationPermissionAdapter(this@PlaceSearchActivity))
            registerItemBinder(locationItem)
            registerItemBinder(NetworkHeaderItemBinder())
            registerItemBinder(NetworkFooterItemBinder())
        }

        /**
         * The dummy row is checked by reference against ITEM_DUMMY. The dummy, header and footer
         * rows get no divider, and every place row and the permission row do.
         */
        override fun hasDivider(position: Int): Boolean {
            val o = items!![position]
            return o !== ITEM_DUMMY && o !is NetworkHeaderItem && o !is NetworkFooterItem
        }
    }

    /**
     * Holds what the network header row shows: the loading state, and the attribution and notice
     * from the latest network result.
     */
    class NetworkHeaderItem(
        var state: Int = STATE_INITIALIZING,
        var attribution: Attribution? = null,
        var notice: Notice? = null
    ) {

        companion object {
            const val STATE_INITIALIZING = 0
            const val STATE_INITIALIZED = 1
            const val STATE_EMPTY = 2
        }
    }

    class NetworkFooterItem(
        var attribution: Attribution? = null
    )

    class NetworkHeaderItemBinder : ItemBinder<NetworkHeaderItem, NetworkHeaderItemBinder.ViewHolder>() {

        override fun isForItem(item: Any): Boolean {
            return item is NetworkHeaderItem
        }

        override fun onBindItem(holder: ViewHolder, item: NetworkHeaderItem, payloads: List<Any>) {
            holder.headerView.visibility = View.VISIBLE
            // The loading view shows only in the INITIALIZING state, and the empty view only in
            // the EMPTY state. In the INITIALIZED state both are hidden.
            holder.loadingView.visibility = if (item.state == NetworkHeaderItem.STATE_INITIALIZING) View.VISIBLE else View.GONE
            holder.emptyView.visibility = if (item.state == NetworkHeaderItem.STATE_EMPTY) View.VISIBLE else View.GONE
            if (item.state == NetworkHeaderItem.STATE_EMPTY) {
                // The notice text replaces the default "no results" string when the network result
                // has one.
                val text = item.notice?.text ?: holder.emptyView.context.getString(R.string.places_no_results)
                holder.emptyView.text = text
            }
            // The attribution image view is shown only when the attribution's image is exactly
            // "google". A null attribution hides it.
            holder.attributionView.visibility = if ("google" == item.attribution?.image) View.VISIBLE else View.GONE
        }

        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
            val view = inflater.inflate(R.layout.row_place_network_header, parent, false)
            return ViewHolder(view)
        }

        class ViewHolder(itemView: View) : ItemViewHolder(itemView) {
            @BindView(R.id.header_view) lateinit var headerView: View
            @BindView(R.id.attribution_view) lateinit var attributionView: View
            @BindView(R.id.loading_view) lateinit var loadingView: View
            @BindView(R.id.empty_view) lateinit var emptyView: TextView

            init {
                ButterKnife.bind(this, itemView)
            }
        }
    }

    class NetworkFooterItemBinder : ItemBinder<NetworkFooterItem, NetworkFooterItemBinder.ViewHolder>() {

        override fun isForItem(item: Any): Boolean {
            return item is NetworkFooterItem
        }

        override fun onBindItem(holder: ViewHolder, item: NetworkFooterItem, payloads: List<Any>) {
            val attribution = item.attribution
            // HTML wins over plain text. On API 24 and later it is parsed in compact mode, and on
            // older versions with the one-argument call. A link movement method is used so the
            // links can be tapped.
            val movementMethod = if (attribution?.html != null) {
                val html = attribution?.html!!
                holder.attributionView.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT) else Html.fromHtml(html)
                BetterLinkMovementMethod.getInstance()
            } else {
                holder.attributionView.text = attribution?.text
                null
            }
            // Setting the movement method every time, even to null for plain text, clears link
            // handling left on a reused view.
            holder.attributionView.movementMethod = movementMethod
        }

        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
            val view = inflater.inflate(R.layout.row_place_network_footer, parent, false)
            return ViewHolder(view)
        }

        class ViewHolder(itemView: View) : ItemViewHolder(itemView) {
            @BindView(R.id.attribution_view) lateinit var attributionView: TextView

            init {
                ButterKnife.bind(this, itemView)
            }
        }
    }

    companion object {

        private const val REQUEST_CODE_PICK_FROM_MAP = 1

        private const val ITEM_DUMMY = "dummy-item-cookie"
        private const val ITEM_PERMISSION = "location-permission-item-cookie"

        /**
         * These codes must stay different from each other, because handleMessage uses msg.what to
         * pick the section a result goes into.
         */
        private const val MSG_FIXED_RESULT = 1
        private const val MSG_LOCAL_RESULT = 2
        private const val MSG_NETWORK_RESULT = 3
    }
}
