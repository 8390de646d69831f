/*
 * Immutable pair of an int distance and a long time, compared and hashed on both fields together.
 */
package app.filter;

/**
 * Holder for a distance in meters and the leader's time.
 */
public final class DistanceWithTime {
    private final int  updistMeters;
    private final long leaderTime;

    public DistanceWithTime(int updistMeters, long leaderTime) {
        this.updistMeters = updistMeters;
        this.leaderTime = leaderTime;
    }

    public final long getLeaderTime() {
        return leaderTime;
    }

    public final int getUpdistMeters() {
        return updistMeters;
    }

    /**
     * Two instances are equal only when both the distance and the time match exactly, with no
     * tolerance.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof DistanceWithTime)) {
            return false;
        } else {
            DistanceWithTime distanceWithTime = (DistanceWithTime) object;
            if (updistMeters != distanceWithTime.updistMeters) {
                return false;
            } else {
                return leaderTime == distanceWithTime.leaderTime;
            }
        }
    }

    /**
     * Uses the same two fields as equals, so equal pairs hash alike. For example, distance 1 and
     * time 0 give 1 * 31 + 0 = 31.
     */
    public int hashCode() {
        return Integer.hashCode(updistMeters) * 31 + Long.hashCode(leaderTime);
    }

    /**
     * Prints under the label DistWithTime, for example DistWithTime(updistMeters=120,
     * leaderTime=5000).
     */
    public String toString() {
        int updistMeters = this.updistMeters;
        long leaderTime = this.leaderTime;
        return "DistWithTime(updistMeters=" + updistMeters + ", leaderTime=" + leaderTime + ")";
    }
}
