package app.transit.format

/**
 * Precomputed stop count labels for counts 0 to 8, plus the parts of a label with a stop name
 * that come before and after that name.  Call [populateLabels] after changing a format to
 * rebuild the labels.
 */
object StopCountLabels {
    /** Format string with a %d (number of stops) to build each entry with stops labels. */
    @JvmField
    var stopCountFormat = "%1\$d stops"
    /**
     * Format string where %1$d is the number of stops and %2$s is the stop name.
     */
    @JvmField
    var stopNameCountFormat = "%2\$s, %1\$d stops"
    /** List of stops count labels indexed by count.  */
    lateinit var countLabels : Array<String>
    /** Text before the stop name in each named label, indexed by count.  */
    lateinit var nameLabels : Array<String>
    /** Text after the stop name in each named label, indexed by count.  */
    lateinit var suffixLabels : Array<String>

    /**
     * Runs once on first access, so the arrays are filled before any reader sees them.
     */
    init {
        populateLabels()
    }
    @JvmStatic
    fun populateLabels() {
        val counts = ArrayList<String>()
        val names = ArrayList<String>()
        val suffixes = ArrayList<String>()

        // Fills nine entries, so valid indexes are 0 to 8; any larger count is out of bounds.
        for (index in 0..8) {
            val entry = String.format(stopCountFormat, index)
            counts.add(entry)

            // Format with a marker in place of the stop name, then split around it
            val nameEntry = String.format(stopNameCountFormat, index, "=#>-MARKER-<#=")
            // Yields -1 if the format has no %2$s, and substring then throws; a stop name
            // containing the marker text is not at risk, since only the format is searched.
            val nameSeparator = nameEntry.indexOf("=#>-MARKER-<#=")
            names.add(nameEntry.substring(0, nameSeparator))
            // 14 is the length of the marker, so the suffix starts right after it.
            suffixes.add(nameEntry.substring(nameSeparator + 14))
        }

        // Each array is replaced whole, so a reader never sees a partly rebuilt array.
        countLabels = counts.toTypedArray()
        nameLabels = names.toTypedArray()
        suffixLabels = suffixes.toTypedArray()
    }
}
