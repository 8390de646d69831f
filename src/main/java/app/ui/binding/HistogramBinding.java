/*
 * Holds the nine views of the histogram panel: a button Group, the chart frame and image, four
 * image buttons and two text buttons. inflate creates the histogram layout and passes its root to
 * bind. bind checks each view in a fixed order and throws at the first one absent, naming it by
 * its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import com.rennevan.trusailviewer.R;

/**
 * View binding for the histogram panel (layout histogram).
 */
public final class HistogramBinding {
    /**
     * bind casts the root to ConstraintLayout, so the histogram layout must have that class at its
     * root.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A ConstraintLayout Group; setting its visibility applies to each view it references, letting
     * one call show or hide those buttons together.
     */
    @NonNull
    public final Group buttonsLayout;

    @NonNull
    public final FrameLayout chartFrame;

    @NonNull
    public final ImageView histogramImage;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final ImageButton zoomInButton;

    @NonNull
    public final ImageButton zoomOutButton;

    @NonNull
    public final ImageButton historyButton;

    @NonNull
    public final Button stepButton;

    @NonNull
    public final Button distributionButton;

    /**
     * Called only from bind with non-null views. Four parameters are ImageButtons and two are
     * Buttons, so their order here must match the argument order in bind; a swap compiles but
     * binds the wrong buttons.
     */
    private HistogramBinding(@NonNull ConstraintLayout rootView,
            @NonNull Group buttonsLayout,
            @NonNull FrameLayout chartFrame,
            @NonNull ImageView histogramImage,
            @NonNull ImageButton closeButton,
            @NonNull ImageButton zoomInButton,
            @NonNull ImageButton zoomOutButton,
            @NonNull ImageButton historyButton,
            @NonNull Button stepButton,
            @NonNull Button distributionButton) {
        this.rootView = rootView;
        this.buttonsLayout = buttonsLayout;
        this.chartFrame = chartFrame;
        this.histogramImage = histogramImage;
        this.closeButton = closeButton;
        this.zoomInButton = zoomInButton;
        this.zoomOutButton = zoomOutButton;
        this.historyButton = historyButton;
        this.stepButton = stepButton;
        this.distributionButton = distributionButton;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Always inflates detached, passing parent only for layout params. addView runs afterwards
     * when attachToParent is true, which needs a non-null parent.
     */
    @NonNull
    public static HistogramBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.histogram, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException for the first absent view, or ClassCastException when the root
     * or a found view has an unexpected class.
     */
    @NonNull
    public static HistogramBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, after a break, it names the view that was not found.
        int id;
        missingId: {
            id = R.id.buttonsLayout;
            Group buttonsLayout = ViewBindings.findChildViewById(rootView, id);
            if (buttonsLayout == null) {
                break missingId;
            }

            id = R.id.chartFrame;
            FrameLayout chartFrame = ViewBindings.findChildViewById(rootView, id);
            if (chartFrame == null) {
                break missingId;
            }

            id = R.id.histogramImage;
            ImageView histogramImage = ViewBindings.findChildViewById(rootView, id);
            if (histogramImage == null) {
                break missingId;
            }

            // findChildViewById is generic and its result is cast to the declared local type; a
            // view of another class under this id throws ClassCastException instead of being
            // treated as missing.
            id = R.id.closeButton;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.zoomInButton;
            ImageButton zoomInButton = ViewBindings.findChildViewById(rootView, id);
            if (zoomInButton == null) {
                break missingId;
            }

            id = R.id.zoomOutButton;
            ImageButton zoomOutButton = ViewBindings.findChildViewById(rootView, id);
            if (zoomOutButton == null) {
                break missingId;
            }

            id = R.id.historyButton;
            ImageButton historyButton = ViewBindings.findChildViewById(rootView, id);
            if (historyButton == null) {
                break missingId;
            }

            id = R.id.stepButton;
            Button stepButton = ViewBindings.findChildViewById(rootView, id);
            if (stepButton == null) {
                break missingId;
            }

            id = R.id.distributionButton;
            Button distributionButton = ViewBindings.findChildViewById(rootView, id);
            if (distributionButton == null) {
                break missingId;
            }

            // Runs only when all nine lookups returned views.
            return new HistogramBinding((ConstraintLayout) rootView,
                    buttonsLayout,
                    chartFrame,
                    histogramImage,
                    closeButton,
                    zoomInButton,
                    zoomOutButton,
                    historyButton,
                    stepButton,
                    distributionButton);
        }
        // Builds the message from the id kept in id, for example the closeButton entry when that
        // view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
