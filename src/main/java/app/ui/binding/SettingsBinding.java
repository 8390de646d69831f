package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

/**
 * Holds typed references to the root LinearLayout and twenty-three child views of one inflated
 * layout. Instances come only from bind, so no field is ever null.
 */
public final class SettingsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat switchOne;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final SwitchCompat switchTwo;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final SwitchCompat switchThree;

  @NonNull
  public final Button buttonOne;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final SwitchCompat switchFour;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelFive;

  @NonNull
  public final TextView labelSix;

  @NonNull
  public final TextView labelSeven;

  @NonNull
  public final TextView labelEight;

  @NonNull
  public final TextView labelNine;

  @NonNull
  public final Button buttonTwo;

  @NonNull
  public final SwitchCompat switchFive;

  @NonNull
  public final TextView labelTen;

  @NonNull
  public final TextView labelEleven;

  @NonNull
  public final Button buttonThree;

  @NonNull
  public final TextView labelTwelve;

  @NonNull
  public final TextView labelThirteen;

  @NonNull
  public final TextView labelFourteen;

  @NonNull
  public final TextView labelFifteen;

  /**
   * Private, so bind is the only caller, and it calls this only after every lookup has succeeded.
   * The argument order must match the order bind passes.
   */
  private SettingsBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat switchOne,
      @NonNull TextView labelOne, @NonNull SwitchCompat switchTwo, @NonNull TextView labelTwo,
      @NonNull SwitchCompat switchThree, @NonNull Button buttonOne, @NonNull TextView labelThree,
      @NonNull SwitchCompat switchFour, @NonNull TextView labelFour, @NonNull TextView labelFive,
      @NonNull TextView labelSix, @NonNull TextView labelSeven, @NonNull TextView labelEight,
      @NonNull TextView labelNine, @NonNull Button buttonTwo, @NonNull SwitchCompat switchFive,
      @NonNull TextView labelTen, @NonNull TextView labelEleven, @NonNull Button buttonThree,
      @NonNull TextView labelTwelve, @NonNull TextView labelThirteen,
      @NonNull TextView labelFourteen, @NonNull TextView labelFifteen) {
    this.rootView = rootView;
    this.switchOne = switchOne;
    this.labelOne = labelOne;
    this.switchTwo = switchTwo;
    this.labelTwo = labelTwo;
    this.switchThree = switchThree;
    this.buttonOne = buttonOne;
    this.labelThree = labelThree;
    this.switchFour = switchFour;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.labelSix = labelSix;
    this.labelSeven = labelSeven;
    this.labelEight = labelEight;
    this.labelNine = labelNine;
    this.buttonTwo = buttonTwo;
    this.switchFive = switchFive;
    this.labelTen = labelTen;
    this.labelEleven = labelEleven;
    this.buttonThree = buttonThree;
    this.labelTwelve = labelTwelve;
    this.labelThirteen = labelThirteen;
    this.labelFourteen = labelFourteen;
    this.labelFifteen = labelFifteen;
  }

  /**
   * Returns the view given to bind. Set it as the content view, or add it to a container if
   * inflate did not attach it.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, or addView throws NullPointerException.
   * With false, the caller attaches the root later.
   */
  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's own root rather than parent, and bind
    // needs that root. The parent is still used to build the root's layout params.
    View root = inflater.inflate(2131558479, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a view that is already inflated. Throws NullPointerException naming the first
   * required id that is missing. Throws ClassCastException if rootView is not a LinearLayout.
   */
  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one breaks out to the error below.
    int id;
    // id keeps the last value tried, so after a break it names the lookup that failed. Reordering
    // the lookups only changes which missing view gets reported.
    missingId: {
      id = 2131361955;
      // The result is cast to the declared type. A view with this id but of another class fails
      // with ClassCastException rather than the missing-view error.
      SwitchCompat switchOne = ViewBindings.findChildViewById(rootView, id);
      if (switchOne == null) {
        break missingId;
      }

      id = 2131361956;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = 2131361967;
      SwitchCompat switchTwo = ViewBindings.findChildViewById(rootView, id);
      if (switchTwo == null) {
        break missingId;
      }

      id = 2131362053;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = 2131362054;
      SwitchCompat switchThree = ViewBindings.findChildViewById(rootView, id);
      if (switchThree == null) {
        break missingId;
      }

      id = 2131362060;
      Button buttonOne = ViewBindings.findChildViewById(rootView, id);
      if (buttonOne == null) {
        break missingId;
      }

      id = 2131362284;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = 2131362452;
      SwitchCompat switchFour = ViewBindings.findChildViewById(rootView, id);
      if (switchFour == null) {
        break missingId;
      }

      id = 2131362453;
      TextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = 2131362502;
      TextView labelFive = ViewBindings.findChildViewById(rootView, id);
      if (labelFive == null) {
        break missingId;
      }

      id = 2131362503;
      TextView labelSix = ViewBindings.findChildViewById(rootView, id);
      if (labelSix == null) {
        break missingId;
      }

      id = 2131362573;
      TextView labelSeven = ViewBindings.findChildViewById(rootView, id);
      if (labelSeven == null) {
        break missingId;
      }

      id = 2131362574;
      TextView labelEight = ViewBindings.findChildViewById(rootView, id);
      if (labelEight == null) {
        break missingId;
      }

      id = 2131362651;
      TextView labelNine = ViewBindings.findChildViewById(rootView, id);
      if (labelNine == null) {
        break missingId;
      }

      id = 2131362657;
      Button buttonTwo = ViewBindings.findChildViewById(rootView, id);
      if (buttonTwo == null) {
        break missingId;
      }

      id = 2131362787;
      SwitchCompat switchFive = ViewBindings.findChildViewById(rootView, id);
      if (switchFive == null) {
        break missingId;
      }

      id = 2131362810;
      TextView labelTen = ViewBindings.findChildViewById(rootView, id);
      if (labelTen == null) {
        break missingId;
      }

      id = 2131362811;
      TextView labelEleven = ViewBindings.findChildViewById(rootView, id);
      if (labelEleven == null) {
        break missingId;
      }

      id = 2131362863;
      Button buttonThree = ViewBindings.findChildViewById(rootView, id);
      if (buttonThree == null) {
        break missingId;
      }

      id = 2131363045;
      TextView labelTwelve = ViewBindings.findChildViewById(rootView, id);
      if (labelTwelve == null) {
        break missingId;
      }

      id = 2131363046;
      TextView labelThirteen = ViewBindings.findChildViewById(rootView, id);
      if (labelThirteen == null) {
        break missingId;
      }

      id = 2131363047;
      TextView labelFourteen = ViewBindings.findChildViewById(rootView, id);
      if (labelFourteen == null) {
        break missingId;
      }

      id = 2131363126;
      TextView labelFifteen = ViewBindings.findChildViewById(rootView, id);
      if (labelFifteen == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups found a view.
      return new SettingsBinding((LinearLayout) rootView, switchOne, labelOne, switchTwo, labelTwo,
          switchThree, buttonOne, labelThree, switchFour, labelFour, labelFive, labelSix, labelSeven,
          labelEight, labelNine, buttonTwo, switchFive, labelTen, labelEleven, buttonThree,
          labelTwelve, labelThirteen, labelFourteen, labelFifteen);
    }
    // The name takes the form "package:type/entry". getResourceName throws
    // Resources.NotFoundException if the id is not known to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
