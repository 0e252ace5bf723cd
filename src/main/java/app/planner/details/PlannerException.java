/*
 * Checked exception built from a PlannerError; it calls the no-argument super constructor, so it
 * has no message or cause.
 */
package app.planner.details;

import hu.torsalor.menetrend.transitx.simple_trip_plans.model.PlannerError;

public final class PlannerException extends Exception {
    public PlannerException(PlannerError error) {
        super();
    }
}
