package app.filter;

import kotlin.jvm.internal.Intrinsics;

import sail.filter.BralaVex;

import sail.filter.SailPoint;

/**
 * bralaVex must be non-null, but sailPoint may be null. equals compares through areEqual and the
 * hash uses 0 for null, so two rows with no point can still be equal.
 */
public final class RankingPoint {
    private final int        logNumber;
    private final BralaVex    bralaVex;
    private final SailPoint  sailPoint;

    public RankingPoint(int logNumber, BralaVex bralaVex, SailPoint sailPoint) {
        Intrinsics.checkNotNullParameter(bralaVex, "bralaVex");
        this.logNumber = logNumber;
        this.bralaVex = bralaVex;
        this.sailPoint = sailPoint;
    }

    public final BralaVex getBralaVex() {
        return this.bralaVex;
    }

    public final SailPoint getSailPoint() {
        return this.sailPoint;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof RankingPoint)) {
            return false;
        } else {
            RankingPoint  rankingPoint = (RankingPoint)object;
            if (this.logNumber != rankingPoint.logNumber) {
                return false;
            } else if (!Intrinsics.areEqual(this.bralaVex, rankingPoint.bralaVex)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.sailPoint, rankingPoint.sailPoint);
            }
        }
    }

    /**
     * Mixes the same three fields as equals. The result depends on the equals and hashCode of
     * BralaVex and SailPoint.
     */
    public int hashCode() {
        int  result = (Integer.hashCode(this.logNumber) * 31 + this.bralaVex.hashCode()) * 31;
        SailPoint sailPoint = this.sailPoint;
        return result + (sailPoint == null ? 0 : sailPoint.hashCode());
    }

    public String toString() {
        int logNumber = this.logNumber;
        BralaVex bralaVex = this.bralaVex;
        SailPoint sailPoint = this.sailPoint;
        return "RankingPoint(logNumber=" + logNumber + ", bralaVex=" + bralaVex + ", sailPoint=" + sailPoint + ")";
    }
}
