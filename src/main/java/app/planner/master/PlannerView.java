package app.planner.master;

/**
 * The visual representation that shows the results from a PlannerDataSource.
 */
public interface PlannerView {
}
