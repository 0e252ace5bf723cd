package app.directions.model

/**
 * Each code is a fixed integer per constant, independent of ordinal.
 */
enum class TripTimeType(val code: Int) {
    DEPART_NOW(1), // Leave now
    DEPART_AT(2), // Depart at
    ARRIVE_BY(3); // Arrive by

    companion object {
        /** The constant with the given code; throws on an unknown code. */
        fun fromCode(code: Int): TripTimeType = values().first { it.code == code }
    }
}
