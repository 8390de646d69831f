/*
 * Binds the switch-row setting layout, a LinearLayout holding one SwitchCompat and eight text
 * views for title, subtitle, value, status, detail, hint, action and footer. Both inflate
 * overloads end in bind, which searches the nine children in a set order and constructs the holder
 * only after all are found. A missing child ends the search with an exception naming its ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;
import com.rennevan.trusailviewer.R;

public final class SwitchRowBinding {
    private final LinearLayout rootView;

    public final TextView actionText;

    public final TextView detailText;

    public final TextView footerText;

    public final TextView hintText;

    public final TextView statusText;

    /**
     * This is the only non-text child. A widget under toggle_switch that is not a SwitchCompat
     * fails the assignment with ClassCastException.
     */
    public final SwitchCompat toggleSwitch;

    public final TextView subtitleText;

    public final TextView titleText;

    public final TextView valueText;

    /**
     * Parameters follow the same order as the lookups in bind and as the field assignments below,
     * so positions line up one to one.
     */
    private SwitchRowBinding(@NonNull LinearLayout rootView, @NonNull TextView actionText,
            @NonNull TextView detailText, @NonNull TextView footerText, @NonNull TextView hintText,
            @NonNull TextView statusText, @NonNull SwitchCompat toggleSwitch,
            @NonNull TextView subtitleText, @NonNull TextView titleText, @NonNull TextView valueText) {
        this.rootView = rootView;
        this.actionText = actionText;
        this.detailText = detailText;
        this.footerText = footerText;
        this.hintText = hintText;
        this.statusText = statusText;
        this.toggleSwitch = toggleSwitch;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.valueText = valueText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SwitchRowBinding inflate(@NonNull LayoutInflater inflater) {
        // Produces a detached root with no layout params from any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SwitchRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, and the code then adds the root to parent itself.
        // That requires parent to be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.widget_setting_switch_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SwitchRowBinding bind(@NonNull View rootView) {
        int id;
        // id names the view being searched at each step, so the error after this block points at
        // the first one missing.
        missingId: {
            id = R.id.action_text;
            TextView actionText = ViewBindings.findChildViewById(rootView, id);
            if (actionText != null) {
                id = R.id.detail_text;
                TextView detailText = ViewBindings.findChildViewById(rootView, id);
                if (detailText != null) {
                    id = R.id.footer_text;
                    TextView footerText = ViewBindings.findChildViewById(rootView, id);
                    if (footerText != null) {
                        id = R.id.hint_text;
                        TextView hintText = ViewBindings.findChildViewById(rootView, id);
                        if (hintText != null) {
                            id = R.id.status_text;
                            TextView statusText = ViewBindings.findChildViewById(rootView, id);
                            if (statusText != null) {
                                // This is reached only after five text views were found. If the
                                // switch is missing, the message names toggle_switch and the last
                                // three texts are never searched.
                                id = R.id.toggle_switch;
                                SwitchCompat toggleSwitch = ViewBindings.findChildViewById(rootView, id);
                                if (toggleSwitch != null) {
                                    id = R.id.subtitle_text;
                                    TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                                    if (subtitleText != null) {
                                        id = R.id.title_text;
                                        TextView titleText = ViewBindings.findChildViewById(rootView, id);
                                        if (titleText != null) {
                                            id = R.id.value_text;
                                            TextView valueText = ViewBindings.findChildViewById(rootView, id);
                                            if (valueText != null) {
                                                // The cast to LinearLayout comes after all nine
                                                // lookups, so a wrong root type is reported as
                                                // ClassCastException rather than as a missing view.
                                                return new SwitchRowBinding((LinearLayout) rootView,
                                                        actionText, detailText, footerText,
                                                        hintText, statusText, toggleSwitch,
                                                        subtitleText, titleText, valueText);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the int ID into its full name. For example, a missing hint_text
        // gives a message ending in :id/hint_text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
