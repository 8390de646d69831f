/*
 * Gives typed access to five child views of a layout whose root is a LinearLayout: an image, a
 * ConstraintLayout, a title label, a button and a table. inflate creates the tree and passes it to
 * bind, which returns a binding only when all five views are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

public final class ImageTableBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TableLayout tableLayout;

  private ImageTableBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView titleLabel,
      @NonNull Button actionButton, @NonNull TableLayout tableLayout) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.contentLayout = contentLayout;
    this.titleLabel = titleLabel;
    this.actionButton = actionButton;
    this.tableLayout = tableLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTableBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from one and is attached nowhere, so the
    // caller must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the inflated root. A true flag is applied
    // afterwards with addView, so it needs a non-null parent.
    View root = inflater.inflate(2131558480, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTableBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = 2131362467;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131362910;
      // The container is looked up like any other child, so it must carry this ID.
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131362912;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = 2131362913;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131362917;
      TableLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      // Casting the root to LinearLayout fails if the layout root is another class, even when all
      // children are found.
      return new ImageTableBinding((LinearLayout) rootView, imageView, contentLayout, titleLabel,
          actionButton, tableLayout);
    }
    // id holds the ID from the lookup that broke out, so the message names the first missing view;
    // later lookups are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
