package sail.filter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pairs a SailPoint with an optional number, and compares and hashes the two together.
 */
public final class SailPointWithValue {

    private final SailPoint sailPoint;

    private final Float value;

    public SailPointWithValue(SailPoint sailPoint, Float value){
        this.sailPoint = sailPoint;
        this.value = value;
    }

    public final SailPoint getSailPoint(){
        return this.sailPoint;
    }

    public final Float getValue(){
        return this.value;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(!(o instanceof SailPointWithValue)) {
            return false;
        }
        SailPointWithValue sailPointWithValue = (SailPointWithValue)o;
        if (!Intrinsics.areEqual(this.sailPoint, sailPointWithValue.sailPoint)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.value, sailPointWithValue.value)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Needs a non-null sailPoint; a null value adds 0 to the hash.
        int ret = this.sailPoint.hashCode() * 31;
        Float value = this.value;
        return ret + (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return "SailPointWithValue(sailPoint=" + this.sailPoint + ", value=" + this.value + ")";
    }
}
