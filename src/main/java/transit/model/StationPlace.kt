package transit.model

/** A group of stops shown as one place. */
interface StationPlace : Stop {
    /**
     * The member stops as objects, whereas Stop's stopIds gives only their ids.
     */
    val stops: Array<out StopPlace>
}
