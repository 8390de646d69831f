/*
 * Gives typed access to the two check boxes of the check-box-pair setting layout. A caller either
 * inflates that layout through one of the inflate overloads, which both end in bind, or passes an
 * already inflated root to bind. bind looks up both children and returns a holder whose final
 * fields are set once.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.rennevan.trusailviewer.R;

public final class CheckBoxPairBinding {
    private final LinearLayout rootView;

    public final CheckBox firstCheckBox;

    public final CheckBox secondCheckBox;

    private CheckBoxPairBinding(@NonNull LinearLayout rootView, @NonNull CheckBox firstCheckBox,
            @NonNull CheckBox secondCheckBox) {
        this.rootView = rootView;
        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CheckBoxPairBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CheckBoxPairBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach. parent only supplies layout params here, and the
        // explicit addView below means attachToParent may be true only when parent is non-null.
        View root = inflater.inflate(R.layout.widget_setting_check_box_pair, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CheckBoxPairBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before searching, so leaving this block early keeps the ID of the
        // first absent view for the message below.
        missingId: {
            id = R.id.first_check_box;
            CheckBox firstCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (firstCheckBox != null) {
                id = R.id.second_check_box;
                CheckBox secondCheckBox = ViewBindings.findChildViewById(rootView, id);
                if (secondCheckBox != null) {
                    return new CheckBoxPairBinding((LinearLayout) rootView, firstCheckBox, secondCheckBox);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
