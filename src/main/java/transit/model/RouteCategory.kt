/*
 * A group of routes with a native id, a name and a colour.
 */
package transit.model

interface RouteCategory {
    val nativeId: Int
    val name: String
    val color: Int
}
