/*
 * Binds the switch_edit layout, a LinearLayout holding an EditText and a SwitchCompat, to final
 * fields. inflate creates the views and passes the root to bind. bind finds the edit field and
 * then the switch by id, and throws naming the first one missing. getRoot returns the LinearLayout
 * that callers add to a container or dialog.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import androidx.viewbinding.ViewBindings;
import com.rennevan.trusailviewer.R;

public final class SwitchEditBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final SwitchCompat switchCompat;

  /**
   * Only bind calls this, after both lookups succeed.
   */
  private SwitchEditBinding(@NonNull LinearLayout rootView, @NonNull EditText editText,
      @NonNull SwitchCompat switchCompat) {
    this.rootView = rootView;
    this.editText = editText;
    this.switchCompat = switchCompat;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces an unattached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so the parent passed here only shapes layout params.
    View root = inflater.inflate(R.layout.switch_edit, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.switchCompat;
      // Checked only after editText is found, so when both are missing the message names editText.
      SwitchCompat switchCompat = ViewBindings.findChildViewById(rootView, id);
      if (switchCompat == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, even with both children
      // present.
      return new SwitchEditBinding((LinearLayout) rootView, editText, switchCompat);
    }
    // id still holds the id of the failed lookup, and its resource name forms the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
