/*
 * Binds the number-picker setting layout, a ConstraintLayout root holding a divider view and a
 * NumberPicker. The inflate overloads lead into bind, which finds the divider first and the picker
 * second. It then returns a holder of the three views whose fields are final.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import com.rennevan.trusailviewer.R;

public final class NumberPickerBinding {
    private final ConstraintLayout rootView;

    /**
     * Typed only as View, so any widget with the divider_view ID satisfies the lookup.
     */
    public final View dividerView;

    public final NumberPicker valuePicker;

    private NumberPickerBinding(@NonNull ConstraintLayout rootView, @NonNull View dividerView,
            @NonNull NumberPicker valuePicker) {
        this.rootView = rootView;
        this.dividerView = dividerView;
        this.valuePicker = valuePicker;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NumberPickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NumberPickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false and then calling addView fixes the order: the root is
        // attached before bind runs. A true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.widget_setting_number_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NumberPickerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.divider_view;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView != null) {
                id = R.id.value_picker;
                NumberPicker valuePicker = ViewBindings.findChildViewById(rootView, id);
                if (valuePicker != null) {
                    return new NumberPickerBinding((ConstraintLayout) rootView, dividerView, valuePicker);
                }
            }
        }
        // getResourceName gives the full resource name, so a missing picker produces a message
        // ending in :id/value_picker.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
