package transit.model.views

/** A direction of a line with its stops in order. */
interface RouteDirection2 {
    val id: Int
    val name: String
    val stops: Array<out RouteStop>
    val isDepot: Boolean
}
