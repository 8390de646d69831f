package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import viewbinding.ViewBindings;
import com.rennevan.trusailviewer.R;

/**
 * Holds the seven TextViews of one seven_text_row table row. bind sets all seven, so every cell is
 * non-null.
 */
public final class SevenTextRowBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final TextView cellText1;

  @NonNull
  public final TextView cellText2;

  @NonNull
  public final TextView cellText3;

  @NonNull
  public final TextView cellText4;

  @NonNull
  public final TextView cellText5;

  @NonNull
  public final TextView cellText6;

  @NonNull
  public final TextView cellText7;

  private SevenTextRowBinding(@NonNull TableRow rootView, @NonNull TextView cellText1,
      @NonNull TextView cellText2, @NonNull TextView cellText3, @NonNull TextView cellText4,
      @NonNull TextView cellText5, @NonNull TextView cellText6, @NonNull TextView cellText7) {
    this.rootView = rootView;
    this.cellText1 = cellText1;
    this.cellText2 = cellText2;
    this.cellText3 = cellText3;
    this.cellText4 = cellText4;
    this.cellText5 = cellText5;
    this.cellText6 = cellText6;
    this.cellText7 = cellText7;
  }

  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static SevenTextRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SevenTextRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent only supplies layout params. With true, inflate would return
    // the parent and bind would search the wrong view.
    View root = inflater.inflate(R.layout.seven_text_row, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SevenTextRowBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id looked up, so a break reports the first missing cell. Cells are checked
    // in order cellText1 to cellText7.
    missingId: {
      id = R.id.cellText1;
      TextView cellText1 = ViewBindings.findChildViewById(rootView, id);
      if (cellText1 == null) {
        break missingId;
      }

      id = R.id.cellText2;
      TextView cellText2 = ViewBindings.findChildViewById(rootView, id);
      if (cellText2 == null) {
        break missingId;
      }

      id = R.id.cellText3;
      TextView cellText3 = ViewBindings.findChildViewById(rootView, id);
      if (cellText3 == null) {
        break missingId;
      }

      id = R.id.cellText4;
      TextView cellText4 = ViewBindings.findChildViewById(rootView, id);
      if (cellText4 == null) {
        break missingId;
      }

      id = R.id.cellText5;
      TextView cellText5 = ViewBindings.findChildViewById(rootView, id);
      if (cellText5 == null) {
        break missingId;
      }

      id = R.id.cellText6;
      TextView cellText6 = ViewBindings.findChildViewById(rootView, id);
      if (cellText6 == null) {
        break missingId;
      }

      id = R.id.cellText7;
      TextView cellText7 = ViewBindings.findChildViewById(rootView, id);
      if (cellText7 == null) {
        break missingId;
      }

      // The root must be a TableRow, or this throws ClassCastException after all seven cells are
      // found.
      return new SevenTextRowBinding((TableRow) rootView, cellText1, cellText2, cellText3, cellText4,
          cellText5, cellText6, cellText7);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
