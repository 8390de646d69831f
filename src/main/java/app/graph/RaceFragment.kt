package app.graph

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableRow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.bralavex.MainViewModel
import app.device.formatFloat
import app.filter.RankingPoint
import app.ui.binding.RaceFragmentBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The race panel: the opened boats ranked at the current time, one row each (rank, name, distance
 * to the leader, time to the leader). The ranks are those SailDataManager's ranking writes on the
 * points ("rank", "dtl", "ttl"); a boat without a point at that time is left out.
 */
class RaceFragment : Fragment() {

    private lateinit var binding: RaceFragmentBinding
    private lateinit var viewModel: MainViewModel
    private var updateJob: Job = Job().apply { complete() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RaceFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }

    /** Shows the ranking after delay ms; a later call replaces one still waiting. Does nothing while the panel is closed. */
    fun scheduleUpdate(delay: Long) {
        if (view == null) return
        updateJob.cancel()
        updateJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(delay)
            showRanking(rankAtTime(viewModel.playbackTime))
        }
    }

    /** The boats whose log covers time, at their point nearest it, by rank (unranked last, then in log order). */
    private fun rankAtTime(time: Long): List<RankingPoint> {
        val rows = ArrayList<RankingPoint>()
        for ((i, log) in viewModel.sailData.logs.toList().withIndex()) {
            if (log.points.isEmpty() || time !in log.getStartTime()..log.getEndTime()) continue
            rows.add(RankingPoint(i, log, log.getPointAtTime(log.points, time, true)))
        }
        return rows.sortedBy { it.sailPoint?.getValue("rank") ?: Float.MAX_VALUE }
    }

    private fun showRanking(rows: List<RankingPoint>) {
        binding.raceTable.removeAllViews()
        for (row in rows) {
            val point = row.sailPoint
            val tableRow = TableRow(requireContext())
            tableRow.tag = row.bralaVex
            for (text in listOf(
                point?.getValue("rank")?.let { formatFloat(it, 0) } ?: "-",
                row.bralaVex.info.name,
                point?.getValue("dtl")?.let { formatFloat(it, 0) + " m" } ?: "-",
                point?.getValue("ttl")?.let { formatFloat(it, 0) + " s" } ?: "-"
            )) {
                tableRow.addView(TextView(requireContext()).apply {
                    this.text = text
                    setPadding(8, 0, 8, 0)
                })
            }
            binding.raceTable.addView(tableRow)
        }
    }
}
