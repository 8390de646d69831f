/*
 * Holds typed views for a TableRow layout with one selection check box and four text cells.
 * inflate delegates to bind, which looks up the five children in order and builds the holder only
 * when all exist. The first absent child raises an exception with its ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.rennevan.trusailviewer.R;

public final class TableRowBinding {
    /**
     * Typed as TableRow, so getRoot can be passed straight to a TableLayout without a cast.
     */
    private final TableRow rootView;

    public final CheckBox selectCheckBox;

    public final TextView firstCellText;

    public final TextView secondCellText;

    public final TextView thirdCellText;

    public final TextView fourthCellText;

    private TableRowBinding(@NonNull TableRow rootView, @NonNull CheckBox selectCheckBox,
            @NonNull TextView firstCellText, @NonNull TextView secondCellText,
            @NonNull TextView thirdCellText, @NonNull TextView fourthCellText) {
        this.rootView = rootView;
        this.selectCheckBox = selectCheckBox;
        this.firstCellText = firstCellText;
        this.secondCellText = secondCellText;
        this.thirdCellText = thirdCellText;
        this.fourthCellText = fourthCellText;
    }

    @NonNull
    public TableRow getRoot() {
        return rootView;
    }

    @NonNull
    public static TableRowBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates a detached row with no parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TableRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // When given, parent only provides layout params here. Attaching happens through addView
        // below, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.widget_player_table_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TableRowBinding bind(@NonNull View rootView) {
        int id;
        // The check box is searched first, then the cells first through fourth. id tracks the
        // current search for the error path.
        missingId: {
            id = R.id.select_check_box;
            CheckBox selectCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (selectCheckBox != null) {
                id = R.id.first_cell_text;
                TextView firstCellText = ViewBindings.findChildViewById(rootView, id);
                if (firstCellText != null) {
                    id = R.id.second_cell_text;
                    TextView secondCellText = ViewBindings.findChildViewById(rootView, id);
                    if (secondCellText != null) {
                        id = R.id.third_cell_text;
                        TextView thirdCellText = ViewBindings.findChildViewById(rootView, id);
                        if (thirdCellText != null) {
                            id = R.id.fourth_cell_text;
                            TextView fourthCellText = ViewBindings.findChildViewById(rootView, id);
                            if (fourthCellText != null) {
                                // The TableRow cast runs only after all five lookups succeed, so a
                                // different root type throws ClassCastException instead of the
                                // missing-view message.
                                return new TableRowBinding((TableRow) rootView, selectCheckBox, firstCellText, secondCellText, thirdCellText, fourthCellText);
                            }
                        }
                    }
                }
            }
        }
        // With a missing third cell, two lookups succeed before it, id stays at
        // R.id.third_cell_text and the fourth cell is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
