/*
 * Two parallel twelve-entry hour tables read by index; each start hour is below the matching end
 * hour.
 */
package app.schedule.tables;

public final class ScheduleTables {

    public static final ScheduleTables INSTANCE = new ScheduleTables();

    public static final int[] dayStartHours = new int[]{8, 8, 8, 8, 7, 7, 7, 7, 8, 8, 8, 8};

    public static final int[] dayEndHours = new int[]{17, 18, 19, 20, 21, 21, 21, 21, 22, 19, 18, 17};
}
