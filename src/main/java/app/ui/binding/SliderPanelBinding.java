/*
 * Exposes the slider-panel setting layout as typed fields. These cover a title, min and max
 * labels, two Material sliders with their value texts, two check boxes, a Group, an icon, and
 * previous, next, reset, close, cancel and confirm buttons. inflate hands the inflated root to
 * bind, which runs seventeen lookups in a set order and builds the holder only when every one
 * succeeds. The first failed lookup turns into an exception that names its ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.Slider;
import com.rennevan.trusailviewer.R;

public final class SliderPanelBinding {
    private final ConstraintLayout rootView;

    /**
     * cancelButton and confirmButton are AppCompatButtons found by cancel_button and
     * confirm_button, the fourteenth and fifteenth lookups in bind.
     */
    public final AppCompatButton cancelButton;

    public final AppCompatButton confirmButton;

    /**
     * An image button found by panel_close_button, unlike the AppCompatButton closeButton in the
     * player controls layout.
     */
    public final AppCompatImageButton closeButton;

    /**
     * Points at the root itself, the same object getRoot returns. It is not a nested layout found
     * by ID.
     */
    public final ConstraintLayout contentLayout;

    public final CheckBox firstCheckBox;

    /**
     * A Material Slider found by primary_slider. Its value text is a separate TextView that
     * nothing in this class keeps in sync.
     */
    public final Slider primarySlider;

    public final TextView primaryValueText;

    public final CheckBox secondCheckBox;

    public final Slider secondarySlider;

    public final TextView secondaryValueText;

    /**
     * Typed as plain ImageView, so any ImageView subclass, image buttons included, would satisfy
     * icon_view.
     */
    public final ImageView iconView;

    /**
     * A ConstraintLayout Group, which extends View rather than ViewGroup, found by the
     * option_group ID.
     */
    public final Group optionGroup;

    public final AppCompatImageButton nextButton;

    /**
     * previousButton and nextButton are image buttons found by panel_previous_button and
     * panel_next_button.
     */
    public final AppCompatImageButton previousButton;

    /**
     * resetButton is the last lookup in bind, so its absence is reported only after every other
     * view was found.
     */
    public final AppCompatImageButton resetButton;

    /**
     * The max label is searched before the min label in bind.
     */
    public final TextView maxLabelText;

    public final TextView minLabelText;

    public final TextView titleText;

    /**
     * Parameter order matches bind's lookup order, with contentLayout right after titleText, not
     * the field order. bind is the only caller.
     */
    private SliderPanelBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView titleText, @NonNull ConstraintLayout contentLayout,
            @NonNull TextView maxLabelText, @NonNull TextView minLabelText,
            @NonNull CheckBox firstCheckBox, @NonNull CheckBox secondCheckBox,
            @NonNull Group optionGroup, @NonNull AppCompatImageButton closeButton,
            @NonNull ImageView iconView, @NonNull AppCompatImageButton nextButton,
            @NonNull Slider primarySlider, @NonNull TextView primaryValueText,
            @NonNull Slider secondarySlider, @NonNull TextView secondaryValueText,
            @NonNull AppCompatButton cancelButton, @NonNull AppCompatButton confirmButton,
            @NonNull AppCompatImageButton previousButton, @NonNull AppCompatImageButton resetButton) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.closeButton = closeButton;
        this.contentLayout = contentLayout;
        this.firstCheckBox = firstCheckBox;
        this.primarySlider = primarySlider;
        this.primaryValueText = primaryValueText;
        this.secondCheckBox = secondCheckBox;
        this.secondarySlider = secondarySlider;
        this.secondaryValueText = secondaryValueText;
        this.iconView = iconView;
        this.optionGroup = optionGroup;
        this.nextButton = nextButton;
        this.previousButton = previousButton;
        this.resetButton = resetButton;
        this.maxLabelText = maxLabelText;
        this.minLabelText = minLabelText;
        this.titleText = titleText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SliderPanelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // When given, parent supplies layout params. The root is added to it only through the
        // explicit addView below, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.widget_setting_slider_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SliderPanelBinding bind(@NonNull View rootView) {
        int id;
        // Because id is set before each search, the code after this block can report exactly which
        // view was absent.
        missingId: {
            id = R.id.panel_title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                // The cast sits after the first lookup and before the other sixteen. A root that
                // has a title text but is not a ConstraintLayout throws ClassCastException rather
                // than a missing-view error.
                ConstraintLayout contentLayout = (ConstraintLayout) rootView;
                id = R.id.max_label_text;
                TextView maxLabelText = ViewBindings.findChildViewById(rootView, id);
                if (maxLabelText != null) {
                    id = R.id.min_label_text;
                    TextView minLabelText = ViewBindings.findChildViewById(rootView, id);
                    if (minLabelText != null) {
                        // Check box IDs carry a panel_ prefix, so the plain first_check_box ID
                        // from the check box pair layout does not satisfy this lookup.
                        id = R.id.panel_first_check_box;
                        CheckBox firstCheckBox = ViewBindings.findChildViewById(rootView, id);
                        if (firstCheckBox != null) {
                            id = R.id.panel_second_check_box;
                            CheckBox secondCheckBox = ViewBindings.findChildViewById(rootView, id);
                            if (secondCheckBox != null) {
                                id = R.id.option_group;
                                Group optionGroup = ViewBindings.findChildViewById(rootView, id);
                                if (optionGroup != null) {
                                    id = R.id.panel_close_button;
                                    AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
                                    if (closeButton != null) {
                                        id = R.id.icon_view;
                                        ImageView iconView = ViewBindings.findChildViewById(rootView, id);
                                        if (iconView != null) {
                                            id = R.id.panel_next_button;
                                            AppCompatImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
                                            if (nextButton != null) {
                                                // Both sliders are typed as the Material Slider
                                                // class, so a different widget under primary_slider
                                                // would fail on assignment with ClassCastException.
                                                id = R.id.primary_slider;
                                                Slider primarySlider = ViewBindings.findChildViewById(rootView, id);
                                                if (primarySlider != null) {
                                                    id = R.id.primary_value_text;
                                                    TextView primaryValueText = ViewBindings.findChildViewById(rootView, id);
                                                    if (primaryValueText != null) {
                                                        id = R.id.secondary_slider;
                                                        Slider secondarySlider = ViewBindings.findChildViewById(rootView, id);
                                                        if (secondarySlider != null) {
                                                            id = R.id.secondary_value_text;
                                                            TextView secondaryValueText = ViewBindings.findChildViewById(rootView, id);
                                                            if (secondaryValueText != null) {
                                                                id = R.id.cancel_button;
                                                                AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
                                                                if (cancelButton != null) {
                                                                    id = R.id.confirm_button;
                                                                    AppCompatButton confirmButton = ViewBindings.findChildViewById(rootView, id);
                                                                    if (confirmButton != null) {
                                                                        // The previous button is looked up near the end,
                                                                        // after cancel and confirm, although nextButton was
                                                                        // found much earlier.
                                                                        id = R.id.panel_previous_button;
                                                                        AppCompatImageButton previousButton = ViewBindings.findChildViewById(rootView, id);
                                                                        if (previousButton != null) {
                                                                            id = R.id.reset_button;
                                                                            AppCompatImageButton resetButton = ViewBindings.findChildViewById(rootView, id);
                                                                            if (resetButton != null) {
                                                                                // The root is cast a second time here. Both casts
                                                                                // yield the same object, so rootView and
                                                                                // contentLayout alias it.
                                                                                return new SliderPanelBinding((ConstraintLayout) rootView, titleText, contentLayout, maxLabelText, minLabelText, firstCheckBox, secondCheckBox, optionGroup, closeButton, iconView, nextButton, primarySlider, primaryValueText, secondarySlider, secondaryValueText, cancelButton, confirmButton, previousButton, resetButton);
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
        }
        // For example, if reset_button is missing, sixteen lookups succeed, id is left at
        // R.id.reset_button and the message ends in :id/reset_button.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
