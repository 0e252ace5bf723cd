package transit.model

import android.os.Parcelable

/** A named location that can be a trip's start or end; stops and stations are places too. */
interface Place : Location, Parcelable {
    val name: String

    /** The name shown to the user; places without a name of their own make one up. */
    val displayName: String get() = name

    val description: String? get() = null

    /** Id of a stored place; null for places that are not stored. */
    val placeId: String? get() = null

    /**
     * StopPlace overrides this to true; other places keep false.
     */
    val isStop: Boolean get() = false

    /** True when the name was made up rather than given. */
    val isGenerated: Boolean get() = false

    fun hasName(): Boolean = true

    /**
     * title follows displayName and subtitle follows description unless overridden.
     */
    val title: String get() = displayName

    val subtitle: String? get() = description
}
