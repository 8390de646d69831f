/*
 * Binds the scrollable_buttons layout, whose root is a ConstraintLayout, to a button group, a
 * scroll view, four image buttons and a text view. inflate creates the tree and passes it to bind,
 * which looks up each child by id in a fixed order and throws, naming the first id it cannot find.
 * The root is kept twice: as the private rootView returned by getRoot, and as the public container
 * field. Both refer to the same view. Only the three-argument inflate is offered, so callers
 * always pass a parent argument and an attach flag.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import androidx.viewbinding.ViewBindings;
import com.rennevan.trusailviewer.R;

public final class ScrollableButtonsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group has no children of its own. It lists the ids of other views in the
   * layout, and setting its visibility sets theirs.
   */
  @NonNull
  public final Group buttonGroup;

  /**
   * Same object as rootView, because bind passes the cast root into both slots.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final AppCompatImageButton imageButton1;

  @NonNull
  public final AppCompatImageButton imageButton2;

  @NonNull
  public final AppCompatImageButton imageButton3;

  @NonNull
  public final AppCompatImageButton imageButton4;

  @NonNull
  public final TextView textView;

  /**
   * Called only from bind, after every lookup has succeeded, with one ConstraintLayout given for
   * both rootView and container.
   */
  private ScrollableButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group buttonGroup, @NonNull ConstraintLayout container,
      @NonNull ScrollView scrollView, @NonNull AppCompatImageButton imageButton1,
      @NonNull AppCompatImageButton imageButton2, @NonNull AppCompatImageButton imageButton3,
      @NonNull AppCompatImageButton imageButton4, @NonNull TextView textView) {
    this.rootView = rootView;
    this.buttonGroup = buttonGroup;
    this.container = container;
    this.scrollView = scrollView;
    this.imageButton1 = imageButton1;
    this.imageButton2 = imageButton2;
    this.imageButton3 = imageButton3;
    this.imageButton4 = imageButton4;
    this.textView = textView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollableButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView below lets the parent shape the layout params without
    // the view being attached twice.
    View root = inflater.inflate(R.layout.scrollable_buttons, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollableButtonsBinding bind(@NonNull View rootView) {
    int id;
    // If several ids are missing, only the earliest in lookup order is reported: buttonGroup
    // first, then scrollView, the four image buttons in number order, and textView last.
    missingId: {
      id = R.id.buttonGroup;
      Group buttonGroup = ViewBindings.findChildViewById(rootView, id);
      if (buttonGroup == null) {
        break missingId;
      }

      // The container is the root view itself.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // The root cast above runs as soon as buttonGroup is found. A root that has a buttonGroup
      // child but is not a ConstraintLayout throws ClassCastException before scrollView or any
      // button is checked.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.imageButton1;
      // The found view must be an AppCompatImageButton. A view of another class with this id
      // throws ClassCastException on assignment instead of reaching the missing-id path.
      AppCompatImageButton imageButton1 = ViewBindings.findChildViewById(rootView, id);
      if (imageButton1 == null) {
        break missingId;
      }

      id = R.id.imageButton2;
      AppCompatImageButton imageButton2 = ViewBindings.findChildViewById(rootView, id);
      if (imageButton2 == null) {
        break missingId;
      }

      id = R.id.imageButton3;
      AppCompatImageButton imageButton3 = ViewBindings.findChildViewById(rootView, id);
      if (imageButton3 == null) {
        break missingId;
      }

      id = R.id.imageButton4;
      AppCompatImageButton imageButton4 = ViewBindings.findChildViewById(rootView, id);
      if (imageButton4 == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // container fills both the root slot and the container slot, so getRoot() and the container
      // field return the same object.
      return new ScrollableButtonsBinding(container, buttonGroup, container, scrollView,
          imageButton1, imageButton2, imageButton3, imageButton4, textView);
    }
    // Reached only by a break, with id set to the lookup that returned null. That id's resource
    // name becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
