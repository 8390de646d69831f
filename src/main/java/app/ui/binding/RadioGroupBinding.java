/*
 * Provides typed fields for the radio-group setting layout under a LinearLayout root. The layout
 * holds three buttons, five radio buttons, two RadioGroups, a check box, a frame, a header and
 * three further texts. The inflate overload delegates to bind, which performs sixteen lookups in a
 * fixed order and builds the holder only if all of them succeed. Any null result ends the search
 * and becomes an exception naming that view's ID, so bind never returns a partly bound instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;
import com.rennevan.trusailviewer.R;

public final class RadioGroupBinding {
    private final LinearLayout rootView;

    public final Button firstButton;

    public final Button secondButton;

    public final Button thirdButton;

    public final RadioButton firstRadio;

    public final RadioButton fourthRadio;

    public final RadioButton fifthRadio;

    public final RadioButton secondRadio;

    public final RadioButton thirdRadio;

    /**
     * Looked up by the option_check_box ID, not by a name matching this field.
     */
    public final AppCompatCheckBox lapsRaceCheckbox;

    /**
     * Typed as AppCompatTextView, so the view with header_text must be that class or a subclass,
     * or a ClassCastException is thrown when bind assigns it.
     */
    public final AppCompatTextView headerText;

    /**
     * Resolved from radio_frame. bind checks it between the second and third radio buttons.
     */
    public final FrameLayout radioFrame;

    /**
     * choiceGroup is resolved after headerText and before the check box. Its checked state is not
     * touched here, so it keeps whatever the layout declares.
     */
    public final RadioGroup choiceGroup;

    /**
     * subChoiceGroup is the fourteenth lookup, so its absence is reported as sub_choice_group
     * after thirteen successful searches.
     */
    public final RadioGroup subChoiceGroup;

    public final TextView firstLabelText;

    /**
     * Filled from radio_footer_text, which is a different ID from the footer_text used by the
     * switch row layout.
     */
    public final TextView footerText;

    public final TextView secondLabelText;

    /**
     * Parameters follow bind's lookup order, which differs from the field order above. bind is the
     * sole caller, so adding a view means editing the field, this signature, the assignments and
     * the lookup chain together.
     */
    private RadioGroupBinding(@NonNull LinearLayout rootView, @NonNull Button firstButton,
            @NonNull Button secondButton, @NonNull Button thirdButton,
            @NonNull RadioButton firstRadio, @NonNull RadioButton secondRadio,
            @NonNull FrameLayout radioFrame, @NonNull RadioButton thirdRadio,
            @NonNull AppCompatTextView headerText, @NonNull RadioGroup choiceGroup,
            @NonNull AppCompatCheckBox lapsRaceCheckbox, @NonNull RadioButton fourthRadio,
            @NonNull TextView firstLabelText, @NonNull TextView footerText,
            @NonNull RadioGroup subChoiceGroup, @NonNull RadioButton fifthRadio,
            @NonNull TextView secondLabelText) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.firstRadio = firstRadio;
        this.fourthRadio = fourthRadio;
        this.fifthRadio = fifthRadio;
        this.secondRadio = secondRadio;
        this.thirdRadio = thirdRadio;
        this.lapsRaceCheckbox = lapsRaceCheckbox;
        this.headerText = headerText;
        this.radioFrame = radioFrame;
        this.choiceGroup = choiceGroup;
        this.subChoiceGroup = subChoiceGroup;
        this.firstLabelText = firstLabelText;
        this.footerText = footerText;
        this.secondLabelText = secondLabelText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RadioGroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets parent supply layout params while the code
        // decides about attaching. attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.widget_setting_radio_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RadioGroupBinding bind(@NonNull View rootView) {
        int id;
        // Lookups nest, so each view is searched only after all earlier ones were found. id is
        // updated before each search, and it is the ID the error reports.
        missingId: {
            id = R.id.first_button;
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton != null) {
                id = R.id.second_button;
                Button secondButton = ViewBindings.findChildViewById(rootView, id);
                if (secondButton != null) {
                    id = R.id.third_button;
                    Button thirdButton = ViewBindings.findChildViewById(rootView, id);
                    if (thirdButton != null) {
                        // Radio button IDs use the _radioButton suffix, for example
                        // first_radioButton, unlike the snake-case IDs used elsewhere.
                        id = R.id.first_radioButton;
                        RadioButton firstRadio = ViewBindings.findChildViewById(rootView, id);
                        if (firstRadio != null) {
                            id = R.id.second_radioButton;
                            RadioButton secondRadio = ViewBindings.findChildViewById(rootView, id);
                            if (secondRadio != null) {
                                // The FrameLayout is searched by ID like any other child, so it
                                // need not be a direct child of the root.
                                id = R.id.radio_frame;
                                FrameLayout radioFrame = ViewBindings.findChildViewById(rootView, id);
                                if (radioFrame != null) {
                                    id = R.id.third_radioButton;
                                    RadioButton thirdRadio = ViewBindings.findChildViewById(rootView, id);
                                    if (thirdRadio != null) {
                                        id = R.id.header_text;
                                        AppCompatTextView headerText = ViewBindings.findChildViewById(rootView, id);
                                        if (headerText != null) {
                                            id = R.id.choice_group;
                                            RadioGroup choiceGroup = ViewBindings.findChildViewById(rootView, id);
                                            if (choiceGroup != null) {
                                                id = R.id.option_check_box;
                                                AppCompatCheckBox lapsRaceCheckbox = ViewBindings.findChildViewById(rootView, id);
                                                if (lapsRaceCheckbox != null) {
                                                    id = R.id.fourth_radioButton;
                                                    RadioButton fourthRadio = ViewBindings.findChildViewById(rootView, id);
                                                    if (fourthRadio != null) {
                                                        id = R.id.first_label_text;
                                                        TextView firstLabelText = ViewBindings.findChildViewById(rootView, id);
                                                        if (firstLabelText != null) {
                                                            id = R.id.radio_footer_text;
                                                            TextView footerText = ViewBindings.findChildViewById(rootView, id);
                                                            if (footerText != null) {
                                                                id = R.id.sub_choice_group;
                                                                RadioGroup subChoiceGroup = ViewBindings.findChildViewById(rootView, id);
                                                                if (subChoiceGroup != null) {
                                                                    id = R.id.fifth_radioButton;
                                                                    RadioButton fifthRadio = ViewBindings.findChildViewById(rootView, id);
                                                                    if (fifthRadio != null) {
                                                                        id = R.id.second_label_text;
                                                                        TextView secondLabelText = ViewBindings.findChildViewById(rootView, id);
                                                                        if (secondLabelText != null) {
                                                                            // The root is cast to LinearLayout only after all
                                                                            // sixteen lookups succeed. A wrong root type
                                                                            // therefore surfaces as ClassCastException, not as
                                                                            // the missing-view message.
                                                                            return new RadioGroupBinding((LinearLayout) rootView, firstButton, secondButton, thirdButton, firstRadio, secondRadio, radioFrame, thirdRadio, headerText, choiceGroup, lapsRaceCheckbox, fourthRadio, firstLabelText, footerText, subChoiceGroup, fifthRadio, secondLabelText);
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
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only by leaving the labelled block. For example, if choice_group is
        // absent, id equals R.id.choice_group and the message names :id/choice_group, while the
        // seven later views are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
