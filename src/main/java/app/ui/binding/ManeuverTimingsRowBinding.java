/*
 * Binds one row layout whose root is a LinearLayout holding a title text, a value text and two
 * image buttons. inflate inflates the layout and hands the root to bind. bind looks up the four
 * children by ID in the order title, first button, second button, value, and throws a
 * NullPointerException naming the first ID that is not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import androidx.viewbinding.ViewBindings;

public final class ManeuverTimingsRowBinding {
    private final LinearLayout rootLayout;

    public final AppCompatImageButton firstImageButton;

    public final AppCompatImageButton secondImageButton;

    public final TextView titleView;

    public final TextView valueView;

    private ManeuverTimingsRowBinding(LinearLayout rootLayout,
            AppCompatImageButton firstImageButton,
            AppCompatImageButton secondImageButton, TextView titleView,
            TextView valueView) {
        this.rootLayout = rootLayout;
        this.firstImageButton = firstImageButton;
        this.secondImageButton = secondImageButton;
        this.titleView = titleView;
        this.valueView = valueView;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static ManeuverTimingsRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached and added manually afterwards; parent must be non-null if
        // attachToParent is true.
        View root = inflater.inflate(2131558551, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ManeuverTimingsRowBinding bind(View rootView) {
        // Tracks the current lookup so the exception after the labelled block reports the view
        // that was missing.
        int id;
        missingId: {
            id = 2131361970;
            TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = 2131362029;
            AppCompatImageButton firstImageButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (firstImageButton == null) {
                break missingId;
            }

            id = 2131362038;
            AppCompatImageButton secondImageButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (secondImageButton == null) {
                break missingId;
            }

            id = 2131363072;
            TextView valueView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (valueView == null) {
                break missingId;
            }

            // The root is cast to LinearLayout; any other root type fails with ClassCastException
            // instead of the missing-view error.
            return new ManeuverTimingsRowBinding((LinearLayout) rootView, firstImageButton, secondImageButton,
                    titleView, valueView);
        }
        // Reached only by a break out of the block above, with id still set to the failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
