package app.list

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The path panel's colour legend: one row per band, in the band's colour, with its percent and lower limit. */
class LegendAdapter(val legendItems: List<LegendItem>) : RecyclerView.Adapter<LegendAdapter.ViewHolder>() {

    class LegendItem(val color: Int, val percent: Int) {
        var lowerLimit: Float? = null
        fun setLowerLimit(value: Float) { lowerLimit = value }
    }

    // Percent labels only (each log coloured by its own percentiles), else the band's lower limit too.
    private var usePercentLabels = false
    fun setUsePercentLabels(value: Boolean) { usePercentLabels = value }

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val textView = TextView(parent.context)
        textView.gravity = Gravity.CENTER
        textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(textView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = legendItems[position]
        holder.textView.setBackgroundColor(item.color)
        holder.textView.text = item.lowerLimit?.takeIf { !usePercentLabels }?.let { "${item.percent}%%  >= %.1f".format(it) } ?: "${item.percent}%"
    }

    override fun getItemCount() = legendItems.size
}
