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
import util.ViewFinder;

/**
 * Typed references to the views of the toggle_row layout: a LinearLayout root and five child
 * views, all of which bind requires before it returns an instance.
 */
public final class ToggleRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textFirst;

  @NonNull
  public final TextView textSecond;

  @NonNull
  public final Button buttonFirst;

  @NonNull
  public final Button buttonSecond;

  @NonNull
  public final Switch switchFirst;

  private ToggleRowBinding(@NonNull LinearLayout rootView, @NonNull TextView textFirst,
      @NonNull TextView textSecond, @NonNull Button buttonFirst, @NonNull Button buttonSecond,
      @NonNull Switch switchFirst) {
    this.rootView = rootView;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
    this.buttonFirst = buttonFirst;
    this.buttonSecond = buttonSecond;
    this.switchFirst = switchFirst;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attach, so the root gets no layout params from a parent until
   * something adds it.
   */
  @NonNull
  public static ToggleRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent. The view is attached by addView rather than by
   * the inflater, so bind receives the inflated root and not the parent.
   */
  @NonNull
  public static ToggleRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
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
    // id keeps the first ID whose lookup failed, and only that one is named in the exception.
    // Views after it in this order are not checked.
    missingId: {
      id = R.id.row_text_1;
      TextView textFirst = ViewFinder.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.row_text_2;
      TextView textSecond = ViewFinder.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.row_button_1;
      Button buttonFirst = ViewFinder.findChildViewById(rootView, id);
      if (buttonFirst == null) {
        break missingId;
      }

      id = R.id.row_button_2;
      Button buttonSecond = ViewFinder.findChildViewById(rootView, id);
      if (buttonSecond == null) {
        break missingId;
      }

      id = R.id.row_switch;
      Switch switchFirst = ViewFinder.findChildViewById(rootView, id);
      if (switchFirst == null) {
        break missingId;
      }

      return new ToggleRowBinding((LinearLayout) rootView, textFirst, textSecond, buttonFirst,
          buttonSecond, switchFirst);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
