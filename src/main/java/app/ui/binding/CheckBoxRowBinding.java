/*
 * Wraps the check-box-row setting layout and exposes its enable check box and label text as typed
 * fields. The one-argument inflate calls the three-argument one, which then calls bind. bind
 * resolves both children in order and constructs the holder, and it can also be called on a root
 * inflated elsewhere.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.rennevan.trusailviewer.R;

public final class CheckBoxRowBinding {
    private final LinearLayout rootView;

    public final CheckBox enableCheckBox;

    public final TextView labelText;

    private CheckBoxRowBinding(@NonNull LinearLayout rootView, @NonNull CheckBox enableCheckBox,
            @NonNull TextView labelText) {
        this.rootView = rootView;
        this.enableCheckBox = enableCheckBox;
        this.labelText = labelText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CheckBoxRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CheckBoxRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument stays false so the root is added only when asked, by hand. When
        // parent is given, it still shapes the root's layout params.
        View root = inflater.inflate(R.layout.widget_setting_check_box_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CheckBoxRowBinding bind(@NonNull View rootView) {
        int id;
        // If enable_check_box is absent, the label is never searched and the exception reports
        // enable_check_box.
        missingId: {
            id = R.id.enable_check_box;
            CheckBox enableCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (enableCheckBox != null) {
                id = R.id.label_text;
                TextView labelText = ViewBindings.findChildViewById(rootView, id);
                if (labelText != null) {
                    // The cast assumes the layout's root is a LinearLayout. Any other root type
                    // throws ClassCastException here.
                    return new CheckBoxRowBinding((LinearLayout) rootView, enableCheckBox, labelText);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
