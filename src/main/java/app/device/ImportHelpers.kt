package app.device

import app.bralavex.NumberParser

// Helpers the log importers call: a CSV row's cells as numbers, and the attitude angles of the
// quaternion the VKX and VTK records carry.

/**
 * The cells of a row as numbers, in column order (null where a cell is no number); an empty list
 * when no cell is a number, so blank or text-only rows give no point.
 */
fun valuesToList(cells: Array<String>): MutableList<Any?> {
    val values = parseValues(cells)
    return if (values.all { it == null }) ArrayList() else values
}

fun Array<String>.toValueList() = valuesToList(this)

/** The cells of a row as numbers, in column order, null where a cell is no number. */
fun parseValues(cells: Array<String>): MutableList<Any?> = cells.mapTo(ArrayList()) { NumberParser.parse(it) }

// The quaternion as the importers read it: x, y, z, then w. Angles in degrees.
fun pitchAngle(x: Float, y: Float, z: Float, w: Float) = quaternionPitch(w, x, y, z)
fun bankAngle(x: Float, y: Float, z: Float, w: Float) = quaternionRoll(w, x, y, z)
fun headingAngle(x: Float, y: Float, z: Float, w: Float) = quaternionYaw(w, x, y, z)
