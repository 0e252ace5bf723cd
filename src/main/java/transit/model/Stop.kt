package transit.model

import app.transit.id.StopId

/** A place made of one or more stops of the feed: a stop or a station. */
interface Stop : Place {
    /**
     * A list: a single stop has one id, a station several.
     */
    val stopIds: List<StopId>
    val isVisible: Boolean
}
