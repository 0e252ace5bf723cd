/*
 * One direction of a route: a numeric id, a name and a description.
 */
package transit.model.views

interface RouteDirection {
    val directionId: Int
    val name: String
    val description: String
}
