package app.bradetec

import android.util.Log
import kotlinx.coroutines.yield

/**
 * A leaf is 1 when its value is strictly above threshold, and null counts as 0f. Inner nodes hold
 * counts, so tree[1] is the total.
 */
suspend fun computeSumLessThanTree(array: Array<Float?>, threshold: Float): IntArray {
    val tree = IntArray(array.size * 2)
    for (i in array.indices) {
        // Yields on every element, not every ~1000 like the min and max trees.
        yield()
        tree[array.size + i] =
            if ((array[i] ?: 0f) > threshold) 1 else 0
    }

    // Build the rest of the tree
    Log.d("SumLessThanTree", "Calculating rest of tree for ${array.size} points")
    for (i in array.size - 1 downTo 1) {
        yield()
        tree[i] = tree[2 * i] + tree[2 * i + 1]
    }
    return tree
}

    // Query function to compute the sum in range [l, r), null if an index falls outside the tree
fun querySumTree(l_: Int, r_: Int, tree: IntArray): Int? {
    var l = if (l_ < 0) 0 else l_
    // r is exclusive and counts leaves, so it is clamped to the leaf count n = tree.size / 2.
    var r = if (r_ > tree.size / 2) tree.size / 2 else r_
    l += tree.size / 2
    r += tree.size / 2
    // An empty range returns 0.
    var result = 0
    while (l < r) {
        if (l and 1 > 0) {
            // Returns null here rather than throwing IndexOutOfBoundsException.
            if (l < 0 || l >= tree.size) return null
            result += tree[l]
            l++
        }
        if (r and 1 > 0) {
            r--
            if (r < 0 || r >= tree.size) return null
            result += tree[r]
        }
        l /= 2
        r /= 2
    }
    return result
}
