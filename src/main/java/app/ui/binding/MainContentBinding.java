/*
 * Gives typed access to the 12 child views of a layout rooted in a LinearLayout. inflate builds
 * the tree and passes its root to bind, which looks up each child by ID. bind either returns a
 * fully filled binding or throws a NullPointerException naming the first ID that could not be
 * found in its lookup order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

/**
 * Fields are set once, in the private constructor, from bind's results, so none is null after
 * construction.
 */
public final class MainContentBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ConstraintLayout mainLayout;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final Button firstButton;

    @NonNull
    public final Button secondButton;

    @NonNull
    public final Button thirdButton;

    @NonNull
    public final Button fourthButton;

    /**
     * The binding only locates this list; it sets no adapter or layout manager on it.
     */
    @NonNull
    public final RecyclerView itemList;

    @NonNull
    public final TextView recyclerViewAvgSecondsTitle;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TableLayout dataTable;

    @NonNull
    public final TextView summaryText;

    /**
     * Argument order matches bind's lookup order. Several parameters share the Button or TextView
     * type, so a swap would compile and silently mix views.
     */
    private MainContentBinding(@NonNull LinearLayout rootView,
            @NonNull ConstraintLayout mainLayout, @NonNull LinearLayout contentLayout,
            @NonNull TextView titleText, @NonNull Button firstButton, @NonNull Button secondButton,
            @NonNull Button thirdButton, @NonNull Button fourthButton,
            @NonNull RecyclerView itemList, @NonNull TextView recyclerViewAvgSecondsTitle,
            @NonNull TextView statusText, @NonNull TableLayout dataTable,
            @NonNull TextView summaryText) {
        this.rootView = rootView;
        this.mainLayout = mainLayout;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.itemList = itemList;
        this.recyclerViewAvgSecondsTitle = recyclerViewAvgSecondsTitle;
        this.statusText = statusText;
        this.dataTable = dataTable;
        this.summaryText = summaryText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the new root itself, which bind needs as a
        // LinearLayout. parent, when given, only supplies layout params until addView attaches the
        // root; that call needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(2131558476, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainContentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = 2131362180;
            ConstraintLayout mainLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (mainLayout == null) {
                break missingId;
            }

            id = 2131362472;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = 2131362485;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131362614;
            Button firstButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = 2131362615;
            Button secondButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = 2131362616;
            Button thirdButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }

            // fourthButton's ID is smaller than the three before it but is looked up after them.
            // If thirdButton and fourthButton are both missing, thirdButton's ID is the one
            // reported.
            id = 2131362613;
            Button fourthButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (fourthButton == null) {
                break missingId;
            }

            id = 2131362802;
            RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (itemList == null) {
                break missingId;
            }

            id = 2131362803;
            TextView recyclerViewAvgSecondsTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewAvgSecondsTitle == null) {
                break missingId;
            }

            id = 2131362804;
            TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            // Looked up with the same ID number that FormBinding uses for gridTable.
            id = 2131362951;
            TableLayout dataTable = (TableLayout) ViewBindings.findChildViewById(rootView, id);
            if (dataTable == null) {
                break missingId;
            }

            // Looked up with the same ID number that FormBinding uses for counterLabel.
            id = 2131363030;
            TextView summaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (summaryText == null) {
                break missingId;
            }

            // rootView is cast to LinearLayout only after all children are found; a root of
            // another class throws ClassCastException here.
            return new MainContentBinding((LinearLayout) rootView, mainLayout, contentLayout,
                    titleText, firstButton, secondButton, thirdButton, fourthButton, itemList,
                    recyclerViewAvgSecondsTitle, statusText, dataTable, summaryText);
        }
        // id still holds the ID from the failed lookup, because the break leaves the block before
        // id is reassigned.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
