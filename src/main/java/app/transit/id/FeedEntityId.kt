package app.transit.id

/** An entity of a transit feed, named by the feed's id and the entity's id within that feed. */
interface FeedEntityId {
    /**
     * Both parts together name an entity, since entityId alone is only scoped to its feed.
     */
    val feedId: String
    val entityId: String
}
