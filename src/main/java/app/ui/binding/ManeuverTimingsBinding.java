package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.rennevan.trusailviewer.core.ManeuverTimings;

/**
 * Data-binding base whose views display a ManeuverTimings. The subclass implements setTimings and
 * the rebind logic. mTimings holds the value last passed to setTimings and is null until then.
 */
public abstract class ManeuverTimingsBinding extends ViewDataBinding {
  protected ManeuverTimings mTimings;

  public final SwitchMaterial autoTackSwitch;

  public final TextView gybeBestVmgDuration;

  public final TextView gybeAfterDuration;

  public final TextView gybeSailAfterDuration;

  public final TextView gybeSailBeforeDuration;

  public final TextView gybeBeforeDuration;

  public final Button gybeMovingAverageReset;

  public final Button gybeOptimalAngleReset;

  public final Button gybeReset;

  public final Button gybeSailAngleReset;

  public final SwitchMaterial manualSwitch;

  public final TextView noteTextView;

  public final TextView tackBestVmgDuration;

  public final TextView tackAfterDuration;

  public final TextView tackSailAfterDuration;

  public final TextView tackSailBeforeDuration;

  public final TextView tackBeforeDuration;

  public final FrameLayout timingsLayout;

  /**
   * Views are assigned in parameter order. The subclass passes them by index from its bindings
   * array, so any reordering here must be mirrored there.
   */
  protected ManeuverTimingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchMaterial autoTackSwitch, TextView gybeBestVmgDuration,
      TextView gybeAfterDuration, TextView gybeSailAfterDuration,
      TextView gybeSailBeforeDuration, TextView gybeBeforeDuration,
      Button gybeMovingAverageReset, Button gybeOptimalAngleReset, Button gybeReset,
      Button gybeSailAngleReset, SwitchMaterial manualSwitch, TextView noteTextView,
      TextView tackBestVmgDuration, TextView tackAfterDuration,
      TextView tackSailAfterDuration, TextView tackSailBeforeDuration,
      TextView tackBeforeDuration, FrameLayout timingsLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoTackSwitch = autoTackSwitch;
    this.gybeBestVmgDuration = gybeBestVmgDuration;
    this.gybeAfterDuration = gybeAfterDuration;
    this.gybeSailAfterDuration = gybeSailAfterDuration;
    this.gybeSailBeforeDuration = gybeSailBeforeDuration;
    this.gybeBeforeDuration = gybeBeforeDuration;
    this.gybeMovingAverageReset = gybeMovingAverageReset;
    this.gybeOptimalAngleReset = gybeOptimalAngleReset;
    this.gybeReset = gybeReset;
    this.gybeSailAngleReset = gybeSailAngleReset;
    this.manualSwitch = manualSwitch;
    this.noteTextView = noteTextView;
    this.tackBestVmgDuration = tackBestVmgDuration;
    this.tackAfterDuration = tackAfterDuration;
    this.tackSailAfterDuration = tackSailAfterDuration;
    this.tackSailBeforeDuration = tackSailBeforeDuration;
    this.tackBeforeDuration = tackBeforeDuration;
    this.timingsLayout = timingsLayout;
  }

  public abstract void setTimings(ManeuverTimings timings);

  public static ManeuverTimingsBinding inflate(LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    return inflateWithComponent(inflater, null);
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a parent
   * and the caller must add it. component may be null.
   */
  public static ManeuverTimingsBinding inflateWithComponent(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.inflateInternal(inflater, 2131558455, null, false, component);
  }
}
