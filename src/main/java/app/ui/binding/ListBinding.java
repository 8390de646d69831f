/*
 * Binds a ConstraintLayout-rooted layout whose three text buttons, three image buttons,
 * RecyclerView and title label are looked up once and kept as final fields. inflate builds the
 * tree from a layout resource and delegates to bind, and callers holding an already inflated tree
 * can call bind directly. A binding is returned only when all eight children exist, so code using
 * it needs no null checks on the fields. bind only finds the RecyclerView; nothing here sets an
 * adapter or layout manager on it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

/**
 * Created only by bind; the private constructor keeps a half-found set of views from ever being
 * wrapped.
 */
public final class ListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton buttonOne;

  @NonNull
  public final ImageButton imageButtonOne;

  @NonNull
  public final AppCompatButton buttonTwo;

  @NonNull
  public final ImageButton imageButtonTwo;

  @NonNull
  public final AppCompatButton buttonThree;

  @NonNull
  public final ImageButton imageButtonThree;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleLabel;

  /**
   * Arguments arrive in the order bind found them, and the constructor does nothing but store
   * them.
   */
  private ListBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton buttonOne,
      @NonNull ImageButton imageButtonOne, @NonNull AppCompatButton buttonTwo,
      @NonNull ImageButton imageButtonTwo, @NonNull AppCompatButton buttonThree,
      @NonNull ImageButton imageButtonThree, @NonNull RecyclerView recyclerView,
      @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.buttonOne = buttonOne;
    this.imageButtonOne = imageButtonOne;
    this.buttonTwo = buttonTwo;
    this.imageButtonTwo = imageButtonTwo;
    this.buttonThree = buttonThree;
    this.imageButtonThree = imageButtonThree;
    this.recyclerView = recyclerView;
    this.titleLabel = titleLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view that was passed to bind, already cast to ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static ListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the inflater returns the inflated root rather than the parent. The
    // parent, if given, still provides the root's layout parameters.
    View root = inflater.inflate(2131558482, parent, false);
    // Attachment happens here instead, so passing true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one breaks out to the error below.
    int id;
    // Each break jumps past the return to the error path, leaving id set to the lookup that
    // returned null.
    missingId: {
      id = 2131362017;
      AppCompatButton buttonOne = ViewBindings.findChildViewById(rootView, id);
      if (buttonOne == null) {
        break missingId;
      }

      id = 2131362018;
      ImageButton imageButtonOne = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonOne == null) {
        break missingId;
      }

      id = 2131362019;
      AppCompatButton buttonTwo = ViewBindings.findChildViewById(rootView, id);
      if (buttonTwo == null) {
        break missingId;
      }

      id = 2131362026;
      ImageButton imageButtonTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonTwo == null) {
        break missingId;
      }

      id = 2131362027;
      AppCompatButton buttonThree = ViewBindings.findChildViewById(rootView, id);
      if (buttonThree == null) {
        break missingId;
      }

      id = 2131362041;
      ImageButton imageButtonThree = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonThree == null) {
        break missingId;
      }

      id = 2131362295;
      // The typed assignment casts the result, so a non-RecyclerView with this ID throws
      // ClassCastException instead of being reported missing.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131362925;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // The root cast fails for any root that is not a ConstraintLayout, even after all children
      // are found.
      return new ListBinding((ConstraintLayout) rootView, buttonOne, imageButtonOne, buttonTwo,
          imageButtonTwo, buttonThree, imageButtonThree, recyclerView, titleLabel);
    }
    // Example: if the first five lookups succeed and the sixth returns null, id keeps that sixth
    // value and the message names its resource. Only that first gap is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
