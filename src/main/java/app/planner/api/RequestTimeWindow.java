/*
 * Value object for a departure query window: a base timestamp, time spans and result counts in
 * each direction, and whether to continue past midnight. Equality and hashing cover all six
 * fields, so equal windows behave as equal map keys.
 */
package app.planner.api;

public final class RequestTimeWindow
{

    /**
     * Folds the five ints with multiplier 31 and adds 1 when continueMidnight is set, else 0; int
     * overflow wraps. For example, baseTimestamp 1 with the rest 0 gives 31^5 = 28629151, or
     * 28629152 when continueMidnight is set.
     */
    public int hashCode()
    {
        int j = 1;
        int result = ((baseTimestamp * 31 + forwardTime) * 31 + forwardCount) * 31;
        result += backwardTime;
        result = result * 31 + backwardCount;
        result *= 31;
        int j2 = continueMidnight ? 1 : 0;
        if(j2 == 0)
            j = j2;
        return result + j;
    }

    public String toString()
    {
        return (new StringBuilder()).append("TimeFilter(baseTimestamp=").append(baseTimestamp).append(", forwardTime=").append(forwardTime).append(", forwardCount=").append(forwardCount).append(", backwardTime=").append(backwardTime).append(", backwardCount=").append(backwardCount).append(", continueMidnight=").append(continueMidnight).append(")").toString();
    }

    /**
     * An all-zero window with continueMidnight false; its hash is 0.
     */
    public RequestTimeWindow() {
        this(0, 0, 0, 0, 0, false);
    }

    public RequestTimeWindow(int baseTimestamp, int forwardTime, int forwardCount, int backwardTime, int backwardCount, boolean continueMidnight) {
        this.baseTimestamp = baseTimestamp;
        this.forwardTime = forwardTime;
        this.forwardCount = forwardCount;
        this.backwardTime = backwardTime;
        this.backwardCount = backwardCount;
        this.continueMidnight = continueMidnight;
    }

    public final int baseTimestamp;
    public final int forwardTime;
    public final int forwardCount;
    public final int backwardTime;
    public final int backwardCount;
    public final boolean continueMidnight;

    /**
     * Equal only to another RequestTimeWindow with all six fields the same; any other type gives
     * false.
     */
    public boolean equals(Object o)
    {
        if(this == o)
            return true;
        if(o instanceof RequestTimeWindow)
        {
            if(baseTimestamp == ((RequestTimeWindow)o).baseTimestamp) {
                if(forwardTime == ((RequestTimeWindow)o).forwardTime)
                    if(forwardCount == ((RequestTimeWindow)o).forwardCount)
                        if(backwardTime == ((RequestTimeWindow)o).backwardTime)
                            if(backwardCount == ((RequestTimeWindow)o).backwardCount)
                                if(continueMidnight == ((RequestTimeWindow)o).continueMidnight) return true;
            }
        }
        return false;
    }


}
