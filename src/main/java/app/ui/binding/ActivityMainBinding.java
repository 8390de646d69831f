package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.RangeSlider;
import com.google.android.material.slider.Slider;

import com.rennevan.trusailviewer.R;

/**
 * View binding for the main screen (layout activity_main): the loading spinner, the time
 * range slider (0 to 100 % of the loaded time span) and the wind direction slider (0 to 360).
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

    private ActivityMainBinding(@NonNull LinearLayout rootView,
            @NonNull ProgressBar progressBar,
            @NonNull RangeSlider timeRangeSlider,
            @NonNull Slider slider) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.timeRangeSlider = timeRangeSlider;
        this.slider = slider;
        this.rangeSlider = timeRangeSlider;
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
        int id;
        missingId: {
            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.timeRangeSlider;
            RangeSlider timeRangeSlider = ViewBindings.findChildViewById(rootView, id);
            if (timeRangeSlider == null) {
                break missingId;
            }

            id = R.id.slider;
            Slider slider = ViewBindings.findChildViewById(rootView, id);
            if (slider == null) {
                break missingId;
            }

            return new ActivityMainBinding((LinearLayout) rootView,
                    progressBar,
                    timeRangeSlider,
                    slider);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
