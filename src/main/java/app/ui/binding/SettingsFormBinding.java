/*
 * Binds the settings_form layout: a LinearLayout root with title, description and footer text, a
 * RadioGroup, five RadioButtons, two SwitchCompat switches and reset and save buttons. Both
 * inflate overloads end in bind. bind resolves the thirteen children in a fixed order and either
 * passes them to the private constructor or throws naming the first id not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;
import com.rennevan.trusailviewer.R;

public final class SettingsFormBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat enableSwitch;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView footerText;

  /**
   * Filled from option_group. Each radio button is found by its own id under rootView, so the
   * lookup succeeds wherever the button sits below the root.
   */
  @NonNull
  public final RadioGroup optionGroup;

  @NonNull
  public final SwitchCompat notifySwitch;

  /**
   * The five radio fields map to ids by position, not by word: radioOne is radioSmall, radioTwo
   * radioMedium, radioThree radioLarge, radioFour radioReal and radioFive radioHidden.
   */
  @NonNull
  public final RadioButton radioFive;

  @NonNull
  public final RadioButton radioFour;

  @NonNull
  public final RadioButton radioOne;

  @NonNull
  public final RadioButton radioThree;

  @NonNull
  public final RadioButton radioTwo;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters follow neither the field order nor the lookup order. Five RadioButton, two
   * SwitchCompat and two Button parameters share types, so a swapped pair at the call in bind
   * compiles and binds the wrong view. For example, exchanging radioOne and radioTwo would point
   * radioOne at radioMedium.
   */
  private SettingsFormBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat enableSwitch,
      @NonNull TextView descriptionText, @NonNull TextView footerText,
      @NonNull RadioGroup optionGroup, @NonNull SwitchCompat notifySwitch,
      @NonNull RadioButton radioFive, @NonNull RadioButton radioFour, @NonNull RadioButton radioOne,
      @NonNull RadioButton radioThree, @NonNull RadioButton radioTwo, @NonNull Button resetButton,
      @NonNull Button saveButton, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.enableSwitch = enableSwitch;
    this.descriptionText = descriptionText;
    this.footerText = footerText;
    this.optionGroup = optionGroup;
    this.notifySwitch = notifySwitch;
    this.radioFive = radioFive;
    this.radioFour = radioFour;
    this.radioOne = radioOne;
    this.radioThree = radioThree;
    this.radioTwo = radioTwo;
    this.resetButton = resetButton;
    this.saveButton = saveButton;
    this.titleText = titleText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsFormBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching leaves the root's layout_ attributes unapplied until the
    // form is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params while attachToRoot false keeps the
    // returned view as the form root for bind; the manual addView means attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.settings_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsFormBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.settings_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.option_group;
      RadioGroup optionGroup = ViewBindings.findChildViewById(rootView, id);
      if (optionGroup == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      // Lookups go by the R constant, so renaming radioSmall or any other id in the layout needs
      // the matching change here or bind throws for it.
      id = R.id.radioSmall;
      RadioButton radioOne = ViewBindings.findChildViewById(rootView, id);
      if (radioOne == null) {
        break missingId;
      }

      id = R.id.radioMedium;
      RadioButton radioTwo = ViewBindings.findChildViewById(rootView, id);
      if (radioTwo == null) {
        break missingId;
      }

      id = R.id.radioLarge;
      RadioButton radioThree = ViewBindings.findChildViewById(rootView, id);
      if (radioThree == null) {
        break missingId;
      }

      id = R.id.radioReal;
      RadioButton radioFour = ViewBindings.findChildViewById(rootView, id);
      if (radioFour == null) {
        break missingId;
      }

      // enable_switch is checked between radioReal and radioHidden, so when both enable_switch and
      // radioHidden are absent the message names enable_switch.
      id = R.id.enable_switch;
      SwitchCompat enableSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableSwitch == null) {
        break missingId;
      }

      id = R.id.radioHidden;
      RadioButton radioFive = ViewBindings.findChildViewById(rootView, id);
      if (radioFive == null) {
        break missingId;
      }

      id = R.id.reset_button;
      Button resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.notify_switch;
      SwitchCompat notifySwitch = ViewBindings.findChildViewById(rootView, id);
      if (notifySwitch == null) {
        break missingId;
      }

      return new SettingsFormBinding((LinearLayout) rootView, enableSwitch, descriptionText,
          footerText, optionGroup, notifySwitch, radioFive, radioFour, radioOne, radioThree,
          radioTwo, resetButton, saveButton, titleText);
    }
    // The message carries the full resource name, so a missing notify_switch gives text ending in
    // :id/notify_switch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
