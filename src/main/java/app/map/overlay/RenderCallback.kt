package app.map.overlay

/**
 * Told when a vehicle render pass has put its result on the map.
 */
fun interface RenderCallback {
    /**
     * A single abstract method, so Kotlin callers can pass a lambda.
     */
    fun onRendered()
}
