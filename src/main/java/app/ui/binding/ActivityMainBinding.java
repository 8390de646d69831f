package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.RangeSlider;
import com.google.android.material.slider.Slider;

import com.rennevan.trusailviewer.R;

/**
 * View binding for the main screen (layout activity_main): the loading spinner, the mode label,
 * the time display, the time range slider (0 to 100 % of the loaded time span), the wind direction
 * slider (0 to 360), the row of panel toggles and the area the panels are shown in.
 * rangeSlider and timeRangeSlider are the same view.
 */
public final class ActivityMainBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RangeSlider timeRangeSlider;

    @NonNull
    public final Slider slider;

    @NonNull
    public final RangeSlider rangeSlider;

    @NonNull
    public final TextView modeLabel;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final LinearLayout panelToggles;

    @NonNull
    public final FrameLayout panelArea;

    private ActivityMainBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.progressBar = ViewBindings.findChildViewById(rootView, R.id.progressBar);
        this.timeRangeSlider = ViewBindings.findChildViewById(rootView, R.id.timeRangeSlider);
        this.slider = ViewBindings.findChildViewById(rootView, R.id.slider);
        this.rangeSlider = timeRangeSlider;
        this.modeLabel = ViewBindings.findChildViewById(rootView, R.id.modeLabel);
        this.timeText = ViewBindings.findChildViewById(rootView, R.id.timeText);
        this.panelToggles = ViewBindings.findChildViewById(rootView, R.id.panelToggles);
        this.panelArea = ViewBindings.findChildViewById(rootView, R.id.panelArea);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        return new ActivityMainBinding((LinearLayout) rootView);
    }
}
