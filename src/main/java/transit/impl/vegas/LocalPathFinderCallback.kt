package transit.impl.vegas

import transit.impl.vegas.model.NativePathInfo

/** Receives the paths a PathFinder finds; returning false stops the search. */
interface LocalPathFinderCallback {
    /**
     * Called for every path found while the search runs; true asks for more.
     */
    fun handleSearchResult(pathInfo: NativePathInfo): Boolean
}
