/*
 * Holds typed references to the views of one inflated layout. inflate builds the view tree and
 * hands its root to bind, which looks up three required children by ID and builds the binding only
 * when all three are found. The root must be a ScrollView, and each found view must match its
 * field's type, or a ClassCastException follows.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

public final class ButtonListBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button firstButton;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TableLayout gridTable;

    private ButtonListBinding(@NonNull ScrollView rootView, @NonNull Button firstButton,
            @NonNull LinearLayout contentLayout, @NonNull TableLayout gridTable) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.contentLayout = contentLayout;
        this.gridTable = gridTable;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the parent supply layout params while
        // inflate still returns the new root rather than the parent. Attaching is then done by
        // hand, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(2131558478, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonListBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the ID looked up last, so a break out of this block reports the first
        // missing view in lookup order.
        missingId: {
            id = 2131362663;
            Button firstButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = 2131362664;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = 2131362665;
            TableLayout gridTable = (TableLayout) ViewBindings.findChildViewById(rootView, id);
            if (gridTable == null) {
                break missingId;
            }

            // The root is cast to ScrollView only here, after all three children have been found.
            return new ButtonListBinding((ScrollView) rootView, firstButton, contentLayout,
                    gridTable);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
