package app.bradetec

import kotlinx.coroutines.yield

/**
 * Leaves sit at [n, 2n) and node i holds the max of 2i and 2i+1; index 0 is unused. For n = 3,
 * leaves are 3..5 and tree[1] = max(tree[2], tree[3]). Null becomes -Float.MAX_VALUE so it never
 * wins.
 */
suspend fun computeMaxTree(array: Array<Float?>): FloatArray {
    val tree = FloatArray(array.size * 2)
    var sinceLastUiYield = 0
    for (i in array.indices) {
        // Yielding every ~1000 steps lets other coroutines run and honours cancellation.
        if (sinceLastUiYield > 1000) {
            yield()
            sinceLastUiYield = 0
        } else sinceLastUiYield++
        tree[array.size + i] = array[i] ?: -Float.MAX_VALUE

    }

    // Build the rest of the tree
    for (i in array.size - 1 downTo 1) {
        if (sinceLastUiYield > 1000) {
            yield()
            sinceLastUiYield = 0
        } else sinceLastUiYield++
        tree[i] = tree[2 * i].coerceAtLeast(tree[2 * i + 1])
    }
    return tree
}

// Query function to compute max in range [l, r)
fun FloatArray.queryMaxRange(l_: Int, r_: Int): Float {
    // size / 2 is n, so the arguments are array indices.
    var l = l_ + size / 2
    var r = r_ + size / 2
    // r is exclusive, so r = size still takes the last leaf.
    if (r > size) r = size
    // An empty or all-null range returns -Float.MAX_VALUE.
    var result = -Float.MAX_VALUE
    if (l > size) l = size
    while (l < r) {
        // An odd l is a right child whose parent reaches left of the range, so it is taken alone
        // and stepped past.
        if (l and 1 > 0) {
            result = result.coerceAtLeast(this[l])
            l++
        }
        if (r and 1 > 0) {
            r--
            result = result.coerceAtLeast(this[r])
        }
        l /= 2
        r /= 2
    }
    return result
}
