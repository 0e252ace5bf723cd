package transit.model

import android.graphics.Color
import android.os.Parcelable
import androidx.core.graphics.ColorUtils
import app.transit.id.RouteId

/** A transit route, as listed by stops, departures and service alerts. */
interface AlertRoute : Parcelable {
    val routeId: RouteId
    val nativeId: Int
    val name: String
    val shortName: String
    val longName: String
    /**
     * May lack an alpha byte: textColor forces it opaque first, so 0x00FFFF00 (yellow) measures
     * about 0.93 luminance and gets black text.
     */
    val color: Int
    val type: Int
    val agency: Agency
    val isBidirectional: Boolean
    val isLoop: Boolean
    val isExpress: Boolean
    val isNightService: Boolean

    /** Black on light route colors, white on dark ones. */
    val textColor: Int get() = if (ColorUtils.calculateLuminance(color or 0xFF000000.toInt()) > 0.5) Color.BLACK else Color.WHITE
}
