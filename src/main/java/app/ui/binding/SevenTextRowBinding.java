/*
 * Binds a TableRow from the seven_text_row layout to its seven cell TextViews. The cells are held
 * in fields text1 to text7 and found by the ids cellText1 to cellText7. Either inflate overload
 * creates the row and forwards it to bind. bind resolves the cells in order and throws
 * NullPointerException naming the first id that is absent. The fields are final, so a binding
 * always refers to the cells of the row it was built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.rennevan.trusailviewer.R;

public final class SevenTextRowBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView text3;

  @NonNull
  public final TextView text4;

  @NonNull
  public final TextView text5;

  @NonNull
  public final TextView text6;

  @NonNull
  public final TextView text7;

  /**
   * Only bind constructs instances, and only once all seven cells have been found.
   */
  private SevenTextRowBinding(@NonNull TableRow rootView, @NonNull TextView text1,
      @NonNull TextView text2, @NonNull TextView text3, @NonNull TextView text4,
      @NonNull TextView text5, @NonNull TextView text6, @NonNull TextView text7) {
    this.rootView = rootView;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
    this.text4 = text4;
    this.text5 = text5;
    this.text6 = text6;
    this.text7 = text7;
  }

  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static SevenTextRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the row unattached and without parent layout params. The caller adds getRoot() to a
    // table.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SevenTextRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never done by the inflater. The parent, when given, only supplies layout
    // params, and addView below attaches.
    View root = inflater.inflate(R.layout.seven_text_row, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SevenTextRowBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id looked up, so a break reports the first missing cell. Cells are checked
    // in order text1 to text7.
    missingId: {
      id = R.id.cellText1;
      // The cell field names follow the ids one to one: text1 is cellText1, up to text7 as
      // cellText7.
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.cellText2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.cellText3;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      id = R.id.cellText4;
      TextView text4 = ViewBindings.findChildViewById(rootView, id);
      if (text4 == null) {
        break missingId;
      }

      id = R.id.cellText5;
      TextView text5 = ViewBindings.findChildViewById(rootView, id);
      if (text5 == null) {
        break missingId;
      }

      id = R.id.cellText6;
      TextView text6 = ViewBindings.findChildViewById(rootView, id);
      if (text6 == null) {
        break missingId;
      }

      id = R.id.cellText7;
      TextView text7 = ViewBindings.findChildViewById(rootView, id);
      if (text7 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a TableRow, even when every cell
      // exists.
      return new SevenTextRowBinding((TableRow) rootView, text1, text2, text3, text4,
          text5, text6, text7);
    }
    // id holds the id of the first failed lookup here, and its resource name is put in the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
