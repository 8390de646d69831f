/*
 * Binds the toggle_row layout to five typed view references: two text views, two buttons and a
 * platform Switch. inflate creates the tree and passes its root to bind, which looks up each id in
 * order, throws naming the first missing one, and otherwise builds an immutable holder whose
 * getRoot returns the bound LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennevan.trusailviewer.R;
import androidx.viewbinding.ViewBindings;

public final class ToggleRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView etInterval;

  @NonNull
  public final TextView etTimeSeconds;

  @NonNull
  public final Button btnSaveSettings;

  @NonNull
  public final Button btnCloseWindow;

  @NonNull
  public final Switch cbEnablePerpetualTimer;

  private ToggleRowBinding(@NonNull LinearLayout rootView, @NonNull TextView etInterval,
      @NonNull TextView etTimeSeconds, @NonNull Button btnSaveSettings, @NonNull Button btnCloseWindow,
      @NonNull Switch cbEnablePerpetualTimer) {
    this.rootView = rootView;
    this.etInterval = etInterval;
    this.etTimeSeconds = etTimeSeconds;
    this.btnSaveSettings = btnSaveSettings;
    this.btnCloseWindow = btnCloseWindow;
    this.cbEnablePerpetualTimer = cbEnablePerpetualTimer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToggleRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload with no parent: the root gets no layout params from a parent and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToggleRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of the inflater call so the returned view is the row root; a non-null
    // parent is required when attachToParent is true.
    View root = inflater.inflate(R.layout.toggle_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToggleRowBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      // Same labeled-block pattern as in the other binding: id tracks the current lookup so the
      // exception below can name the first of the five ids that is missing.
      id = R.id.row_text_1;
      TextView etInterval = ViewBindings.findChildViewById(rootView, id);
      if (etInterval == null) {
        break missingId;
      }

      id = R.id.row_text_2;
      TextView etTimeSeconds = ViewBindings.findChildViewById(rootView, id);
      if (etTimeSeconds == null) {
        break missingId;
      }

      id = R.id.row_button_1;
      Button btnSaveSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveSettings == null) {
        break missingId;
      }

      id = R.id.row_button_2;
      Button btnCloseWindow = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseWindow == null) {
        break missingId;
      }

      id = R.id.row_switch;
      // Looked up as the platform Switch, not SwitchCompat, so the view under row_switch must be
      // that class or a subclass.
      Switch cbEnablePerpetualTimer = ViewBindings.findChildViewById(rootView, id);
      if (cbEnablePerpetualTimer == null) {
        break missingId;
      }

      return new ToggleRowBinding((LinearLayout) rootView, etInterval, etTimeSeconds, btnSaveSettings,
          btnCloseWindow, cbEnablePerpetualTimer);
    }
    // Runs only after a failed lookup; the resource name of the missing id goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
