/*
 * Binds a toolbar pad whose root is a ConstraintLayout. inflate builds the tree, and bind gathers
 * a header group, four image buttons, a table layout and an action button, stopping with a
 * NullPointerException that names the first ID not found. The root is exposed twice, through
 * getRoot and through the public contentLayout field, and both refer to the same object.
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

public final class ToolbarPadBinding {
  private final ConstraintLayout rootView;

  public final Group groupHeader;

  /**
   * The same object as the private rootView, because bind passes the root for both constructor
   * arguments.
   */
  public final ConstraintLayout contentLayout;

  public final AppCompatImageButton firstImageButton;

  public final AppCompatImageButton secondImageButton;

  public final AppCompatImageButton thirdImageButton;

  public final AppCompatImageButton fourthImageButton;

  public final TableLayout tableLayout;

  public final AppCompatButton actionButton;

  private ToolbarPadBinding(ConstraintLayout rootView, Group groupHeader,
      ConstraintLayout contentLayout, AppCompatImageButton firstImageButton,
      AppCompatImageButton secondImageButton, AppCompatImageButton thirdImageButton,
      AppCompatImageButton fourthImageButton, TableLayout tableLayout,
      AppCompatButton actionButton) {
    this.rootView = rootView;
    this.groupHeader = groupHeader;
    this.contentLayout = contentLayout;
    this.firstImageButton = firstImageButton;
    this.secondImageButton = secondImageButton;
    this.thirdImageButton = thirdImageButton;
    this.fourthImageButton = fourthImageButton;
    this.tableLayout = tableLayout;
    this.actionButton = actionButton;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ToolbarPadBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the new root for bind, and a non-null parent
    // still supplies layout params. attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(2131558435, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ToolbarPadBinding bind(View rootView) {
    int id;
    // Each lookup writes its ID first, so a break leaves id on the view that was missing.
    missingId: {
      id = R.id.group_header;
      Group groupHeader = (Group) ViewBindings.findChildViewById(rootView, id);
      if (groupHeader == null) {
        break missingId;
      }

      // the content layout is the root view itself
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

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
      TableLayout tableLayout = (TableLayout) ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      id = R.id.action_button;
      AppCompatButton actionButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // Reached only if all seven lookups succeed.
      return new ToolbarPadBinding(contentLayout, groupHeader, contentLayout, firstImageButton,
          secondImageButton, thirdImageButton, fourthImageButton, tableLayout, actionButton);
    }
    // The resource name of the recorded ID goes into the message, so the error names the missing
    // view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
