/*
 * Immutable settings for trip planning: a walking limit and speed, a transfer delay and an
 * accessibility flag, with equality and hashing over all four.
 */
package app.planner.api;

public final class TripPlanConfig
{

    /**
     * Combines the fields with multiplier 31, taking walkSpeed through its raw float bits, and
     * adds 1 when accessibleOnly is set. For example, all zero with accessibleOnly true gives 1.
     */
    public int hashCode()
    {
        int j = 1;
        int result = maxWalkDistance;
        result = result * 31 + Float.floatToIntBits(walkSpeed);
        result = result * 31 + transferDelay;
        result *= 31;
        int j1 = accessibleOnly ? 1 : 0;
        if(j1 == 0)
            j = j1;
        return result + j;
    }

    public String toString()
    {
        return (new StringBuilder()).append("TripPlanConfig(maxWalkDistance=").append(maxWalkDistance).append(", walkSpeed=").append(walkSpeed).append(", transferDelay=").append(transferDelay).append(", accessibleOnly=").append(accessibleOnly).append(")").toString();
    }

    public final int maxWalkDistance;
    public final float walkSpeed;
    public final int transferDelay;
    public final boolean accessibleOnly;

    /**
     * Stores the values exactly as given, with no range checks.
     */
    public TripPlanConfig(int maxWalkDistance, float walkSpeed, int transferDelay, boolean accessibleOnly)
    {
        this.maxWalkDistance = maxWalkDistance;
        this.walkSpeed = walkSpeed;
        this.transferDelay = transferDelay;
        this.accessibleOnly = accessibleOnly;
    }

    public boolean equals(Object obj)
    {
        if(this != obj)
        {
            if(obj instanceof TripPlanConfig)
            {
                if(maxWalkDistance == ((TripPlanConfig)obj).maxWalkDistance) {
                    // Float.compare agrees with the bit-based hash: NaN equals NaN while 0.0 and
                    // -0.0 differ, so equal configs always hash alike.
                    if(Float.compare(walkSpeed, ((TripPlanConfig)obj).walkSpeed) == 0) {
                        if(transferDelay == ((TripPlanConfig)obj).transferDelay)
                            if(accessibleOnly == ((TripPlanConfig)obj).accessibleOnly) return true;
                    }
                }
            } else
            {
                return false;
            }
            return false;
        } else
        {
            return true;
        }
    }


}
