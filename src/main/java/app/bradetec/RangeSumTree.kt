package app.bradetec

import kotlinx.coroutines.yield

/**
 * Builds a segment tree allowing O(log n) range-sum queries
 * over [numbers], counting null values as 0.
 */
suspend fun buildTree(numbers: Array<Float?>): FloatArray {
    val tree = FloatArray(numbers.size * 2)
    var i = 0
    for (n in numbers.indices) {
        // let other coroutines run every 1000 loops
        if (i++ > 1000) {
            yield()
            i = 0
        }
        // Leaves fill the upper half: entry n sits at numbers.size + n.
        tree[numbers.size + n] = numbers[n] ?: 0f
    }
    for (n in numbers.size - 1 downTo 1) {
        if (i++ > 1000) {
            yield()
            i = 0
        }
        // Descending order fills both children before their parent.
        tree[n] = tree[2 * n] + tree[2 * n + 1]
    }
    return tree
}

/**
 * Sums data from index [a] (inclusive) to [b] (exclusive), where [tree]
 * was produced by [buildTree] from a list of the same size.
 *
 * If b is greater than the last index, returns the sum from [a] to the
 * end of the list.
 */
fun rangeSum(a: Int, b: Int, tree: FloatArray): Float {
    val bInRange = if (b >= tree.size / 2) tree.size / 2 else b
    var l: Int = a + tree.size / 2
    var r: Int = bInRange + tree.size / 2
    var res = 0f
    while (l < r) {
        // Example, size 4, a=1, b=3: l=5, r=7 add tree[5] and tree[6], then l=r=3 stops.
        if (l and 1 > 0) res += tree[l++]
        if (r and 1 > 0) res += tree[--r]
        l /= 2
        r /= 2
    }
    return res
}
