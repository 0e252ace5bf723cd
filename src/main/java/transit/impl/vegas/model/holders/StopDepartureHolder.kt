package transit.impl.vegas.model.holders

import androidx.annotation.Keep
import transit.impl.vegas.model.NativeStopTime

/**
 * Departures at stops in time order; currentIndex is the first one at or after the requested time.
 * The other values go into the result as they are.
 */
class StopDepartureHolder @Keep constructor(
    @JvmField val stopTimes: Array<NativeStopTime>,
    @JvmField val currentIndex: Int,
    @JvmField val totalCount: Int,
    @JvmField val trips: Int,
    @JvmField val routes: Int,
    @JvmField val stops: Boolean,
    @JvmField val feeds: Boolean
)
