/*
 * Holds the eight views of one chart: name and average text, the chart image, a table, three text
 * buttons and a close button. The one-argument inflate creates a detached layout; the
 * three-argument form can also attach it to a parent. Both end in bind, which checks the views in
 * a fixed order and throws with the resource name of the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.rennevan.trusailviewer.R;

/**
 * View binding for one chart of the graph panel (layout single_graph).
 */
public final class SingleGraphBinding {
    /**
     * bind casts the root to LinearLayout, so single_graph must have that class at its root.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView graphNameTextView;

    @NonNull
    public final TextView avgTextView;

    @NonNull
    public final ImageView singleGraphImageView;

    @NonNull
    public final TableLayout singleGraphTableLayout;

    @NonNull
    public final Button graphSmthButton;

    @NonNull
    public final Button graphInfoButton;

    @NonNull
    public final Button graphValButton;

    @NonNull
    public final ImageButton singleGraphCloseButton;

    /**
     * Called only from bind with views already checked for null. The three Button parameters share
     * a type, so the argument order in bind must follow this order, or the buttons bind to the
     * wrong fields without any compile error.
     */
    private SingleGraphBinding(@NonNull LinearLayout rootView,
            @NonNull TextView graphNameTextView,
            @NonNull TextView avgTextView,
            @NonNull ImageView singleGraphImageView,
            @NonNull TableLayout singleGraphTableLayout,
            @NonNull Button graphSmthButton,
            @NonNull Button graphInfoButton,
            @NonNull Button graphValButton,
            @NonNull ImageButton singleGraphCloseButton) {
        this.rootView = rootView;
        this.graphNameTextView = graphNameTextView;
        this.avgTextView = avgTextView;
        this.singleGraphImageView = singleGraphImageView;
        this.singleGraphTableLayout = singleGraphTableLayout;
        this.graphSmthButton = graphSmthButton;
        this.graphInfoButton = graphInfoButton;
        this.graphValButton = graphValButton;
        this.singleGraphCloseButton = singleGraphCloseButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false). With no parent, the root's layout_ attributes are
     * not resolved, and the caller must add getRoot to a container itself.
     */
    @NonNull
    public static SingleGraphBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and passes parent only for layout params. When attachToParent is true,
     * addView is called on parent, so parent must then be non-null.
     */
    @NonNull
    public static SingleGraphBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.single_graph, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first view not found, or ClassCastException when a
     * view or the root has an unexpected class.
     */
    @NonNull
    public static SingleGraphBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so a break leaves it holding the id that failed.
        int id;
        missingId: {
            id = R.id.graphNameTextView;
            TextView graphNameTextView = ViewBindings.findChildViewById(rootView, id);
            if (graphNameTextView == null) {
                break missingId;
            }

            id = R.id.avgTextView;
            TextView avgTextView = ViewBindings.findChildViewById(rootView, id);
            if (avgTextView == null) {
                break missingId;
            }

            id = R.id.singleGraphImageView;
            ImageView singleGraphImageView = ViewBindings.findChildViewById(rootView, id);
            if (singleGraphImageView == null) {
                break missingId;
            }

            id = R.id.singleGraphTableLayout;
            TableLayout singleGraphTableLayout = ViewBindings.findChildViewById(rootView, id);
            if (singleGraphTableLayout == null) {
                break missingId;
            }

            // graphSmthButton, graphInfoButton and graphValButton are all Buttons; each lookup is
            // keyed only by id, so the id named here decides which field a button lands in.
            id = R.id.graphSmthButton;
            Button graphSmthButton = ViewBindings.findChildViewById(rootView, id);
            if (graphSmthButton == null) {
                break missingId;
            }

            id = R.id.graphInfoButton;
            Button graphInfoButton = ViewBindings.findChildViewById(rootView, id);
            if (graphInfoButton == null) {
                break missingId;
            }

            id = R.id.graphValButton;
            Button graphValButton = ViewBindings.findChildViewById(rootView, id);
            if (graphValButton == null) {
                break missingId;
            }

            id = R.id.singleGraphCloseButton;
            ImageButton singleGraphCloseButton = ViewBindings.findChildViewById(rootView, id);
            if (singleGraphCloseButton == null) {
                break missingId;
            }

            // Runs only when all eight lookups returned views.
            return new SingleGraphBinding((LinearLayout) rootView,
                    graphNameTextView,
                    avgTextView,
                    singleGraphImageView,
                    singleGraphTableLayout,
                    graphSmthButton,
                    graphInfoButton,
                    graphValButton,
                    singleGraphCloseButton);
        }
        // getResourceName gives the full package:type/entry name of the absent view for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
