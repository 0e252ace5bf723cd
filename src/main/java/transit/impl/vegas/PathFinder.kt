package transit.impl.vegas

import transit.model.Place

/** A native journey finder of a Database; runs over a TransitGraph. */
class PathFinder(@JvmField val handle: Long) {
    external fun prepareImpl(finder: Long, graph: Long, flags: Long, maxTransfers: Int, walkSpeed: Float, boardingSlack: Int)
    /**
     * Hands each path found to callback, which can stop the search by returning false.
     */
    external fun runImpl(finder: Long, callback: LocalPathFinderCallback, timestamp: Long, arriveBy: Boolean, source: Place, destination: Place, maxResults: Int): Int
    external fun interruptImpl(finder: Long)
}
