/*
 * Binds a control pad whose root is a ConstraintLayout. inflate builds the view tree, then bind
 * looks up a group, four image buttons, a table and an action button by ID and keeps them in final
 * fields. Either path stops with a NullPointerException naming the first ID it cannot find, so a
 * returned binding holds no null view. Instances never change after construction; callers reach
 * the tree through getRoot and the public fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.rennevan.trusailviewer.R;

import androidx.viewbinding.ViewBindings;

public final class ControlPadBinding {
  /**
   * Private so callers go through getRoot; it is the same object that was passed to bind, cast to
   * ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  public final Group groupControls;

  public final AppCompatImageButton firstImageButton;

  public final AppCompatImageButton secondImageButton;

  public final AppCompatImageButton thirdImageButton;

  public final AppCompatImageButton fourthImageButton;

  /**
   * Holds the view with ID table_layout.
   */
  public final TableLayout correlTableView;

  public final AppCompatButton actionButton;

  private ControlPadBinding(ConstraintLayout rootView, Group groupControls,
      AppCompatImageButton firstImageButton, AppCompatImageButton secondImageButton,
      AppCompatImageButton thirdImageButton, AppCompatImageButton fourthImageButton,
      TableLayout correlTableView, AppCompatButton actionButton) {
    this.rootView = rootView;
    this.groupControls = groupControls;
    this.firstImageButton = firstImageButton;
    this.secondImageButton = secondImageButton;
    this.thirdImageButton = thirdImageButton;
    this.fourthImageButton = fourthImageButton;
    this.correlTableView = correlTableView;
    this.actionButton = actionButton;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ControlPadBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the new root rather than parent,
    // while a non-null parent still supplies its layout params; attaching is then done by hand.
    // When attachToParent is true, parent must not be null or addView throws.
    View root = inflater.inflate(2131558433, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ControlPadBinding bind(View rootView) {
    int id;
    // Each lookup first stores its ID in id, so breaking out of this block leaves id set to the
    // view that was missing. Lookups run in field order and stop at the first failure.
    missingId: {
      id = R.id.group_controls;
      Group groupControls = (Group) ViewBindings.findChildViewById(rootView, id);
      if (groupControls == null) {
        break missingId;
      }

      id = R.id.first_image_button;
      AppCompatImageButton firstImageButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (firstImageButton == null) {
        break missingId;
      }

      id = R.id.second_image_button;
      AppCompatImageButton secondImageButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (secondImageButton == null) {
        break missingId;
      }

      id = R.id.third_image_button;
      AppCompatImageButton thirdImageButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (thirdImageButton == null) {
        break missingId;
      }

      id = R.id.fourth_image_button;
      AppCompatImageButton fourthImageButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (fourthImageButton == null) {
        break missingId;
      }

      id = R.id.table_layout;
      TableLayout correlTableView = (TableLayout) ViewBindings.findChildViewById(rootView, id);
      if (correlTableView == null) {
        break missingId;
      }

      id = R.id.action_button;
      AppCompatButton actionButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; a root that is not a ConstraintLayout fails
      // here with ClassCastException instead of the missing-view exception.
      return new ControlPadBinding((ConstraintLayout) rootView, groupControls, firstImageButton,
          secondImageButton, thirdImageButton, fourthImageButton, correlTableView, actionButton);
    }
    // getResourceName turns the numeric ID into its resource name for the message, so the error
    // names the view rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
