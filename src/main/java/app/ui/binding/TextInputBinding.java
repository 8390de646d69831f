/*
 * Binds the text_input layout, a LinearLayout containing one TextInputLayout with id
 * fileEditTextLayout. The inflate overloads create the views and pass them to bind. bind checks
 * the single child and throws NullPointerException naming the id if it is absent.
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

public final class TextInputBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A Material TextInputLayout wraps an edit field. The editable view inside it is reached through
   * getEditText().
   */
  @NonNull
  public final TextInputLayout inputLayout;

  private TextInputBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout inputLayout) {
    this.rootView = rootView;
    this.inputLayout = inputLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. A given parent only supplies layout params, and addView
    // attaches when asked.
    View root = inflater.inflate(R.layout.text_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextInputBinding bind(@NonNull View rootView) {
    int id = R.id.fileEditTextLayout;
    // There is one lookup, so the failure is handled inline.
    TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
    if (inputLayout == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Throws ClassCastException if the root is not a LinearLayout.
    return new TextInputBinding((LinearLayout) rootView, inputLayout);
  }
}
