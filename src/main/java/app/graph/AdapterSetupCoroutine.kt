/*
 * Fills the path legend panel: sets its title, attaches the given adapter with a vertical
 * LinearLayoutManager and equal-spacing decoration, then forces a full rebind.
 */
package app.graph

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import app.list.EqualSpacingItemDecoration
import app.list.LegendAdapter
import kotlinx.coroutines.CoroutineScope

class AdapterSetupCoroutine(private val fragment: PathFragment, private val text: String, private val adapter: LegendAdapter, private val spacing: Int) {
    suspend fun invoke(scope: CoroutineScope): Int {
        val prefix = "Adapter added with "
        fragment.binding.pathLegendLayout.pathLegendTitle.setText(text)
        fragment.binding.pathLegendLayout.pathLegendList.setAdapter(adapter)
        fragment.binding.pathLegendLayout.pathLegendList.setLayoutManager(LinearLayoutManager(fragment.requireContext()))
        fragment.binding.pathLegendLayout.pathLegendList.addItemDecoration(EqualSpacingItemDecoration(spacing))
        adapter.notifyDataSetChanged()
        // The result is the value Log.d returns, which is not the legend's item count.
        return Log.d("FragmentPath", prefix + adapter.itemCount)
    }
}
