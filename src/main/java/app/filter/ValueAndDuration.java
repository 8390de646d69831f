/*
 * Mutable pair of a float value and a float duration, compared, hashed and printed as a value.
 */
package app.filter;

public final class ValueAndDuration {
    private float value;
    private float duration;

    public ValueAndDuration(float value, float duration) {
        this.value = value;
        this.duration = duration;
    }

    public final float getDuration() {
        return this.duration;
    }

    public final float getValue() {
        return this.value;
    }

    public final void setDuration(float duration) {
        this.duration = duration;
    }

    public final void setValue(float value) {
        this.value = value;
    }

    /**
     * Uses Float.compare, so NaN equals NaN and 0.0 differs from -0.0, consistent with
     * Float.hashCode.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ValueAndDuration)) {
            return false;
        } else {
            ValueAndDuration o2 = (ValueAndDuration)o;
            if (Float.compare(this.value, o2.value) != 0) {
                return false;
            } else {
                return Float.compare(this.duration, o2.duration) == 0;
            }
        }
    }

    /**
     * The hash depends on both mutable fields, so calling a setter on an instance held in a
     * HashSet or used as a HashMap key makes it unfindable there.
     */
    public int hashCode() {
        return Float.hashCode(this.value) * 31 + Float.hashCode(this.duration);
    }

    public String toString() {
        float value = this.value;
        float duration = this.duration;
        return "ValueAndDuration(value=" + value + ", duration=" + duration + ")";
    }

}
