/*
 * Builds one TableRow of statistics for a BralaVex entry. The first cell shows the entry's
 * formatted display value, followed by label and value cells for average, median, min, max, mode,
 * standard deviation and smoothing. The constructor creates and orders all cells, colors the first
 * cell and the six statistic values with the entry's color, and sizes every cell's text from the
 * screen height. Label text appears only after setLabels runs. Callers fill the value cells
 * through the getters and place the row from getRow into a table.
 */
package app.filter;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.view.ViewGroupKt;

import app.device.AppHelpersKt;

import app.bralavex.NumberParser;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

import sail.filter.BralaVex;

public final class StatsTableRow {
    private final Context  context;
    private final int      textColor;
    private final float    padding;
    private final TextView valueView;
    private final TextView averageLabel;
    private final TextView averageValue;
    private final TextView medianLabel;
    private final TextView medianValue;
    private final TextView minLabel;
    private final TextView minValue;
    private final TextView maxLabel;
    private final TextView maxValue;
    private final TextView modeLabel;
    private final TextView modeValue;
    private final TextView stDevLabel;
    private final TextView stDevValue;
    private final TextView smoothingLabel;
    private final TextView smoothingValue;
    private final TableRow row;

    public StatsTableRow(BralaVex bralaVex, Context context) {
        Intrinsics.checkNotNullParameter(bralaVex, "bralaVex");
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        // Looks up the label color and the dimension by numeric resource id on the given context,
        // passing no theme for the color lookup.
        textColor = context.getResources().getColor(2131099757, (Resources.Theme)null);
        padding = context.getResources().getDimension(2131165383);
        valueView = new TextView(context);
        averageLabel = new TextView(context);
        this.averageValue = new TextView(context);
        this.medianLabel = new TextView(context);
        medianValue = new TextView(context);
        this.minLabel = new TextView(context);
        this.minValue = new TextView(context);
        this.maxLabel = new TextView(context);
        this.maxValue = new TextView(context);
        this.modeLabel = new TextView(context);
        this.modeValue = new TextView(context);
        this.stDevLabel = new TextView(context);
        this.stDevValue = new TextView(context);
        this.smoothingLabel = new TextView(context);
        TextView smoothingLabel = this.smoothingLabel;
        this.smoothingValue = new TextView(context);
        TextView smoothingValue = this.smoothingValue;
        row = new TableRow(context);
        // Reads the first cell's color and text from the log entry once, here, so later changes to
        // the entry do not update this row.
        valueView.setTextColor(bralaVex.getLogEntry().getColor());
        valueView.setText((CharSequence)NumberParser.formatValue(bralaVex.getLogEntry().getDisplayValue(), 6));
        // Value cells are right-aligned with Gravity.END so numbers line up in their column. The
        // smoothing value cell keeps the default gravity and gets its color only in setLabels.
        this.averageValue.setGravity(Gravity.END);
        this.averageValue.setTextColor(bralaVex.getLogEntry().getColor());
        this.medianValue.setGravity(Gravity.END);
        medianValue.setTextColor(bralaVex.getLogEntry().getColor());
        this.minValue.setGravity(Gravity.END);
        this.minValue.setTextColor(bralaVex.getLogEntry().getColor());
        this.maxValue.setGravity(Gravity.END);
        this.maxValue.setTextColor(bralaVex.getLogEntry().getColor());
        this.modeValue.setGravity(Gravity.END);
        this.modeValue.setTextColor(bralaVex.getLogEntry().getColor());
        this.stDevValue.setGravity(Gravity.END);
        this.stDevValue.setTextColor(bralaVex.getLogEntry().getColor());
        // The order of these addView calls fixes the column order: the value cell, then each label
        // followed by its value, fifteen cells in all.
        this.row.addView((View)valueView);
        this.row.addView((View)averageLabel);
        this.row.addView((View)this.averageValue);
        this.row.addView((View)this.medianLabel);
        this.row.addView((View)medianValue);
        this.row.addView((View)this.minLabel);
        this.row.addView((View)this.minValue);
        this.row.addView((View)this.maxLabel);
        this.row.addView((View)this.maxValue);
        this.row.addView((View)this.modeLabel);
        this.row.addView((View)this.modeValue);
        this.row.addView((View)this.stDevLabel);
        this.row.addView((View)this.stDevValue);
        this.row.addView((View)smoothingLabel);
        this.row.addView((View)smoothingValue);

        // Every child added above is a TextView, so the instanceof check passes for all fifteen
        // and each gets the same text size.
        Iterator  iterator = ViewGroupKt.getChildren(this.row).iterator();

        while(iterator.hasNext()) {
            View  view = (View)iterator.next();
            if (view instanceof TextView) {
                // Text size is a fraction of the screen height, chosen by screen size class.
                float  divisor = 50;
                // Screen layout size 1, or any value not listed, keeps 50; 2 uses 35 and 3 uses
                // 45, and a smaller divisor means larger text. Size unit 0 is
                // TypedValue.COMPLEX_UNIT_PX, so the result is raw pixels taken from the system
                // display height. For example, a 1920-pixel-high display with divisor 35 gives
                // about 54.9 pixels.
                switch(AppHelpersKt.getScreenLayoutSize(this.context)) {
                    case 1:
                        divisor = (float)50;
                        break;
                    case 2:
                        divisor = (float)35;
                        break;
                    case 3:
                        divisor = (float)45;
                        break;
                }

                ((TextView)view).setTextSize(0 , (float) Resources.getSystem().getDisplayMetrics().heightPixels / divisor);
            }
        }
    }

    /**
     * Gives each label its text and the shared resource color, and gives the smoothing value cell
     * that same color. Each label string starts with two spaces to separate it from the cell
     * before it. Calling this again just sets the same text and colors.
     */
    public final void setLabels() {
        this.averageLabel.setText((CharSequence)"  Average: ");
        this.averageLabel.setTextColor(this.textColor);
        this.medianLabel.setText((CharSequence)"  Median: ");
        this.medianLabel.setTextColor(this.textColor);
        this.minLabel.setText((CharSequence)"  Min: ");
        this.minLabel.setTextColor(this.textColor);
        this.maxLabel.setText((CharSequence)"  Max: ");
        this.maxLabel.setTextColor(this.textColor);
        this.modeLabel.setText((CharSequence)"  Mode: ");
        this.modeLabel.setTextColor(this.textColor);
        this.stDevLabel.setText((CharSequence)"  StDev:");
        this.stDevLabel.setTextColor(this.textColor);
        this.smoothingLabel.setText((CharSequence)"  Smoothing:");
        this.smoothingLabel.setTextColor(this.textColor);
        this.smoothingValue.setTextColor(this.textColor);
    }

    /**
     * The value getters return the TextViews held in the row, so setting text on them updates the
     * displayed cells directly.
     */
    public final TextView getAverageValue() {
        return this.averageValue;
    }

    public final TextView getMaxValue() {
        return this.maxValue;
    }

    public final TextView getMedianValue() {
        return this.medianValue;
    }

    public final TextView getMinValue() {
        return this.minValue;
    }

    public final TextView getModeValue() {
        return this.modeValue;
    }

    public final TextView getSmoothingValue() {
        return this.smoothingValue;
    }

    public final TextView getStDevValue() {
        return this.stDevValue;
    }

    public final TableRow getRow() {
        return this.row;
    }
}
