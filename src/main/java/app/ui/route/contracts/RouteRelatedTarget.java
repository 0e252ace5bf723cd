/*
 * Declares no methods and serves purely as a type that classes can implement.
 */
package app.ui.route.contracts;

public interface RouteRelatedTarget {}
