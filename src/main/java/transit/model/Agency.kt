/*
 * A route operator: its name, optional code, contact links and fare page.
 */
package transit.model

interface Agency {
    val name: String
    val code: String?
    val url: String?
    val phone: String?
    val fareUrl: String? get() = null
}
