/*
 * Binds the keypad layout, whose root is a ScrollView holding fourteen numbered key buttons,
 * clear, backspace and equals buttons, a TableLayout and four text views. inflate builds the tree
 * and calls bind. bind checks twenty-two children by id and on success passes them all to the
 * private constructor, which only stores them in final fields. The binding holds no other state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBindings;
import com.rennevan.trusailviewer.R;

public final class KeypadBinding {
  /**
   * The ScrollView passed to bind; it is reachable only inside this class.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * keyButton1 to keyButton14 come from key_button_1 to key_button_14, each field matching the id
   * with the same number.
   */
  @NonNull
  public final AppCompatButton keyButton1;

  @NonNull
  public final AppCompatButton keyButton2;

  @NonNull
  public final AppCompatButton keyButton3;

  @NonNull
  public final AppCompatButton keyButton4;

  @NonNull
  public final AppCompatButton keyButton5;

  @NonNull
  public final AppCompatButton keyButton6;

  @NonNull
  public final AppCompatButton keyButton7;

  @NonNull
  public final AppCompatButton keyButton8;

  @NonNull
  public final AppCompatButton keyButton9;

  @NonNull
  public final AppCompatButton keyButton10;

  @NonNull
  public final AppCompatButton keyButton11;

  @NonNull
  public final AppCompatButton keyButton12;

  @NonNull
  public final AppCompatButton keyButton13;

  @NonNull
  public final AppCompatButton keyButton14;

  /**
   * clearButton is typed as a plain Button, so clear_button may be any Button subclass. The key
   * and equals views must be AppCompatButton, or the typed assignment from findChildViewById fails
   * with ClassCastException at runtime.
   */
  @NonNull
  public final Button clearButton;

  @NonNull
  public final AppCompatImageButton backspaceButton;

  @NonNull
  public final AppCompatButton equalsButton;

  @NonNull
  public final TableLayout keypadTable;

  @NonNull
  public final TextView displayText;

  @NonNull
  public final TextView expressionText;

  @NonNull
  public final TextView resultText;

  @NonNull
  public final TextView statusText;

  /**
   * Arguments are positional and fourteen of them share the AppCompatButton type, so swapping two
   * key arguments at the call in bind still compiles and silently points one key's field at the
   * other's view. The parameters also put displayText and expressionText before keypadTable,
   * unlike the field order.
   */
  private KeypadBinding(@NonNull ScrollView rootView, @NonNull AppCompatButton keyButton1,
      @NonNull AppCompatButton keyButton2, @NonNull AppCompatButton keyButton3,
      @NonNull AppCompatButton keyButton4, @NonNull AppCompatButton keyButton5,
      @NonNull AppCompatButton keyButton6, @NonNull AppCompatButton keyButton7,
      @NonNull AppCompatButton keyButton8, @NonNull AppCompatButton keyButton9,
      @NonNull AppCompatButton keyButton10, @NonNull AppCompatButton keyButton11,
      @NonNull AppCompatButton keyButton12, @NonNull AppCompatButton keyButton13,
      @NonNull AppCompatButton keyButton14, @NonNull Button clearButton,
      @NonNull AppCompatImageButton backspaceButton, @NonNull AppCompatButton equalsButton,
      @NonNull TextView displayText, @NonNull TextView expressionText,
      @NonNull TableLayout keypadTable, @NonNull TextView resultText,
      @NonNull TextView statusText) {
    this.rootView = rootView;
    this.keyButton1 = keyButton1;
    this.keyButton2 = keyButton2;
    this.keyButton3 = keyButton3;
    this.keyButton4 = keyButton4;
    this.keyButton5 = keyButton5;
    this.keyButton6 = keyButton6;
    this.keyButton7 = keyButton7;
    this.keyButton8 = keyButton8;
    this.keyButton9 = keyButton9;
    this.keyButton10 = keyButton10;
    this.keyButton11 = keyButton11;
    this.keyButton12 = keyButton12;
    this.keyButton13 = keyButton13;
    this.keyButton14 = keyButton14;
    this.clearButton = clearButton;
    this.backspaceButton = backspaceButton;
    this.equalsButton = equalsButton;
    this.displayText = displayText;
    this.expressionText = expressionText;
    this.keypadTable = keypadTable;
    this.resultText = resultText;
    this.statusText = statusText;
  }

  @NonNull
  public static KeypadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent lets the inflater derive layout params while attachToRoot false keeps the
    // returned view as the new root for bind; the manual addView means attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.keypad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeypadBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // The labeled block lets each failed check break straight to the throw with id still holding
    // the id just tried, so one exception site serves all twenty-two lookups.
    missingId: {
      id = R.id.key_button_1;
      AppCompatButton keyButton1 = ViewBindings.findChildViewById(rootView, id);
      if (keyButton1 == null) {
        break missingId;
      }

      id = R.id.key_button_2;
      AppCompatButton keyButton2 = ViewBindings.findChildViewById(rootView, id);
      if (keyButton2 == null) {
        break missingId;
      }

      id = R.id.key_button_3;
      AppCompatButton keyButton3 = ViewBindings.findChildViewById(rootView, id);
      if (keyButton3 == null) {
        break missingId;
      }

      id = R.id.key_button_4;
      AppCompatButton keyButton4 = ViewBindings.findChildViewById(rootView, id);
      if (keyButton4 == null) {
        break missingId;
      }

      id = R.id.key_button_5;
      AppCompatButton keyButton5 = ViewBindings.findChildViewById(rootView, id);
      if (keyButton5 == null) {
        break missingId;
      }

      id = R.id.key_button_6;
      AppCompatButton keyButton6 = ViewBindings.findChildViewById(rootView, id);
      if (keyButton6 == null) {
        break missingId;
      }

      id = R.id.key_button_7;
      AppCompatButton keyButton7 = ViewBindings.findChildViewById(rootView, id);
      if (keyButton7 == null) {
        break missingId;
      }

      id = R.id.key_button_8;
      AppCompatButton keyButton8 = ViewBindings.findChildViewById(rootView, id);
      if (keyButton8 == null) {
        break missingId;
      }

      id = R.id.key_button_9;
      AppCompatButton keyButton9 = ViewBindings.findChildViewById(rootView, id);
      if (keyButton9 == null) {
        break missingId;
      }

      id = R.id.key_button_10;
      AppCompatButton keyButton10 = ViewBindings.findChildViewById(rootView, id);
      if (keyButton10 == null) {
        break missingId;
      }

      id = R.id.key_button_11;
      AppCompatButton keyButton11 = ViewBindings.findChildViewById(rootView, id);
      if (keyButton11 == null) {
        break missingId;
      }

      id = R.id.key_button_12;
      AppCompatButton keyButton12 = ViewBindings.findChildViewById(rootView, id);
      if (keyButton12 == null) {
        break missingId;
      }

      // clear_button is checked between key_button_12 and key_button_13. If clear_button and
      // key_button_13 are both missing, the exception names clear_button. Reordering these steps
      // changes which id is reported, not whether bind fails.
      id = R.id.clear_button;
      Button clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.key_button_13;
      AppCompatButton keyButton13 = ViewBindings.findChildViewById(rootView, id);
      if (keyButton13 == null) {
        break missingId;
      }

      id = R.id.key_button_14;
      AppCompatButton keyButton14 = ViewBindings.findChildViewById(rootView, id);
      if (keyButton14 == null) {
        break missingId;
      }

      id = R.id.backspace_button;
      AppCompatImageButton backspaceButton = ViewBindings.findChildViewById(rootView, id);
      if (backspaceButton == null) {
        break missingId;
      }

      id = R.id.equals_button;
      AppCompatButton equalsButton = ViewBindings.findChildViewById(rootView, id);
      if (equalsButton == null) {
        break missingId;
      }

      id = R.id.display_text;
      TextView displayText = ViewBindings.findChildViewById(rootView, id);
      if (displayText == null) {
        break missingId;
      }

      id = R.id.expression_text;
      TextView expressionText = ViewBindings.findChildViewById(rootView, id);
      if (expressionText == null) {
        break missingId;
      }

      id = R.id.keypad_table;
      TableLayout keypadTable = ViewBindings.findChildViewById(rootView, id);
      if (keypadTable == null) {
        break missingId;
      }

      id = R.id.result_text;
      TextView resultText = ViewBindings.findChildViewById(rootView, id);
      if (resultText == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a layout whose root is not a
      // ScrollView passes all twenty-two lookups and then fails here with ClassCastException
      // instead of the missing-view message.
      return new KeypadBinding((ScrollView) rootView, keyButton1, keyButton2, keyButton3,
          keyButton4, keyButton5, keyButton6, keyButton7, keyButton8, keyButton9, keyButton10,
          keyButton11, keyButton12, keyButton13, keyButton14, clearButton, backspaceButton,
          equalsButton, displayText, expressionText, keypadTable, resultText, statusText);
    }
    // getResourceName gives the full package:type/entry form, so a missing status_text yields a
    // message ending in :id/status_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
