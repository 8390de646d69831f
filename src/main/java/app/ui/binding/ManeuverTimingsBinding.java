/*
 * Declares the data-binding surface for a maneuver timings screen: eighteen view fields, the bound
 * ManeuverTimings value and factories that inflate the layout through ViewDataBinding.
 * ManeuverTimingsBindingImpl extends it, fills the fields from the inflated tree and implements
 * setTimings. A caller inflates, sets a timings object, and the binding pass writes the durations
 * into the text views.
 */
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

public abstract class ManeuverTimingsBinding extends ViewDataBinding {
  /**
   * Null until setTimings is called; getTimings returns it exactly as stored. Subclasses write it
   * directly.
   */
  protected ManeuverTimings mTimings;

  public final SwitchMaterial autoTackSwitch;

  public final TextView gybeBestVmgDuration;

  public final TextView gybeAfterDuration;

  public final TextView gybeSailAfterDuration;

  public final TextView gybeSailBeforeDuration;

  public final TextView gybeBeforeDuration;

  public final Button gybeButton;

  public final Button resetButton;

  public final Button saveButton;

  public final Button tackButton;

  public final SwitchMaterial manualSwitch;

  public final TextView tackSailBeforeText;

  public final TextView tackBestVmgDuration;

  public final TextView tackAfterDuration;

  public final TextView tackSailAfterDuration;

  public final TextView tackSailBeforeDuration;

  public final TextView tackBeforeDuration;

  public final FrameLayout contentFrame;

  protected ManeuverTimingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchMaterial autoTackSwitch, TextView gybeBestVmgDuration,
      TextView gybeAfterDuration, TextView gybeSailAfterDuration,
      TextView gybeSailBeforeDuration, TextView gybeBeforeDuration,
      Button gybeButton, Button resetButton, Button saveButton,
      Button tackButton, SwitchMaterial manualSwitch, TextView tackSailBeforeText,
      TextView tackBestVmgDuration, TextView tackAfterDuration,
      TextView tackSailAfterDuration, TextView tackSailBeforeDuration,
      TextView tackBeforeDuration, FrameLayout contentFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoTackSwitch = autoTackSwitch;
    this.gybeBestVmgDuration = gybeBestVmgDuration;
    this.gybeAfterDuration = gybeAfterDuration;
    this.gybeSailAfterDuration = gybeSailAfterDuration;
    this.gybeSailBeforeDuration = gybeSailBeforeDuration;
    this.gybeBeforeDuration = gybeBeforeDuration;
    this.gybeButton = gybeButton;
    this.resetButton = resetButton;
    this.saveButton = saveButton;
    this.tackButton = tackButton;
    this.manualSwitch = manualSwitch;
    this.tackSailBeforeText = tackSailBeforeText;
    this.tackBestVmgDuration = tackBestVmgDuration;
    this.tackAfterDuration = tackAfterDuration;
    this.tackSailAfterDuration = tackSailAfterDuration;
    this.tackSailBeforeDuration = tackSailBeforeDuration;
    this.tackBeforeDuration = tackBeforeDuration;
    this.contentFrame = contentFrame;
  }

  public ManeuverTimings getTimings() {
    return mTimings;
  }

  /**
   * In ManeuverTimingsBindingImpl this stores the value in mTimings, marks it dirty and schedules
   * a rebind so the views show the new durations.
   */
  public abstract void setTimings(ManeuverTimings timings);

  public static ManeuverTimingsBinding inflate(LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    return inflateWithComponent(inflater, null);
  }

  public static ManeuverTimingsBinding inflateWithComponent(LayoutInflater inflater,
      Object component) {
    // Inflates with no parent and attachToRoot false, so the root gets no layout params from a
    // container and the caller must add getRoot() to a hierarchy itself.
    return ViewDataBinding.inflateInternal(inflater, 2131558455, null, false, component);
  }
}
