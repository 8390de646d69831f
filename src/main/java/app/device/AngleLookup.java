/*
 * Approximates atan2 in degrees from eight precomputed tables, one per octant. initTables fills
 * all of them from one arctangent sweep over ratios 0 to 1. lookupAngle picks a table by the signs
 * of x and y and by which magnitude is larger, then indexes it with the smaller magnitude over the
 * larger. The (int) cast truncates that ratio down to a multiple of 1/10000.
 */
package app.device;

public abstract class AngleLookup {
    private static final double[] angleOct0 = new double[10001];
    private static final double[] angleOct1 = new double[10001];
    private static final double[] angleOct2 = new double[10001];
    private static final double[] angleOct3 = new double[10001];
    private static final double[] angleOct4 = new double[10001];
    private static final double[] angleOct5 = new double[10001];
    private static final double[] angleOct6 = new double[10001];
    private static final double[] angleOct7 = new double[10001];

    // Table-based atan2(y, x) in degrees; initTables() has to run first.
    public static final double lookupAngle(double y, double x) {
        if (!(y < 0.0d)) {
            // Example: y = 2, x = -1 gives index 5000 and atan(0.5) ≈ 26.57°, so angleOct5 returns
            // 90 + 26.57 = 116.57°, the same as atan2.
            return x < 0.0d ? y > -x ? angleOct5[(int) ((-x) / y * 10000)] : angleOct1[(int) (y / (-x) * 10000)] : y > x ? angleOct4[(int) (x / y * 10000)] : angleOct0[(int) (y / x * 10000)];
        }
        if (!(x < 0.0d)) {
            double negY = -y;
            return negY > x ? angleOct6[(int) (x / negY * 10000)] : angleOct2[(int) (negY / x * 10000)];
        }
        return y < x ? angleOct7[(int) (x / y * 10000)] : angleOct3[(int) (y / x * 10000)];
    }

    public static final void initTables() {
        for (int i = 0; i < 10001; i++) {
            double baseAngle = Math.atan2((double) i / 10000 * 1.0d, 1.0d);
            angleOct0[i] = Math.toDegrees(baseAngle);
            angleOct1[i] = Math.toDegrees(3.141592653589793d - baseAngle);
            angleOct2[i] = Math.toDegrees(-baseAngle);
            angleOct3[i] = Math.toDegrees(-3.141592653589793d + baseAngle);
            angleOct4[i] = Math.toDegrees(1.5707963267948966d - baseAngle);
            angleOct5[i] = Math.toDegrees(1.5707963267948966d + baseAngle);
            angleOct6[i] = Math.toDegrees(baseAngle + -1.5707963267948966d);
            angleOct7[i] = Math.toDegrees(-1.5707963267948966d - baseAngle);
        }
    }
}
