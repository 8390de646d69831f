/*
 * Binds the triple_number_picker layout, a LinearLayout with three sub-layouts that each hold a
 * NumberPicker. inflate creates the tree and hands the root to bind. bind finds each layout and
 * its picker in order and throws, naming the first id missing. Each picker is stored beside the
 * LinearLayout that contains it, so callers can hide or style a whole column as well as read its
 * value.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.rennevan.trusailviewer.R;

public final class TripleNumberPickerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout firstLayout;

  /**
   * An Android NumberPicker's selectable range is set with setMinValue and setMaxValue, and
   * getValue returns the current choice within it.
   */
  @NonNull
  public final NumberPicker firstPicker;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final NumberPicker secondPicker;

  @NonNull
  public final LinearLayout thirdLayout;

  @NonNull
  public final NumberPicker thirdPicker;

  /**
   * Called only from bind once all six lookups have returned views.
   */
  private TripleNumberPickerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout firstLayout, @NonNull NumberPicker firstPicker,
      @NonNull LinearLayout secondLayout, @NonNull NumberPicker secondPicker,
      @NonNull LinearLayout thirdLayout, @NonNull NumberPicker thirdPicker) {
    this.rootView = rootView;
    this.firstLayout = firstLayout;
    this.firstPicker = firstPicker;
    this.secondLayout = secondLayout;
    this.secondPicker = secondPicker;
    this.thirdLayout = thirdLayout;
    this.thirdPicker = thirdPicker;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TripleNumberPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TripleNumberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater. The parent only shapes layout params, and
    // addView attaches.
    View root = inflater.inflate(R.layout.triple_number_picker, parent, false);
    if (attachToParent) {
      // Passing attachToParent true with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripleNumberPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups alternate layout then picker for first, second and third. With several missing
      // ids, only the earliest in that order is reported.
      id = R.id.firstLayout;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.firstPicker;
      // A view with this id that is not a NumberPicker throws ClassCastException on assignment
      // rather than reaching the missing-id message.
      NumberPicker firstPicker = ViewBindings.findChildViewById(rootView, id);
      if (firstPicker == null) {
        break missingId;
      }

      id = R.id.secondLayout;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.secondPicker;
      NumberPicker secondPicker = ViewBindings.findChildViewById(rootView, id);
      if (secondPicker == null) {
        break missingId;
      }

      id = R.id.thirdLayout;
      LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = R.id.thirdPicker;
      NumberPicker thirdPicker = ViewBindings.findChildViewById(rootView, id);
      if (thirdPicker == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new TripleNumberPickerBinding((LinearLayout) rootView, firstLayout, firstPicker,
          secondLayout, secondPicker, thirdLayout, thirdPicker);
    }
    // id holds the id whose lookup returned null, and its resource name becomes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
