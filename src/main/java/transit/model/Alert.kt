package transit.model

/** A service alert affecting some routes for a time span. */
interface Alert {
    val id: String
    val title: String?
    val url: String?
    val startTime: Long
    val endTime: Long
    val routes: Array<out AlertRoute>

    /**
     * Each implementation answers this itself; it is not derived from url here.
     */
    fun hasUrl(): Boolean
}
