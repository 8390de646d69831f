/*
 * Binds one form layout whose root is a ConstraintLayout. inflate builds the view tree and passes
 * its root to bind, which fetches 38 child views by ID in ascending ID order and returns a binding
 * only if every one is found. The first lookup that comes back null ends the search and becomes a
 * NullPointerException naming that view's resource, so a binding never holds a null field. Callers
 * reach the views through the public final fields and use getRoot to place the form on screen.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

/**
 * Instances exist only through bind, because the constructor is private, so every field refers to
 * a view found under the same root.
 */
public final class FormBinding {
    /**
     * The inflated root itself; it is kept private and reached through getRoot, while the children
     * are public fields.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout firstLayout;

    @NonNull
    public final LinearLayout secondLayout;

    @NonNull
    public final LinearLayout thirdLayout;

    @NonNull
    public final RadioButton firstRadio;

    @NonNull
    public final TextView firstLabel;

    @NonNull
    public final LinearLayout fourthLayout;

    /**
     * leftButtonImage and rightButtonImage are both ImageButton, so both IDs must point at
     * ImageButton views or their subclasses for the casts in bind to succeed.
     */
    @NonNull
    public final ImageButton leftButtonImage;

    @NonNull
    public final ImageButton rightButtonImage;

    /**
     * Typed as plain View, so bind stores it without a cast and accepts any view class under that
     * ID.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final RadioButton secondRadio;

    @NonNull
    public final TextView secondLabel;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final TextView noteText;

    @NonNull
    public final Button positiveButton;

    @NonNull
    public final Button negativeButton;

    @NonNull
    public final Button neutralButton;

    @NonNull
    public final ConstraintLayout panelLayout;

    @NonNull
    public final TextView panelTitle;

    /**
     * bind fetches this group by its own ID, separately from the three RadioButton fields, each of
     * which is also found by its own ID.
     */
    @NonNull
    public final RadioGroup radioGroup;

    @NonNull
    public final TextView detailLabel;

    @NonNull
    public final NestedScrollView scrollContainer;

    @NonNull
    public final TextView summaryLabel;

    @NonNull
    public final RadioButton thirdRadio;

    /**
     * Looked up with the same ID number that MainContentBinding uses for dataTable.
     */
    @NonNull
    public final TableLayout gridTable;

    @NonNull
    public final ConstraintLayout headerLayout;

    /**
     * A ConstraintLayout here, while the field of the same name in MainContentBinding and
     * ButtonListBinding is a LinearLayout, so code handling contentLayout cannot assume one type
     * across these bindings.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * Looked up with the same ID number that MainContentBinding uses for summaryText.
     */
    @NonNull
    public final TextView counterLabel;

    @NonNull
    public final ConstraintLayout bottomLayout;

    /**
     * An AndroidX AppCompatSpinner, so the view under this ID must be that class or a subclass for
     * the cast in bind to succeed.
     */
    @NonNull
    public final AppCompatSpinner unitSpinner;

    @NonNull
    public final TextView unitLabel;

    /**
     * The cast in bind requires an EditText here, not just any TextView.
     */
    @NonNull
    public final EditText inputEdit;

    /**
     * Takes the root first and then the 38 children in the order bind looks them up. Many
     * neighbouring parameters share a type, such as TextView, Button or ConstraintLayout, so a
     * swapped argument would still compile and would silently bind the wrong view.
     */
    private FormBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout firstLayout,
            @NonNull LinearLayout secondLayout, @NonNull LinearLayout thirdLayout,
            @NonNull RadioButton firstRadio, @NonNull TextView firstLabel,
            @NonNull LinearLayout fourthLayout, @NonNull ImageButton leftButtonImage,
            @NonNull ImageButton rightButtonImage, @NonNull View divider,
            @NonNull RadioButton secondRadio, @NonNull TextView secondLabel,
            @NonNull Button actionButton, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull TextView valueText, @NonNull TextView hintText,
            @NonNull FrameLayout frameContainer, @NonNull TextView captionText,
            @NonNull TextView footerText, @NonNull TextView noteText, @NonNull Button positiveButton,
            @NonNull Button negativeButton, @NonNull Button neutralButton,
            @NonNull ConstraintLayout panelLayout, @NonNull TextView panelTitle,
            @NonNull RadioGroup radioGroup, @NonNull TextView detailLabel,
            @NonNull NestedScrollView scrollContainer, @NonNull TextView summaryLabel,
            @NonNull RadioButton thirdRadio, @NonNull TableLayout gridTable,
            @NonNull ConstraintLayout headerLayout, @NonNull ConstraintLayout contentLayout,
            @NonNull TextView counterLabel, @NonNull ConstraintLayout bottomLayout,
            @NonNull AppCompatSpinner unitSpinner, @NonNull TextView unitLabel,
            @NonNull EditText inputEdit) {
        // Plain assignments with no null checks; non-null values come from bind, which calls this
        // constructor only after every lookup has returned a view.
        this.rootView = rootView;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.firstRadio = firstRadio;
        this.firstLabel = firstLabel;
        this.fourthLayout = fourthLayout;
        this.leftButtonImage = leftButtonImage;
        this.rightButtonImage = rightButtonImage;
        this.divider = divider;
        this.secondRadio = secondRadio;
        this.secondLabel = secondLabel;
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.hintText = hintText;
        this.frameContainer = frameContainer;
        this.captionText = captionText;
        this.footerText = footerText;
        this.noteText = noteText;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.neutralButton = neutralButton;
        this.panelLayout = panelLayout;
        this.panelTitle = panelTitle;
        this.radioGroup = radioGroup;
        this.detailLabel = detailLabel;
        this.scrollContainer = scrollContainer;
        this.summaryLabel = summaryLabel;
        this.thirdRadio = thirdRadio;
        this.gridTable = gridTable;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.counterLabel = counterLabel;
        this.bottomLayout = bottomLayout;
        this.unitSpinner = unitSpinner;
        this.unitLabel = unitLabel;
        this.inputEdit = inputEdit;
    }

    /**
     * Returns the ConstraintLayout that bind received; this is the view to add to a parent or
     * window.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the form layout and binds it. With attachToParent true, parent must be non-null
     * because it receives addView.
     */
    @NonNull
    public static FormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent is passed with attachToRoot false so it can supply layout params while inflate
        // still returns the new root, which bind needs. Attaching happens separately below.
        View root = inflater.inflate(2131558477, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the form's ConstraintLayout root, and each child ID is searched for below
     * it. A view of the wrong class under an ID ends in a ClassCastException rather than the
     * missing-view error.
     */
    @NonNull
    public static FormBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so that, after a break, it still holds the ID whose
        // lookup failed.
        int id;
        // Breaking out of this block is the only way to reach the throw; a complete set of views
        // returns from inside it.
        missingId: {
            // Lookups run in ascending ID order, so when several views are missing, the one with
            // the lowest ID is reported. For example, with titleText and unitLabel both absent,
            // the search stops at titleText.
            id = 2131362100;
            LinearLayout firstLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (firstLayout == null) {
                break missingId;
            }

            id = 2131362120;
            LinearLayout secondLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (secondLayout == null) {
                break missingId;
            }

            id = 2131362121;
            LinearLayout thirdLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (thirdLayout == null) {
                break missingId;
            }

            id = 2131362122;
            RadioButton firstRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (firstRadio == null) {
                break missingId;
            }

            id = 2131362123;
            TextView firstLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (firstLabel == null) {
                break missingId;
            }

            id = 2131362156;
            LinearLayout fourthLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (fourthLayout == null) {
                break missingId;
            }

            id = 2131362194;
            ImageButton leftButtonImage = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (leftButtonImage == null) {
                break missingId;
            }

            id = 2131362196;
            ImageButton rightButtonImage = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (rightButtonImage == null) {
                break missingId;
            }

            id = 2131362206;
            // No cast, matching the View-typed field.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = 2131362211;
            RadioButton secondRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (secondRadio == null) {
                break missingId;
            }

            id = 2131362221;
            TextView secondLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (secondLabel == null) {
                break missingId;
            }

            id = 2131362422;
            Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = 2131362434;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131362447;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131362448;
            TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = 2131362449;
            TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = 2131362479;
            FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            id = 2131362482;
            TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = 2131362483;
            TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            id = 2131362484;
            TextView noteText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (noteText == null) {
                break missingId;
            }

            id = 2131362631;
            Button positiveButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (positiveButton == null) {
                break missingId;
            }

            id = 2131362632;
            Button negativeButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (negativeButton == null) {
                break missingId;
            }

            id = 2131362654;
            Button neutralButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (neutralButton == null) {
                break missingId;
            }

            id = 2131362734;
            // This is a child panel; rootView, though also a ConstraintLayout, is never looked up
            // by ID and is cast only at construction.
            ConstraintLayout panelLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (panelLayout == null) {
                break missingId;
            }

            id = 2131362735;
            TextView panelTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (panelTitle == null) {
                break missingId;
            }

            id = 2131362798;
            RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
            if (radioGroup == null) {
                break missingId;
            }

            id = 2131362820;
            TextView detailLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (detailLabel == null) {
                break missingId;
            }

            id = 2131362843;
            // A NestedScrollView from AndroidX core, not the framework ScrollView that
            // ButtonListBinding uses as its root; the cast needs this class or a subclass.
            NestedScrollView scrollContainer = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollContainer == null) {
                break missingId;
            }

            id = 2131362861;
            TextView summaryLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (summaryLabel == null) {
                break missingId;
            }

            id = 2131362918;
            RadioButton thirdRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (thirdRadio == null) {
                break missingId;
            }

            id = 2131362951;
            TableLayout gridTable = (TableLayout) ViewBindings.findChildViewById(rootView, id);
            if (gridTable == null) {
                break missingId;
            }

            id = 2131362982;
            ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = 2131363005;
            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = 2131363030;
            TextView counterLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (counterLabel == null) {
                break missingId;
            }

            id = 2131363048;
            ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = 2131363049;
            AppCompatSpinner unitSpinner = (AppCompatSpinner) ViewBindings.findChildViewById(rootView, id);
            if (unitSpinner == null) {
                break missingId;
            }

            id = 2131363050;
            TextView unitLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (unitLabel == null) {
                break missingId;
            }

            id = 2131363064;
            // This is the last lookup, so a missing inputEdit is reported only when all 37 earlier
            // views were found.
            EditText inputEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (inputEdit == null) {
                break missingId;
            }

            // Reached only when all 38 lookups succeeded. The cast of rootView throws
            // ClassCastException if bind was given a root of another class.
            return new FormBinding((ConstraintLayout) rootView, firstLayout, secondLayout,
                    thirdLayout, firstRadio, firstLabel, fourthLayout, leftButtonImage,
                    rightButtonImage, divider, secondRadio, secondLabel, actionButton, titleText,
                    subtitleText, valueText, hintText, frameContainer, captionText, footerText,
                    noteText, positiveButton, negativeButton, neutralButton, panelLayout,
                    panelTitle, radioGroup, detailLabel, scrollContainer, summaryLabel, thirdRadio,
                    gridTable, headerLayout, contentLayout, counterLabel, bottomLayout, unitSpinner,
                    unitLabel, inputEdit);
        }
        // getResourceName turns the failed ID back into its resource name, so the message names
        // the view instead of giving a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown instead of returning null, so callers of bind and
        // inflate never get a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
