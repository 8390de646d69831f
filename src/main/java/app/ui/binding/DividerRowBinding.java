/*
 * Wraps the divider_row layout so callers get its root LinearLayout and two required children as
 * typed fields. inflate builds the view tree and hands it to bind, which looks up each child by id
 * and either builds the binding or throws naming the first id not found. bind also works on a row
 * inflated elsewhere.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.rennevan.trusailviewer.R;

public final class DividerRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView titleText;

  private DividerRowBinding(@NonNull LinearLayout rootView, @NonNull View dividerView,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.titleText = titleText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DividerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it. attachToRoot false keeps the
    // return value as the new row rather than parent, so bind receives the row itself. Attaching
    // is then done by hand, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.divider_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DividerRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.divider_view;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new DividerRowBinding((LinearLayout) rootView, dividerView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
