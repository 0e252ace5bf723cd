/*
 * Binds favorite rows, other than folders and separators, into a title line and an optional
 * details line. `bind` stores the item, calls `onAfterBind` to build or reuse the cached header,
 * writes filter or invalid-favorite text into the details view, then calls `onBeforeBind`. For
 * valid stop, route and directions favorites, `onBeforeBind` may replace that text with a
 * departures or trip subtitle. Both the header and the subtitle are cached on the `FavoriteItem`,
 * so each is built at most once per item. The subtitle is rebuilt only after its expiry time has
 * passed, and that time is reported to the listener whenever a response exists.
 */
package hu.torsalor.menetrend.ui.common.recycler.binders.favorites

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import app.text.format.TransitFormat
import app.favorite.stop.DirectionsFavorite
import app.favorite.stop.FolderFavorite
import app.favorite.stop.RouteFavorite
import app.favorite.stop.RouteSearchFavorite
import app.favorite.stop.SeparatorFavorite
import app.favorite.stop.StopFavorite
import app.favorite.stop.StopSearchFavorite
import app.ui.favorites.binders.FavoriteItemBinder
import app.ui.listener.ItemListener
import app.tour.span.RouteLabelSpan
import app.departures.view.DepartureTextBuilder as FavoriteDetailsFormatter
import app.departures.view.ServiceHolder as FavoriteTitleFormatter
import app.favorites.data.FavoriteItem
import app.client.util.buildHeadsigns
import app.transit.util.getSearchStatusMessage as errorText
import app.client.util.noDeparturesText
import app.transit.util.resolveColorAttribute

import butterknife.BindView

import hu.torsalor.menetrend.debrecen.R

import app.trip.result.TransitResult as StopDeparturesResponse
import app.trip.result.PathListResult as TripPlanResponse

/**
 * When `detailsFormatter` is null, stop, route and directions rows get no details line. Search and
 * invalid rows keep the text that `bind` sets.
 */
class DetailedFavoriteItemBinder(
        listener: ItemListener,
        private val favoriteTitleFormatter: FavoriteTitleFormatter,
        private val detailsFormatter: FavoriteDetailsFormatter?)
    : FavoriteItemBinder<DetailedFavoriteItemBinder.ViewHolder>(listener) {

    /**
     * Narrows the base check. Anything the base accepts is cast to `FavoriteItem`, and folder and
     * separator favorites are then rejected.
     */
    override fun isForItem(item: Any): Boolean {
        if (super.isForItem(item)) {
            val favorite = (item as FavoriteItem).favorite
            return favorite !is FolderFavorite && favorite !is SeparatorFavorite
        }
        return false
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The row is inflated with attachToRoot false, leaving the adapter to attach it to the
        // parent.
        return ViewHolder(inflater.inflate(R.layout.favorite_row, parent, false), this, this.listener)
    }

    /**
     * This is an inner class, so it reads the enclosing binder's formatters and listener directly.
     */
    inner class ViewHolder(
            itemView: View, itemBinder: FavoriteItemBinder<*>,
            listener: ItemListener
    ) : BaseViewHolder(itemView, itemBinder, listener), View.OnClickListener, View.OnLongClickListener {

        /**
         * This view is shared. `bind` puts the filter or invalid text here, and `onBeforeBind` may
         * overwrite it with the subtitle.
         */
        @BindView(R.id.favorite_details)
        lateinit var detailsView: TextView

        @BindView(R.id.alert_icon)
        lateinit var alertIconView: View

        /**
         * The early returns leave the details view and alert icon as `bind` or an earlier binding
         * left them. Only valid stop, route and directions favorites reach the subtitle logic.
         */
        override fun onBeforeBind() {
            val favorite = item.favorite
            if (!favorite.isValid) {
                return
            }
            if (favorite !is StopFavorite && favorite !is RouteFavorite && favorite !is DirectionsFavorite) {
                return
            }
            if (detailsFormatter != null) {
                detailsView.visibility = View.VISIBLE

                // With no response there is no rebuild and no listener call. The view shows the
                // cached subtitle or "...".
                item.response?.let { response ->
                    // The cached subtitle is rebuilt once it has expired
                    var subtitle = item.subtitle
                    // `subtitle.time` is compared with wall-clock milliseconds, so it acts as an
                    // expiry instant.
                    if (subtitle == null || subtitle.time < System.currentTimeMillis()) {
                        // Both formatter fields must be set before binding, or an AssertionError
                        // is thrown.
                        val context = detailsFormatter.context
                                ?: throw AssertionError("context is uninitialized in FavoriteDetailsFormatter.generateDetailsText")
                        val colors = detailsFormatter.colors
                                ?: throw AssertionError("colors is uninitialized in FavoriteDetailsFormatter.generateDetailsText")
                        when (favorite) {
                            is StopFavorite -> {
                                val result = response.lastResponse as StopDeparturesResponse
                                val detailsText = SpannableStringBuilder()
                                // `appendDepartures` writes into `detailsText` and returns the
                                // expiry that becomes the subtitle time. Stops always pass true as
                                // the last argument.
                                val expiresAt = detailsFormatter.appendDepartures(context, colors, detailsText,
                                        result.departures, true)
                                if (result.departures.isEmpty()) {
                                    // Stop favorites pass -1 where route favorites pass their
                                    // route id count.
                                    detailsText.append(noDeparturesText(context.resources, result.limit, -1, false, true))
                                }
                                subtitle = FavoriteItem.Subtitle(detailsText, expiresAt)
                            }
                            is RouteFavorite -> {
                                val result = response.lastResponse as StopDeparturesResponse
                                val detailsText = SpannableStringBuilder()
                                val expiresAt = detailsFormatter.appendDepartures(context, colors, detailsText,
                                        result.departures, favorite.nativeRouteIds.size > 1)
                                if (result.departures.isEmpty()) {
                                    detailsText.append(noDeparturesText(context.resources, result.limit, favorite.nativeRouteIds.size, false, true))
                                }
                                subtitle = FavoriteItem.Subtitle(detailsText, expiresAt)
                            }
                            is DirectionsFavorite -> {
                                val pathListResult = response.lastResponse as TripPlanResponse
                                val detailsText = SpannableStringBuilder()
                                var detailsLine: CharSequence
                                if (pathListResult.paths.isNotEmpty()) {
                                    // Only the first two paths are compared, and the one that ends
                                    // earlier wins. For example, end times 1000 and 900 select the
                                    // second path. On a tie the first path is kept.
                                    var path1 = pathListResult.paths[0]
                                    val path2 = if (pathListResult.paths.size > 1) pathListResult.paths[1] else null
                                    if (path2 != null && path1.endTime > path2.endTime) {
                                        path1 = path2
                                    }
                                    val durationH = TransitFormat.formatMinutesShort(path1.endTime - path1.startTime)
                                    detailsText.append(durationH)
                                    detailsText.append("  ")
                                    // `colors` must hold at least seven entries for this index.
                                    detailsLine = TransitFormat.buildRouteText(context, path1, colors[6])
                                } else if (pathListResult.total != 0) {
                                    detailsLine = errorText(context.resources, pathListResult.total)
                                } else {
                                    detailsLine = context.getString(R.string.planner_no_results)
                                }
                                detailsText.append(detailsLine)
                                // With Long.MAX_VALUE as the expiry, the time check never rebuilds
                                // a directions subtitle.
                                subtitle = FavoriteItem.Subtitle(detailsText, Long.MAX_VALUE)
                            }
                            else -> {
                                throw AssertionError("FavoriteDetailsFormatter.generateDetailsText called with unsupported favorite type: ${favorite.type}")
                            }
                        }
                        item.subtitle = subtitle
                    }
                    // `subtitle` is non-null here, whether it was just built or reused from the
                    // cache.
                    this@DetailedFavoriteItemBinder.listener.onItemDurationChanged(item, subtitle.time)
                }
                detailsView.text = item.subtitle?.formattedText ?: "..."
            } else {
                detailsView.visibility = View.GONE
            }
            // The icon is shown only when the response says it has expired. A missing response or
            // false hides it.
            alertIconView.visibility = if (item.response?.expired == true) View.VISIBLE else View.GONE
        }

        /**
         * Builds the header once and stores it on the item. The header's `color` value is used as
         * the title's maximum line count.
         */
        override fun onAfterBind() {
            var header = item.header
            if (header == null) {
                val favorite = item.favorite
                val database = favoriteTitleFormatter.database
                        ?: throw AssertionError("database is uninitialized in FavoriteTitleFormatter.generateHeaderData")
                val context = favoriteTitleFormatter.context
                        ?: throw AssertionError("context is uninitialized in FavoriteTitleFormatter.generateHeaderData")
                // An empty custom name counts as no name.
                val customName = favorite.properties.name?.takeIf { it.isNotEmpty() }
                header = if (!favorite.isValid) {
                    // Invalid favorites use only the custom name. When that is null, the
                    // "unnamed_entry" fallback below applies.
                    FavoriteItem.ItemHeader(customName, 1)
                } else if (favorite is RouteFavorite) {
                    val title = SpannableStringBuilder()
                    // Each found route's short name gets its own label span followed by a space.
                    // Routes the database does not return as non-null are skipped.
                    for (route in database.getRoutesByIds(favorite.nativeRouteIds)) {
                        if (route != null) {
                            val span = RouteLabelSpan(context, route)
                            val start = title.length
                            title.append(route.shortName)
                            title.setSpan(span, start, title.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            title.append(" ")
                        }
                    }
                    // Without a custom name, the stop and headsigns are appended after the route
                    // labels. For example, routes "12" and "15" at stop "Main" with headsigns A
                    // and B give "12 15 Main » A, B".
                    if (customName == null) {
                        val stop = database.getStop(favorite.nativeStopId)
                        if (stop != null) {
                            title.append(stop.name)
                        }
                        val headsignHolder = buildHeadsigns(database.getLinesForRoutesImpl(database.handle, favorite.nativeRouteIds,
                                favorite.nativeDirectionId), stop)
                        val headsigns = StringBuilder()
                        for ((headsign, info) in headsignHolder.providers) {
                            // Terminating headsigns are left out when the holder asks for it
                            if (headsignHolder.stale && info.enabled) {
                                continue
                            }
                            if (headsigns.isNotEmpty()) {
                                headsigns.append(", ")
                            }
                            headsigns.append(headsign)
                        }
                        // When every headsign was skipped or none existed, the final-stop text
                        // replaces the arrow part.
                        if (headsigns.isNotEmpty()) {
                            title.append(" \u00bb ")
                            title.append(headsigns)
                        } else {
                            title.append(", ")
                            title.append(context.getString(R.string.final_stop))
                        }
                    } else {
                        title.append(customName)
                    }
                    FavoriteItem.ItemHeader(title, 1)
                } else if (customName != null) {
                    FavoriteItem.ItemHeader(customName, 1)
                } else if (favorite is StopSearchFavorite) {
                    // Only mode "nearby" selects the nearby text. Any other mode, null included,
                    // shows the plain stops text.
                    val text = context.getString(when (favorite.mode) {
                        "nearby" -> R.string.nearby_stops
                        else -> R.string.stops
                    })
                    FavoriteItem.ItemHeader(text, 1)
                } else if (favorite is RouteSearchFavorite) {
                    FavoriteItem.ItemHeader(context.getString(R.string.schedules), 1)
                } else if (favorite is StopFavorite) {
                    val stops = database.findStopsByNativeIds(favorite.nativeStopIds)
                    val stopName: String?
                    val stopDetails: String?
                    if (stops.size > 1) {
                        stopName = stops.mapNotNull { it?.name }.distinct().joinToString(", ")
                        stopDetails = context.resources.getQuantityString(R.plurals.x_stops, stops.size, stops.size)
                    } else if (stops.size == 1) {
                        stopName = stops.firstOrNull()?.name
                        stopDetails = stops.firstOrNull()?.locationDescription
                    } else {
                        stopName = null
                        stopDetails = null
                    }
                    val title = SpannableStringBuilder()
                    if (stopName != null) {
                        title.append(stopName)
                    }
                    if (stopDetails != null) {
                        // Secondary line in a smaller, dimmed style
                        title.append("\n")
                        // The details line gets the secondary text color, with a fixed fallback,
                        // and 85% size. Both spans cover the same range.
                        val spans = arrayOf(ForegroundColorSpan(context.resolveColorAttribute(R.attr.textColorSecondary, -6710887)),
                                RelativeSizeSpan(0.85f))
                        val start = title.length
                        title.append(stopDetails)
                        for (span in spans) {
                            title.setSpan(span, start, title.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                    }
                    // Two lines are allowed only when a details line was appended.
                    FavoriteItem.ItemHeader(title, if (stopDetails == null) 1 else 2)
                } else {
                    if (favorite !is DirectionsFavorite) {
                        throw AssertionError("FavoriteTitleFormatter.generateHeaderData called with unsupported favorite type: ${favorite.type}")
                    }
                    // The title reads "from » to". A missing place is shown with its placeholder
                    // string.
                    val title = StringBuilder()
                            .append(TransitFormat.placeName(context, favorite.from, R.string.no_source_given).toString())
                            .append(" \u00bb ")
                            .append(TransitFormat.placeName(context, favorite.to, R.string.no_destination_given))
                            .toString()
                    FavoriteItem.ItemHeader(title, 1)
                }
                item.header = header
            }
            // A header with null text falls back to the generic unnamed label.
            val name = header.text ?: itemView.resources.getString(R.string.unnamed_entry)
            nameView.text = name

            // A value of 2 or more allows wrapping up to that many lines. Otherwise the title is
            // kept to one line.
            if (header.color > 1) {
                nameView.setSingleLine(false)
                nameView.maxLines = header.color
            } else {
                nameView.setSingleLine(true)
            }
        }

        override fun bind(item: FavoriteItem) {
            // The item must be set first, because every helper below reads it.
            this.item = item

            updateHandle()
            updateBackground()

            // The title is settled before any details text is decided.
            onAfterBind()

            val favorite = item.favorite
            // Stop searches show their filter as "- *filter*", and route searches use a formatted
            // string. Empty or null filters give no override.
            val nameOverride = if (favorite.isValid) {
                when (favorite) {
                    is StopSearchFavorite -> favorite.filter?.takeIf(String::isNotEmpty)?.let { "- *$it*" }
                    is RouteSearchFavorite -> favorite.filter?.takeIf(String::isNotEmpty)?.let {
                        detailsView.resources.getString(R.string.schedules_filter_x, it)
                    }
                    else -> null
                }
            } else {
                detailsView.resources.getString(R.string.favorite_invalid)
            }
            if (nameOverride != null) {
                detailsView.text = nameOverride
                detailsView.visibility = View.VISIBLE
            } else {
                // Hiding here can be undone by `onBeforeBind`, which shows the view again whenever
                // the details formatter is present.
                detailsView.visibility = View.GONE
            }

            // This runs last, so a subtitle replaces any override text for valid stop, route and
            // directions favorites.
            onBeforeBind()
        }
    }
}
