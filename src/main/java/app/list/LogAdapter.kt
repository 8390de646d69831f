package app.list

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.device.dpToPx
import app.device.formatTime
import app.device.scalePath
import app.dialog.LogInfoFragment
import app.filter.LogDescription
import app.ui.showIf
import java.time.ZoneId
import java.util.Calendar
import com.rennevan.trusailviewer.R

/**
 * Manages a RecyclerView list of LogDescriptions.
 * The title is updated with unqiue title, dates (new) and if its a selected log for export or not
 * and the class has a convenience function to add a log
 *
 * constructor provides a LogDescription list
 *
 * onBindItem does the work of displaying the icon per boat, adding the select colour and the alternating background colours
 */
class LogAdapter(val logDescriptionList: ArrayList<LogDescription>,
                 private val listener: OnItemClickListener) : RecyclerView.Adapter<LogAdapter.ViewHolder>() {

    companion object

    /**
     * callback called when log itewm is clicked
     */
    interface OnItemClickListener {
        fun onItemClick(logDescription : LogDescription, position: Int)
    }

    /**
     * subclass just to hold the various views
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var timeView: TextView = itemView.findViewById(R.id.buoyNumber)        // to display the time 11:15 if it is a new day
        var nameView: TextView = itemView.findViewById(R.id.boatName)           // title to be displayed for the log
        var detailView: TextView = itemView.findViewById(R.id.timeTextView)     // details on where and when the log was taken
        val imageView: ImageView = itemView.findViewById(R.id.trackImageView)   // track of the route drawn as a path
        val dateView : TextView = itemView.findViewById(R.id.locationTextView) // displayed will be comments (not saved)
        val letterView : TextView = itemView.findViewById(R.id.letterView)      // overlap indiciator
        val constraintLayout : ConstraintLayout = itemView.findViewById(R.id.constraintLayout)  // size of display
        val flagView : ImageView = itemView.findViewById(R.id.flagImageView)    // optional display of country flag
    }


    //
    // hot to create a viewholder
    //
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val fileView = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item, parent, false)
        return ViewHolder(fileView)
    }

    override fun getItemCount(): Int {
        return logDescriptionList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Bind data to the ViewHolder
        onBindItem(holder, position)
    }
    /**
     * this method displays all the parts of the log in the list
     */
    private fun onBindItem( holder: LogAdapter.ViewHolder, position: Int) {
        val logDescription = logDescriptionList[position]

        // find the start of each day, if more than one then show the time too
        // doing this concurrent list
        markFirstOfDay()

        /* the name view displays the title, hidden when the title is blank */
        holder.nameView.showIf(logDescription.title.isNotBlank())
        holder.nameView.text = logDescription.title
        holder.detailView.text = logDescription.toDescription()

        /* the flag is only shown for new logs */
        if (logDescription.isNew) {
            holder.flagView.visibility = View.VISIBLE
        } else {
            holder.flagView.visibility = View.GONE
        }
        /* the date view displays comments which may or may not be displayed */
        holder.dateView.showIf(logDescription.comments.isNotBlank())
        holder.dateView.text = logDescription.comments
        holder.letterView.text = ""
        /* if there is an overlap warning, display the letter */
        val overlapMatches = logDescriptionList.filter { it.overlapGroup == logDescription.overlapGroup }
        // Group 0 means no overlap, and a letter shows only when another log shares the group.
        if (overlapMatches.size > 1 && logDescription.overlapGroup > 0) {
            // 65 is 'A', so groups 1 to 4 show A to D and group 5 wraps back to A.
            val overlapLetter: Char = (((logDescription.overlapGroup - 1) % 4) + 65).toChar()
            holder.letterView.text = overlapLetter.toString()
        }
        val imageView = holder.imageView
        /* if the item / boat has been selected change its background colour */
        if (logDescription.isSelected) {
            if (position % 2 == 0) {
                // Negative ints are opaque ARGB colours: -0xff3334 is 0xFF00CCCC and -0xff0001 is
                // 0xFF00FFFF, alternating by row for selected logs.
                holder.itemView.setBackgroundColor(-0xff3334)
            } else {
                holder.itemView.setBackgroundColor(-0xff0001)
            }
        } else {
            // Change background color based on position
            if (position % 2 == 0) {
                // -0x333334 is 0xFFCCCCCC and -0x1 is 0xFFFFFFFF, the alternating unselected row
                // colours.
                holder.itemView.setBackgroundColor(-0x333334)
            } else {
                holder.itemView.setBackgroundColor(-0x1)
            }
        }

        /* if it is the first of a day, display the time */
        if (logDescription.isFirstOfDay) {
            holder.timeView.text = formatTime(logDescription.startTimeStamp, ZoneId.systemDefault())
            holder.timeView.visibility = View.VISIBLE
        } else {
            holder.timeView.visibility = View.GONE
        }

        // the path is in degrees, convert to pixels for the smaller side
        val path = logDescription.path
        val context = holder.constraintLayout.context
        // Half of 150dp in pixels is the box the path is scaled into.
        val size = context.dpToPx(150)/2
        val scaledPath = scalePath(path, size, size)

        // Create a bitmap to draw the path
        val rectF = RectF(0f, 0f, 0f, 0f)
        scaledPath.computeBounds(rectF, false)
        // An empty or flat path has zero bounds, and Bitmap.createBitmap rejects a zero width or
        // height, so both are raised to at least 1.
        val bitmap = Bitmap.createBitmap(rectF.right.toInt().coerceAtLeast(1), rectF.bottom.toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Create a Paint object to style the path
        val paint = Paint().apply {
            color = logDescription.boatColor
            style = Paint.Style.STROKE
            // Dividing by 30 ties the stroke to the image size, e.g. a 200px size gives a stroke
            // of about 6.7px.
            strokeWidth = size / 30f // width is always 3% of the size so keeps same size and look
            isAntiAlias = true
        }
        canvas.drawPath(scaledPath, paint)
        // Set the bitmap to the ImageView
        imageView.setImageBitmap(bitmap)

        /* clicking on an item will return the data to the caller */
        // Set click listener for the item view, this hippen when you click the log in the list
        holder.itemView.setOnClickListener {
            // The row's current position: rows below a removed one are not bound again.
            listener.onItemClick(logDescription, holder.bindingAdapterPosition)
        }

        /* long clicking on an item will display the log info fragment  - the current LogAdapter is passed
        as a reference to allow fragment to change the title, or cause the log to be exported (selected)
         */
        // long click will cause the fragment to display
        holder.itemView.setOnLongClickListener {
            val infoFragment = LogInfoFragment(logDescription,this, position)
            val activity = it.context as FragmentActivity
            infoFragment.show(activity.supportFragmentManager, "TAG")
            true
        }
    }

    /**
     * marks - in the log description - the start of each day as new day
     * calculates day from timestamp of the first sailpoint in the log
     */
    private fun markFirstOfDay() {
        // Starts above any real marker so the first log is always flagged.
        var lastDay: Int = Int.MAX_VALUE
        for (logDesc in logDescriptionList) {
            val time = Calendar.getInstance()
            time.timeInMillis = logDesc.startTimeStamp
            // Adjust day of the year for time zones ??
            val dayOfYear = time.get(Calendar.DAY_OF_YEAR)
            val year = time.get(Calendar.YEAR)
            // Multiplying by 1000 keeps the year above any day of the year, at most 366, e.g. day
            // 45 gives year*1000+45, so markers order by year and then day.
            val dayMarker = year*1000+dayOfYear
            // A log is flagged only when its day is earlier than every day before it, so with the
            // list ordered newest first, the first entry seen for each day is flagged.
            if (dayMarker < lastDay) {
                logDesc.isFirstOfDay = true
                lastDay = dayMarker
            } else {
                logDesc.isFirstOfDay = false
            }
        }
    }

    /**
     * inserts into the list a new log description
     */
    fun getLogDescriptions() = logDescriptionList

    fun insertLog(index: Int, logDesc: LogDescription) {
        logDescriptionList.add(index, logDesc)
        markFirstOfDay()
        // A whole-list refresh, since inserting can change the first-of-day flag on other rows.
        notifyDataSetChanged()
    }
}
