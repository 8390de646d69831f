package sail.filter

/** A box in the path view's rotated coordinates: X is longitude-like, Y latitude-like. */
class GeoBounds(val maxX: Double, val maxY: Double, val minX: Double, val minY: Double)
