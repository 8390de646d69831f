/*
 * Holds a set of wind and position readings along with counters and flags, each read or replaced
 * through its own accessor with no checks and no derived values. Every field starts at zero or
 * false except enabled, which starts true.
 */
package sail.filter;

public final class WindState {
    /**
     * Position is kept in doubles while the wind figures are floats; the setters accept any value,
     * with no range check on either coordinate.
     */
    private double latitude;
    private double longitude;

    private float windSpeed;

    private float heading;
    private float speed;
    private int level;

    private int mode;
    private float gust;
    private float shift;
    private float pressure;
    private int index;
    private int phase;
    private int samples;
    private int total;
    private float offset;
    private int count;
    /**
     * Starts false and changes only through setReady; nothing here sets it from the counters.
     */
    private boolean ready;

    /**
     * The only field with a non-default starting value, so a fresh state counts as enabled until
     * setEnabled(false) is called.
     */
    private boolean enabled = true;


    public final float getHeading() {
        return this.heading;
    }

    public final float getSpeed() {
        return this.speed;
    }

    public final void setHeading(float heading) {
        this.heading = heading;
    }

    public final void setSpeed(float speed) {
        this.speed = speed;
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public final boolean isReady() {
        return this.ready;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final float getWindSpeed() {
        return this.windSpeed;
    }

    public final void setWindSpeed(float windSpeed) {
        this.windSpeed = windSpeed;
    }

    public final float getGust() {
        return this.gust;
    }

    public final float getShift() {
        return this.shift;
    }

    public final void setGust(float gust) {
        this.gust = gust;
    }

    public final int getIndex() {
        return this.index;
    }

    /**
     * Stored as given, so negative indexes and counts are accepted.
     */
    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final float getPressure() {
        return this.pressure;
    }

    /**
     * total and phase are stored independently; nothing here keeps phase within total.
     */
    public final void setTotal(int total) {
        this.total = total;
    }

    public final void setPhase(int phase) {
        this.phase = phase;
    }

    public final int getPhase() {
        return this.phase;
    }

    public final int getTotal() {
        return this.total;
    }

    public final void setOffset(float offset) {
        this.offset = offset;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setSamples(int samples) {
        this.samples = samples;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Like every setter here, replaces the value outright rather than adding to it.
     */
    public final void setShift(float shift) {
        this.shift = shift;
    }

}
