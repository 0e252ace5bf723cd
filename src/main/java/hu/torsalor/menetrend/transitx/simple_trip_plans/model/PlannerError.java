/*
 * Plain holder for an error id, two message texts and a string list.
 */
package hu.torsalor.menetrend.transitx.simple_trip_plans.model;

import java.util.List;

public class PlannerError {
    public int id;
    public String msg;
    public String message;
    public List<String> missing;
}
