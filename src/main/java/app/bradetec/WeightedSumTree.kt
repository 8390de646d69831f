package app.bradetec

import android.util.Log
import app.filter.ValueAndDuration
import kotlinx.coroutines.coroutineScope

/**
 * Builds a segment tree from a flat array of value and duration pairs.
 */
suspend fun buildWeightedTree(nums: FloatArray): FloatArray {
    return coroutineScope {
        try {
            // Each entry is a value followed by its duration, so a node is the pair at an even
            // index n.
            val tree = FloatArray(2 * nums.size)
            for (n in nums.indices) {
                tree[nums.size + n] = nums[n]
            }
            for (n in nums.size - 2 downTo 2 step 2) {
                // For even n, 2 * n or 2 equals 2 * n + 2, the right child pair.
                tree[n] = weightedMean(
                    tree[2 * n],
                    tree[2 * n + 1],
                    tree[2 * n or 2], tree[(2 * n or 2) + 1]
                )
                tree[n + 1] = add(tree[2 * n + 1], tree[(2 * n or 2) + 1])
            }
            return@coroutineScope tree
        } catch (x: Exception) {
            // Any failure yields an empty array instead of throwing.
            Log.e("WeightedSumTree", "Exception in tree, returning empty tree " + x.stackTraceToString())
            return@coroutineScope FloatArray(0)
        }
    }
}

fun add(a: Float, b: Float): Float {
    return a + b
}

/**
 * Mean of the values [n1] and [o1], weighted by the durations [n2] and [o2].
 */
fun weightedMean(n1: Float, n2: Float, o1: Float, o2: Float): Float {
    // Zero total duration gives 0/0, which is NaN.
    return (n1 * n2 + o1 * o2) / (n2 + o2)
}


/**
 * Computes the duration-weighted mean and the total duration of the entries
 * from [i] (inclusive) to [j] (exclusive), where [tree] was produced by
 * [buildWeightedTree] from a list of the same size.
 * Indices past the end of the tree are clamped to its end.
 */
fun queryWeighted(i: Int, j: Int, tree: FloatArray): ValueAndDuration {
    var i = i * 2
    var j = j * 2
    // result starts 0
    val result = ValueAndDuration(0f, 0f)
    // Negative starts read from the first entry.
    if (i < 0) i = 0 // reset low end
    var l = i + tree.size / 2
    var r = j + tree.size / 2
    // r is exclusive, so r = tree.size still takes the last pair.
    if (r > tree.size) {
        r = tree.size
    }
    if (l > tree.size) {
        l = tree.size
    }
    while (l < r) {
        // Bit 2 set marks a right child pair, which is added alone before moving up.
        if (l and 2 > 0) {
            result.value = weightedMean(result.value, result.duration, tree[l], tree[l + 1])
            result.duration = add(result.duration, tree[l + 1])
            l += 2
        }
        if (r and 2 > 0) {
            r -= 2
            result.value = weightedMean(result.value, result.duration, tree[r], tree[r + 1])
            result.duration = add(result.duration, tree[r + 1])
        }
        l = l / 2
        r = r / 2
    }
    return result
}
