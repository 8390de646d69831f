/*
 * Immutable text string with an x and y float position, compared, hashed and printed as a value.
 */
package app.filter;

import kotlin.jvm.internal.Intrinsics;

public final class PositionedText {
    private final String text;
    private final float x;
    private final float y;

    public PositionedText(String text, float x, float y) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
        this.x = x;
        this.y = y;
    }

    public final String getText() {
        return this.text;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    /**
     * Floats are compared with Float.compare rather than ==, so NaN matches NaN while 0.0 and -0.0
     * count as different. This keeps equals consistent with Float.hashCode.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof PositionedText)) {
            return false;
        } else {
            PositionedText positionedText = (PositionedText)object;
            if (!Intrinsics.areEqual(this.text, positionedText.text)) {
                return false;
            } else if (Float.compare(this.x, positionedText.x) != 0) {
                return false;
            } else {
                return Float.compare(this.y, positionedText.y) == 0;
            }
        }
    }

    /**
     * Hashes the same three fields that equals compares, so equal instances share a hash.
     */
    public int hashCode() {
        return (this.text.hashCode() * 31 + Float.hashCode(this.x)) * 31 + Float.hashCode(this.y);
    }

    /**
     * Prints under the label StringWithCoordinates, for example StringWithCoordinates(text=Start,
     * x=10.0, y=20.5).
     */
    public String toString() {
        String text = this.text;
        float x = this.x;
        float y = this.y;
        return "StringWithCoordinates(text=" + text + ", x=" + x + ", y=" + y + ")";
    }
}
