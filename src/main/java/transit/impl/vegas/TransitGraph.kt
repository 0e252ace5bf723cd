package transit.impl.vegas

/** A native timetable graph for a time window, shared by path searches over that window. */
class TransitGraph(@JvmField val handle: Long) {
    /**
     * These stay 0 and false until assigned; the handle does not carry them.
     */
    @JvmField
    var startTime = 0L
    @JvmField
    var accessibleOnly = false
}
