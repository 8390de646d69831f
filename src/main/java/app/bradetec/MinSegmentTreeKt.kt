/*
 * Builds a bottom-up min segment tree over nullable floats and answers half-open range-minimum
 * queries on it: leaves sit at n..2n-1 with null read as Float.MAX_VALUE, parents fill down to
 * root index 1, index 0 stays unused, and queries take n as size / 2.
 */
package app.bradetec

import kotlinx.coroutines.yield

suspend fun computeMinTree(array: Array<Float?>): FloatArray {
    val tree = FloatArray(array.size * 2)
    var sinceLastUiYield = 0
    for (i in array.indices) {
        if (sinceLastUiYield > 1000) {
            yield()
            sinceLastUiYield = 0
        } else sinceLastUiYield++
        tree[array.size + i] = array[i] ?: Float.MAX_VALUE
    }
    for (i in array.size - 1 downTo 1) {
        if (sinceLastUiYield > 1000) {
            yield()
            sinceLastUiYield = 0
        } else sinceLastUiYield++
        tree[i] = tree[2 * i].coerceAtMost(tree[2 * i + 1])
    }
    return tree
}
// Query function to compute min in range [l, r)
fun FloatArray.queryMinRange(l_: Int, r_: Int): Float {
    var l = l_ + size / 2
    var r = r_ + size / 2
    // r is exclusive, so r = size still takes the last leaf.
    if (r > size) r = size
    var result = Float.MAX_VALUE
    if (l > size) l = size
    // Example with n = 4 and [1, 3): l = 5 and r = 7; odd l takes tree[5], odd r takes tree[6],
    // then both halve to 3 and the loop stops, so the result is the min of elements 1 and 2; an
    // empty range returns Float.MAX_VALUE.
    while (l < r) {
        if (l and 1 > 0) {
            result = result.coerceAtMost(this[l])
            l++
        }
        if (r and 1 > 0) {
            r--
            result = result.coerceAtMost(this[r])
        }
        l /= 2
        r /= 2
    }
    return result
}
