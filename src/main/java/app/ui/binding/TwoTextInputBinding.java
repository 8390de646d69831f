/*
 * Binds the two_text_input layout, a LinearLayout holding two TextInputLayouts with ids
 * textInputLayout1 and textInputLayout2. inflate builds the views and passes the root to bind.
 * bind finds both fields in that order and throws, naming the first id missing. Callers reach each
 * editable view through the field's TextInputLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;
import com.rennevan.trusailviewer.R;

public final class TwoTextInputBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout textInputLayout1;

  @NonNull
  public final TextInputLayout textInputLayout2;

  /**
   * Only bind constructs instances, after both lookups succeed.
   */
  private TwoTextInputBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout textInputLayout1, @NonNull TextInputLayout textInputLayout2) {
    this.rootView = rootView;
    this.textInputLayout1 = textInputLayout1;
    this.textInputLayout2 = textInputLayout2;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoTextInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a root that is not attached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoTextInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. A given parent only supplies layout params for the root.
    View root = inflater.inflate(R.layout.two_text_input, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoTextInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textInputLayout1;
      // The result's type comes from the assignment, so a view with this id that is not a
      // TextInputLayout throws ClassCastException.
      TextInputLayout textInputLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout1 == null) {
        break missingId;
      }

      id = R.id.textInputLayout2;
      // Looked up only after the first layout is found, so with both missing the message names
      // textInputLayout1.
      TextInputLayout textInputLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout2 == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new TwoTextInputBinding((LinearLayout) rootView, textInputLayout1, textInputLayout2);
    }
    // Reached only through a break. id names the failed lookup, converted to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
