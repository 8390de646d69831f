package app.stats

import org.apache.commons.math3.stat.correlation.PearsonsCorrelation

/** Pearson's r of two series of the same length. */
class Correlation {
    /** Throws when the lengths differ or fewer than two pairs are given; NaN when a series is constant. */
    fun correlate(x: FloatArray, y: FloatArray): Double =
        PearsonsCorrelation().correlation(DoubleArray(x.size) { x[it].toDouble() }, DoubleArray(y.size) { y[it].toDouble() })
}
