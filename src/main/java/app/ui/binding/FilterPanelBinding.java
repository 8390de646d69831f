/*
 * Holds typed references to the views of the filter_panel layout so callers can reach them without
 * repeated id lookups. inflate turns the layout resource into a view tree, optionally adds it to a
 * parent, and hands the root to bind. bind looks up each required child by id in a fixed order
 * and, only when all are found, passes them to the private constructor. Every field is final and
 * set once, and getRoot returns the same LinearLayout that bind received. A layout that lacks any
 * required id yields a NullPointerException naming the first missing id, never a partially filled
 * object.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.slider.RangeSlider;

import com.rennevan.trusailviewer.R;
import androidx.viewbinding.ViewBindings;

/**
 * Final so it cannot be extended; instances come only from bind or inflate, because the
 * constructor is private.
 */
public final class FilterPanelBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot; it is always the view bind
   * received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton radioFirst;

  @NonNull
  public final RadioButton radioSecond;

  /**
   * Material RangeSlider found by R.id.slider; this class only stores the reference, so reading or
   * setting its values is left to callers.
   */
  @NonNull
  public final RangeSlider slider;

  @NonNull
  public final Button buttonFirst;

  @NonNull
  public final TextView textFirst;

  @NonNull
  public final Button buttonSecond;

  @NonNull
  public final AppCompatSpinner spinnerFirst;

  @NonNull
  public final SwitchCompat switchFirst;

  @NonNull
  public final TextView textSecond;

  @NonNull
  public final AppCompatTextView labelFirst;

  @NonNull
  public final AppCompatSpinner spinnerSecond;

  @NonNull
  public final SwitchCompat switchSecond;

  @NonNull
  public final TextView textThird;

  @NonNull
  public final RadioGroup groupFirst;

  @NonNull
  public final AppCompatTextView labelSecond;

  @NonNull
  public final Button buttonThird;

  @NonNull
  public final RadioGroup groupSecond;

  @NonNull
  public final Button buttonFourth;

  @NonNull
  public final AppCompatSpinner spinnerThird;

  @NonNull
  public final RadioGroup groupThird;

  @NonNull
  public final AppCompatTextView labelThird;

  @NonNull
  public final RadioGroup groupFourth;

  @NonNull
  public final AppCompatTextView labelFourth;

  @NonNull
  public final AppCompatTextView labelFifth;

  @NonNull
  public final RadioGroup groupFifth;

  @NonNull
  public final AppCompatButton buttonFifth;

  @NonNull
  public final RadioButton radioThird;

  @NonNull
  public final RadioButton radioFourth;

  @NonNull
  public final RadioButton radioFifth;

  @NonNull
  public final RadioButton radioSixth;

  @NonNull
  public final RadioButton radioSeventh;

  @NonNull
  public final RadioButton radioEighth;

  @NonNull
  public final RadioButton radioNinth;

  @NonNull
  public final RadioButton radioTenth;

  @NonNull
  public final RadioButton radioEleventh;

  @NonNull
  public final RadioButton radioTwelfth;

  @NonNull
  public final TextView textFourth;

  @NonNull
  public final TextView textFifth;

  @NonNull
  public final RadioButton radioThirteenth;

  @NonNull
  public final RadioButton radioFourteenth;

  /**
   * Looked up from the root like every other view, so where it sits in the tree does not change
   * the lookup.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RadioButton radioFifteenth;

  /**
   * Private so only bind builds instances, which ensures each argument was checked non-null first.
   * The parameter order must match the call in bind: many neighbouring parameters share a type
   * (radioThird through radioTwelfth are all RadioButton), so swapped arguments would still
   * compile.
   */
  private FilterPanelBinding(@NonNull LinearLayout rootView, @NonNull RadioButton radioFirst,
      @NonNull RadioButton radioSecond, @NonNull RangeSlider slider, @NonNull Button buttonFirst,
      @NonNull TextView textFirst, @NonNull Button buttonSecond,
      @NonNull AppCompatSpinner spinnerFirst, @NonNull SwitchCompat switchFirst,
      @NonNull TextView textSecond, @NonNull AppCompatTextView labelFirst,
      @NonNull AppCompatSpinner spinnerSecond, @NonNull SwitchCompat switchSecond,
      @NonNull TextView textThird, @NonNull RadioGroup groupFirst,
      @NonNull AppCompatTextView labelSecond, @NonNull Button buttonThird,
      @NonNull RadioGroup groupSecond, @NonNull Button buttonFourth,
      @NonNull AppCompatSpinner spinnerThird, @NonNull RadioGroup groupThird,
      @NonNull AppCompatTextView labelThird, @NonNull RadioGroup groupFourth,
      @NonNull AppCompatTextView labelFourth, @NonNull AppCompatTextView labelFifth,
      @NonNull RadioGroup groupFifth, @NonNull AppCompatButton buttonFifth,
      @NonNull RadioButton radioThird, @NonNull RadioButton radioFourth,
      @NonNull RadioButton radioFifth, @NonNull RadioButton radioSixth,
      @NonNull RadioButton radioSeventh, @NonNull RadioButton radioEighth,
      @NonNull RadioButton radioNinth, @NonNull RadioButton radioTenth,
      @NonNull RadioButton radioEleventh, @NonNull RadioButton radioTwelfth,
      @NonNull TextView textFourth, @NonNull TextView textFifth,
      @NonNull RadioButton radioThirteenth, @NonNull RadioButton radioFourteenth,
      @NonNull ConstraintLayout contentLayout, @NonNull RadioButton radioFifteenth) {
    this.rootView = rootView;
    this.radioFirst = radioFirst;
    this.radioSecond = radioSecond;
    this.slider = slider;
    this.buttonFirst = buttonFirst;
    this.textFirst = textFirst;
    this.buttonSecond = buttonSecond;
    this.spinnerFirst = spinnerFirst;
    this.switchFirst = switchFirst;
    this.textSecond = textSecond;
    this.labelFirst = labelFirst;
    this.spinnerSecond = spinnerSecond;
    this.switchSecond = switchSecond;
    this.textThird = textThird;
    this.groupFirst = groupFirst;
    this.labelSecond = labelSecond;
    this.buttonThird = buttonThird;
    this.groupSecond = groupSecond;
    this.buttonFourth = buttonFourth;
    this.spinnerThird = spinnerThird;
    this.groupThird = groupThird;
    this.labelThird = labelThird;
    this.groupFourth = groupFourth;
    this.labelFourth = labelFourth;
    this.labelFifth = labelFifth;
    this.groupFifth = groupFifth;
    this.buttonFifth = buttonFifth;
    this.radioThird = radioThird;
    this.radioFourth = radioFourth;
    this.radioFifth = radioFifth;
    this.radioSixth = radioSixth;
    this.radioSeventh = radioSeventh;
    this.radioEighth = radioEighth;
    this.radioNinth = radioNinth;
    this.radioTenth = radioTenth;
    this.radioEleventh = radioEleventh;
    this.radioTwelfth = radioTwelfth;
    this.textFourth = textFourth;
    this.textFifth = textFifth;
    this.radioThirteenth = radioThirteenth;
    this.radioFourteenth = radioFourteenth;
    this.contentLayout = contentLayout;
    this.radioFifteenth = radioFifteenth;
  }

  @NonNull
  public LinearLayout getRoot() {
    // Returns the root passed to bind itself, so adding it to a parent or window brings every
    // referenced child with it.
    return rootView;
  }

  @NonNull
  public static FilterPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment forced off, so a non-null parent still supplies layout params while
    // the returned view is the inflated root rather than the parent; attaching, when asked for,
    // happens just below.
    View root = inflater.inflate(R.layout.filter_panel, parent, false);
    // parent is marked nullable, yet attachToParent true with a null parent reaches parent.addView
    // and throws NullPointerException, so callers that attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // The id lookups then run against the freshly inflated root.
    return bind(root);
  }

  @NonNull
  public static FilterPanelBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    // The labeled block lets every failed lookup jump to the error code below with one break,
    // while the success path returns from inside the block, so the code after the block runs only
    // on failure.
    missingId: {
      // id is overwritten before each lookup so that after a break it still holds the id that
      // failed; if radio_first and radio_second exist but slider does not, control leaves the
      // block with id equal to R.id.slider.
      id = R.id.radio_first;
      // findChildViewById searches the descendants of rootView and gives null when no view has the
      // id; the result is assigned to the declared type, so a view of another class under this id
      // fails with ClassCastException instead.
      RadioButton radioFirst = ViewBindings.findChildViewById(rootView, id);
      if (radioFirst == null) {
        break missingId;
      }

      id = R.id.radio_second;
      RadioButton radioSecond = ViewBindings.findChildViewById(rootView, id);
      if (radioSecond == null) {
        break missingId;
      }

      id = R.id.slider;
      RangeSlider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.button_1;
      Button buttonFirst = ViewBindings.findChildViewById(rootView, id);
      if (buttonFirst == null) {
        break missingId;
      }

      id = R.id.text_1;
      TextView textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.button_2;
      Button buttonSecond = ViewBindings.findChildViewById(rootView, id);
      if (buttonSecond == null) {
        break missingId;
      }

      id = R.id.spinner_1;
      AppCompatSpinner spinnerFirst = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFirst == null) {
        break missingId;
      }

      id = R.id.switch_1;
      SwitchCompat switchFirst = ViewBindings.findChildViewById(rootView, id);
      if (switchFirst == null) {
        break missingId;
      }

      id = R.id.text_2;
      TextView textSecond = ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.label_1;
      AppCompatTextView labelFirst = ViewBindings.findChildViewById(rootView, id);
      if (labelFirst == null) {
        break missingId;
      }

      id = R.id.spinner_2;
      AppCompatSpinner spinnerSecond = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSecond == null) {
        break missingId;
      }

      id = R.id.switch_2;
      SwitchCompat switchSecond = ViewBindings.findChildViewById(rootView, id);
      if (switchSecond == null) {
        break missingId;
      }

      id = R.id.text_third;
      TextView textThird = ViewBindings.findChildViewById(rootView, id);
      if (textThird == null) {
        break missingId;
      }

      // RadioGroup lookups are independent of the RadioButton lookups; bind does not check which
      // buttons belong to which group.
      id = R.id.group_1;
      RadioGroup groupFirst = ViewBindings.findChildViewById(rootView, id);
      if (groupFirst == null) {
        break missingId;
      }

      id = R.id.label_2;
      AppCompatTextView labelSecond = ViewBindings.findChildViewById(rootView, id);
      if (labelSecond == null) {
        break missingId;
      }

      id = R.id.button_3;
      Button buttonThird = ViewBindings.findChildViewById(rootView, id);
      if (buttonThird == null) {
        break missingId;
      }

      id = R.id.group_2;
      RadioGroup groupSecond = ViewBindings.findChildViewById(rootView, id);
      if (groupSecond == null) {
        break missingId;
      }

      id = R.id.button_4;
      Button buttonFourth = ViewBindings.findChildViewById(rootView, id);
      if (buttonFourth == null) {
        break missingId;
      }

      id = R.id.spinner_3;
      AppCompatSpinner spinnerThird = ViewBindings.findChildViewById(rootView, id);
      if (spinnerThird == null) {
        break missingId;
      }

      id = R.id.group_3;
      RadioGroup groupThird = ViewBindings.findChildViewById(rootView, id);
      if (groupThird == null) {
        break missingId;
      }

      id = R.id.label_3;
      AppCompatTextView labelThird = ViewBindings.findChildViewById(rootView, id);
      if (labelThird == null) {
        break missingId;
      }

      id = R.id.group_4;
      RadioGroup groupFourth = ViewBindings.findChildViewById(rootView, id);
      if (groupFourth == null) {
        break missingId;
      }

      id = R.id.label_4;
      AppCompatTextView labelFourth = ViewBindings.findChildViewById(rootView, id);
      if (labelFourth == null) {
        break missingId;
      }

      id = R.id.label_5;
      AppCompatTextView labelFifth = ViewBindings.findChildViewById(rootView, id);
      if (labelFifth == null) {
        break missingId;
      }

      id = R.id.group_5;
      RadioGroup groupFifth = ViewBindings.findChildViewById(rootView, id);
      if (groupFifth == null) {
        break missingId;
      }

      id = R.id.button_5;
      AppCompatButton buttonFifth = ViewBindings.findChildViewById(rootView, id);
      if (buttonFifth == null) {
        break missingId;
      }

      // The fixed lookup order decides which id the error reports when several are missing; if
      // both radio_third and text_4 are absent, only radio_third is named.
      id = R.id.radio_third;
      RadioButton radioThird = ViewBindings.findChildViewById(rootView, id);
      if (radioThird == null) {
        break missingId;
      }

      id = R.id.radio_fourth;
      RadioButton radioFourth = ViewBindings.findChildViewById(rootView, id);
      if (radioFourth == null) {
        break missingId;
      }

      id = R.id.radio_fifth;
      RadioButton radioFifth = ViewBindings.findChildViewById(rootView, id);
      if (radioFifth == null) {
        break missingId;
      }

      id = R.id.radio_sixth;
      RadioButton radioSixth = ViewBindings.findChildViewById(rootView, id);
      if (radioSixth == null) {
        break missingId;
      }

      id = R.id.radio_seventh;
      RadioButton radioSeventh = ViewBindings.findChildViewById(rootView, id);
      if (radioSeventh == null) {
        break missingId;
      }

      id = R.id.radio_eighth;
      RadioButton radioEighth = ViewBindings.findChildViewById(rootView, id);
      if (radioEighth == null) {
        break missingId;
      }

      id = R.id.radio_ninth;
      RadioButton radioNinth = ViewBindings.findChildViewById(rootView, id);
      if (radioNinth == null) {
        break missingId;
      }

      id = R.id.radio_tenth;
      RadioButton radioTenth = ViewBindings.findChildViewById(rootView, id);
      if (radioTenth == null) {
        break missingId;
      }

      id = R.id.radio_eleventh;
      RadioButton radioEleventh = ViewBindings.findChildViewById(rootView, id);
      if (radioEleventh == null) {
        break missingId;
      }

      id = R.id.radio_twelfth;
      RadioButton radioTwelfth = ViewBindings.findChildViewById(rootView, id);
      if (radioTwelfth == null) {
        break missingId;
      }

      id = R.id.text_4;
      TextView textFourth = ViewBindings.findChildViewById(rootView, id);
      if (textFourth == null) {
        break missingId;
      }

      id = R.id.text_5;
      TextView textFifth = ViewBindings.findChildViewById(rootView, id);
      if (textFifth == null) {
        break missingId;
      }

      id = R.id.radio_thirteenth;
      RadioButton radioThirteenth = ViewBindings.findChildViewById(rootView, id);
      if (radioThirteenth == null) {
        break missingId;
      }

      id = R.id.radio_fourteenth;
      RadioButton radioFourteenth = ViewBindings.findChildViewById(rootView, id);
      if (radioFourteenth == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.radio_fifteenth;
      RadioButton radioFifteenth = ViewBindings.findChildViewById(rootView, id);
      if (radioFifteenth == null) {
        break missingId;
      }

      // Reached only when all 42 lookups succeeded. The cast expects the root to be a
      // LinearLayout; any other root type throws ClassCastException here, after every lookup has
      // passed.
      return new FilterPanelBinding((LinearLayout) rootView, radioFirst, radioSecond, slider,
          buttonFirst, textFirst, buttonSecond, spinnerFirst, switchFirst, textSecond, labelFirst,
          spinnerSecond, switchSecond, textThird, groupFirst, labelSecond, buttonThird, groupSecond,
          buttonFourth, spinnerThird, groupThird, labelThird, groupFourth, labelFourth, labelFifth,
          groupFifth, buttonFifth, radioThird, radioFourth, radioFifth, radioSixth, radioSeventh,
          radioEighth, radioNinth, radioTenth, radioEleventh, radioTwelfth, textFourth, textFifth,
          radioThirteenth, radioFourteenth, contentLayout, radioFifteenth);
    }
    // Only reached through a break, so id names the first missing view; getResourceName turns the
    // integer id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps the @NonNull contract of bind and inflate, so callers never receive null or a
    // half-bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
