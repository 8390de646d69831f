/*
 * Holds typed references to the eighteen child views of one form layout, plus its ConstraintLayout
 * root, so callers need no per-view lookups. inflate builds the view tree from a layout resource
 * and hands it to bind, and bind can also be called directly on a tree inflated elsewhere. bind
 * searches for every child by resource ID in a fixed order and calls the private constructor only
 * when all of them are present, so a returned instance never holds a null view. The fields are
 * final and set once, so the binding stays tied to the tree it was built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, since the constructor is private.
 */
public final class FormBinding2 {
  /**
   * Kept private and reached through getRoot; it is the same object that was passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton imageButtonOne;

  @NonNull
  public final Button buttonOne;

  @NonNull
  public final View dividerView;

  @NonNull
  public final AppCompatButton buttonTwo;

  @NonNull
  public final AppCompatButton buttonThree;

  @NonNull
  public final CheckBox checkBoxOne;

  @NonNull
  public final AppCompatImageButton imageButtonTwo;

  @NonNull
  public final AppCompatButton buttonFour;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final AppCompatButton buttonFive;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelFive;

  @NonNull
  public final TableLayout tableOne;

  @NonNull
  public final TableLayout tableTwo;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final CheckBox checkBoxTwo;

  /**
   * Only stores references. bind, its only caller here, has already checked every argument for
   * null, and it passes the arguments in its lookup order.
   */
  private FormBinding2(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton imageButtonOne, @NonNull Button buttonOne,
      @NonNull View dividerView, @NonNull AppCompatButton buttonTwo,
      @NonNull AppCompatButton buttonThree, @NonNull CheckBox checkBoxOne,
      @NonNull AppCompatImageButton imageButtonTwo, @NonNull AppCompatButton buttonFour,
      @NonNull TextView labelOne, @NonNull TextView labelTwo, @NonNull AppCompatButton buttonFive,
      @NonNull TextView labelThree, @NonNull TextView labelFour, @NonNull TextView labelFive,
      @NonNull TableLayout tableOne, @NonNull TableLayout tableTwo, @NonNull ScrollView scrollView,
      @NonNull CheckBox checkBoxTwo) {
    this.rootView = rootView;
    this.imageButtonOne = imageButtonOne;
    this.buttonOne = buttonOne;
    this.dividerView = dividerView;
    this.buttonTwo = buttonTwo;
    this.buttonThree = buttonThree;
    this.checkBoxOne = checkBoxOne;
    this.imageButtonTwo = imageButtonTwo;
    this.buttonFour = buttonFour;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.buttonFive = buttonFive;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.tableOne = tableOne;
    this.tableTwo = tableTwo;
    this.scrollView = scrollView;
    this.checkBoxTwo = checkBoxTwo;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the new root itself rather than
    // the parent, and bind needs that root. A non-null parent still supplies layout parameters for
    // it.
    View root = inflater.inflate(2131558481, parent, false);
    // Attaching is done by hand after inflation, so passing true needs a non-null parent for
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached before bind runs, so if bind throws, the parent may already hold the
    // unbound tree.
    return bind(root);
  }

  @NonNull
  public static FormBinding2 bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one breaks out to the error below.
    int id;
    // Labelled block: each break skips the constructor call and falls through to the error path,
    // with id still holding the lookup that failed.
    missingId: {
      id = 2131362077;
      // Assigning to a typed local casts the found view, so a view with this ID but of another
      // class raises ClassCastException here rather than being reported as missing.
      AppCompatImageButton imageButtonOne = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonOne == null) {
        break missingId;
      }

      id = 2131362082;
      Button buttonOne = ViewBindings.findChildViewById(rootView, id);
      if (buttonOne == null) {
        break missingId;
      }

      id = 2131362207;
      // Typed as plain View, so any view class with this ID is accepted.
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = 2131362286;
      AppCompatButton buttonTwo = ViewBindings.findChildViewById(rootView, id);
      if (buttonTwo == null) {
        break missingId;
      }

      id = 2131362423;
      AppCompatButton buttonThree = ViewBindings.findChildViewById(rootView, id);
      if (buttonThree == null) {
        break missingId;
      }

      id = 2131362570;
      CheckBox checkBoxOne = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxOne == null) {
        break missingId;
      }

      id = 2131362652;
      AppCompatImageButton imageButtonTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonTwo == null) {
        break missingId;
      }

      id = 2131362653;
      AppCompatButton buttonFour = ViewBindings.findChildViewById(rootView, id);
      if (buttonFour == null) {
        break missingId;
      }

      id = 2131362655;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = 2131362656;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = 2131362919;
      AppCompatButton buttonFive = ViewBindings.findChildViewById(rootView, id);
      if (buttonFive == null) {
        break missingId;
      }

      id = 2131362932;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = 2131362933;
      TextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = 2131362934;
      TextView labelFive = ViewBindings.findChildViewById(rootView, id);
      if (labelFive == null) {
        break missingId;
      }

      id = 2131363035;
      TableLayout tableOne = ViewBindings.findChildViewById(rootView, id);
      if (tableOne == null) {
        break missingId;
      }

      id = 2131363093;
      TableLayout tableTwo = ViewBindings.findChildViewById(rootView, id);
      if (tableTwo == null) {
        break missingId;
      }

      id = 2131363094;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131363100;
      CheckBox checkBoxTwo = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxTwo == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a tree whose root is another class fails here
      // even when every child was found.
      return new FormBinding2((ConstraintLayout) rootView, imageButtonOne, buttonOne, dividerView,
          buttonTwo, buttonThree, checkBoxOne, imageButtonTwo, buttonFour, labelOne, labelTwo,
          buttonFive, labelThree, labelFour, labelFive, tableOne, tableTwo, scrollView, checkBoxTwo
          );
    }
    // Example: if the first three lookups succeed and the fourth finds nothing, id still holds the
    // fourth value and the message names that resource. getResourceName turns the integer into the
    // resource's full name and throws Resources.NotFoundException for an unknown ID.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, because later lookups never run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
