/*
 * Gathers the twenty views of the graph panel into typed fields: header, action and option
 * buttons, mode and value toggles, the graph selector, the audio toggle, the graph container and
 * layout, a touch view and a snackbar anchor. bind looks each view up by id in a fixed order and
 * builds the binding only when all of them exist; otherwise it throws with the resource name of
 * the first absent view. inflate creates fragment_graph and hands its root to bind. Callers get
 * the root through getRoot and the children through the public fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import com.rennevan.trusailviewer.R;

/**
 * View binding for the graph panel (layout fragment_graph). btnEvents, btnVideos and
 * btnFiltered are the same buttons as normalModeButton, maneuverButton and shareButton: the panel
 * sets their icons under the first names and their clicks under the second.
 */
public final class FragmentGraphBinding {
    /**
     * Root of fragment_graph. bind casts it to ConstraintLayout, so a layout whose root is another
     * view class cannot be bound.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final Button optionsButton;

    @NonNull
    public final ImageButton valuesToggleButton;

    @NonNull
    public final ImageButton normalModeButton;

    @NonNull
    public final Button fastModeButton;

    @NonNull
    public final ImageButton maneuverButton;

    @NonNull
    public final ImageButton shareButton;

    @NonNull
    public final Button graphValuesButton;

    @NonNull
    public final Button graphSelectButton;

    @NonNull
    public final TextView graphSelectLabel;

    @NonNull
    public final LinearLayout audioToggleLayout;

    @NonNull
    public final ImageView audioToggleIcon;

    @NonNull
    public final TextView audioToggleLabel;

    @NonNull
    public final Button audioToggleButton;

    /**
     * A ConstraintLayout Group has no children of its own; a visibility change on it is applied to
     * every view it references in the layout, so one call shows or hides them together.
     */
    @NonNull
    public final Group graphControlsLayout;

    @NonNull
    public final FrameLayout graphContainer;

    @NonNull
    public final LinearLayout graphsLayout;

    /**
     * Typed as plain View, so any view class carrying this id satisfies the lookup.
     */
    @NonNull
    public final View graphTouchView;

    @NonNull
    public final View snackbarAnchor;

    @NonNull
    public final ImageButton btnEvents;

    @NonNull
    public final ImageButton btnVideos;

    @NonNull
    public final ImageButton btnFiltered;

    /**
     * Receives only views that bind has already checked for null. Several parameters share a type
     * (Button, ImageButton, LinearLayout, TextView), so an argument swapped in bind would still
     * compile while binding the wrong view; the argument order there must follow this parameter
     * order.
     */
    private FragmentGraphBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout headerLayout,
            @NonNull Button actionButton,
            @NonNull Button optionsButton,
            @NonNull ImageButton valuesToggleButton,
            @NonNull ImageButton normalModeButton,
            @NonNull Button fastModeButton,
            @NonNull ImageButton maneuverButton,
            @NonNull ImageButton shareButton,
            @NonNull Button graphValuesButton,
            @NonNull Button graphSelectButton,
            @NonNull TextView graphSelectLabel,
            @NonNull LinearLayout audioToggleLayout,
            @NonNull ImageView audioToggleIcon,
            @NonNull TextView audioToggleLabel,
            @NonNull Button audioToggleButton,
            @NonNull Group graphControlsLayout,
            @NonNull FrameLayout graphContainer,
            @NonNull LinearLayout graphsLayout,
            @NonNull View graphTouchView,
            @NonNull View snackbarAnchor) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.actionButton = actionButton;
        this.optionsButton = optionsButton;
        this.valuesToggleButton = valuesToggleButton;
        this.normalModeButton = normalModeButton;
        this.fastModeButton = fastModeButton;
        this.maneuverButton = maneuverButton;
        this.shareButton = shareButton;
        this.graphValuesButton = graphValuesButton;
        this.graphSelectButton = graphSelectButton;
        this.graphSelectLabel = graphSelectLabel;
        this.audioToggleLayout = audioToggleLayout;
        this.audioToggleIcon = audioToggleIcon;
        this.audioToggleLabel = audioToggleLabel;
        this.audioToggleButton = audioToggleButton;
        this.graphControlsLayout = graphControlsLayout;
        this.graphContainer = graphContainer;
        this.graphsLayout = graphsLayout;
        this.graphTouchView = graphTouchView;
        this.snackbarAnchor = snackbarAnchor;
        // These three fields get no lookup and no parameter of their own; they reuse the
        // references just stored, so bind has nothing extra to check for them.
        this.btnEvents = normalModeButton;
        this.btnVideos = maneuverButton;
        this.btnFiltered = shareButton;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The layout is always inflated detached, with parent used only to resolve the root's layout
     * params. When attachToParent is true, addView runs on parent separately, so parent must not
     * be null in that case.
     */
    @NonNull
    public static FragmentGraphBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_graph, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in the order written. When several views are absent, the message names the
     * earliest one in this sequence: with both optionsButton and shareButton missing, it reports
     * optionsButton.
     */
    @NonNull
    public static FragmentGraphBinding bind(@NonNull View rootView) {
        // Assigned before every lookup, so after a break it still holds the id that failed; only
        // that value reaches the message built below the block.
        int id;
        missingId: {
            id = R.id.headerLayout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.actionButton;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.optionsButton;
            Button optionsButton = ViewBindings.findChildViewById(rootView, id);
            if (optionsButton == null) {
                break missingId;
            }

            id = R.id.valuesToggleButton;
            ImageButton valuesToggleButton = ViewBindings.findChildViewById(rootView, id);
            if (valuesToggleButton == null) {
                break missingId;
            }

            // normalModeButton, maneuverButton and shareButton are null-checked once here, which
            // also covers btnEvents, btnVideos and btnFiltered because the constructor reuses
            // these references.
            id = R.id.normalModeButton;
            ImageButton normalModeButton = ViewBindings.findChildViewById(rootView, id);
            if (normalModeButton == null) {
                break missingId;
            }

            id = R.id.fastModeButton;
            Button fastModeButton = ViewBindings.findChildViewById(rootView, id);
            if (fastModeButton == null) {
                break missingId;
            }

            id = R.id.maneuverButton;
            ImageButton maneuverButton = ViewBindings.findChildViewById(rootView, id);
            if (maneuverButton == null) {
                break missingId;
            }

            id = R.id.shareButton;
            ImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }

            id = R.id.graphValuesButton;
            Button graphValuesButton = ViewBindings.findChildViewById(rootView, id);
            if (graphValuesButton == null) {
                break missingId;
            }

            id = R.id.graphSelectButton;
            Button graphSelectButton = ViewBindings.findChildViewById(rootView, id);
            if (graphSelectButton == null) {
                break missingId;
            }

            id = R.id.graphSelectLabel;
            TextView graphSelectLabel = ViewBindings.findChildViewById(rootView, id);
            if (graphSelectLabel == null) {
                break missingId;
            }

            id = R.id.audioToggleLayout;
            LinearLayout audioToggleLayout = ViewBindings.findChildViewById(rootView, id);
            if (audioToggleLayout == null) {
                break missingId;
            }

            id = R.id.audioToggleIcon;
            ImageView audioToggleIcon = ViewBindings.findChildViewById(rootView, id);
            if (audioToggleIcon == null) {
                break missingId;
            }

            id = R.id.audioToggleLabel;
            TextView audioToggleLabel = ViewBindings.findChildViewById(rootView, id);
            if (audioToggleLabel == null) {
                break missingId;
            }

            id = R.id.audioToggleButton;
            Button audioToggleButton = ViewBindings.findChildViewById(rootView, id);
            if (audioToggleButton == null) {
                break missingId;
            }

            // A Group is found by id like any other view; an absent Group stops binding just as an
            // absent button does.
            id = R.id.graphControlsLayout;
            Group graphControlsLayout = ViewBindings.findChildViewById(rootView, id);
            if (graphControlsLayout == null) {
                break missingId;
            }

            id = R.id.graphContainer;
            FrameLayout graphContainer = ViewBindings.findChildViewById(rootView, id);
            if (graphContainer == null) {
                break missingId;
            }

            id = R.id.graphsLayout;
            LinearLayout graphsLayout = ViewBindings.findChildViewById(rootView, id);
            if (graphsLayout == null) {
                break missingId;
            }

            id = R.id.graphTouchView;
            View graphTouchView = ViewBindings.findChildViewById(rootView, id);
            if (graphTouchView == null) {
                break missingId;
            }

            id = R.id.snackbarAnchor;
            View snackbarAnchor = ViewBindings.findChildViewById(rootView, id);
            if (snackbarAnchor == null) {
                break missingId;
            }

            // The cast runs only after all twenty lookups succeed; a root that is not a
            // ConstraintLayout throws ClassCastException here rather than the missing-view
            // exception.
            return new FragmentGraphBinding((ConstraintLayout) rootView,
                    headerLayout,
                    actionButton,
                    optionsButton,
                    valuesToggleButton,
                    normalModeButton,
                    fastModeButton,
                    maneuverButton,
                    shareButton,
                    graphValuesButton,
                    graphSelectButton,
                    graphSelectLabel,
                    audioToggleLayout,
                    audioToggleIcon,
                    audioToggleLabel,
                    audioToggleButton,
                    graphControlsLayout,
                    graphContainer,
                    graphsLayout,
                    graphTouchView,
                    snackbarAnchor);
        }
        // Reached only through one of the breaks above, with id naming the view that was not
        // found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
