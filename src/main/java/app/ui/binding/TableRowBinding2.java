/*
 * Binds the table_row2 layout, whose root must be a TableRow, to 12 typed child views: a checkbox,
 * an image button, three AppCompatButtons, an ImageView and six TextViews. Both inflate overloads
 * end in bind. bind fails fast on the first missing or wrongly typed child and otherwise builds
 * the holder through the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBindings;

import com.rennevan.trusailviewer.R;

public final class TableRowBinding2 {
  @NonNull
  private final TableRow rootView;

  /**
   * Filled from the view with id checkBox, so the field name does not match the id it is bound to.
   */
  @NonNull
  public final CheckBox eventCheckbox;

  /**
   * An AppCompatImageButton, separate from the three AppCompatButton text buttons below; bind
   * requires the view under imageButton to be one.
   */
  @NonNull
  public final AppCompatImageButton imageButton;

  @NonNull
  public final AppCompatButton firstButton;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final AppCompatButton secondButton;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final AppCompatButton thirdButton;

  @NonNull
  public final TextView footerText;

  private TableRowBinding2(@NonNull TableRow rootView, @NonNull CheckBox eventCheckbox,
      @NonNull AppCompatImageButton imageButton, @NonNull AppCompatButton firstButton,
      @NonNull ImageView icon, @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull AppCompatButton secondButton, @NonNull TextView detailText,
      @NonNull TextView valueText, @NonNull TextView statusText, @NonNull AppCompatButton thirdButton,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.eventCheckbox = eventCheckbox;
    this.imageButton = imageButton;
    this.firstButton = firstButton;
    this.icon = icon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.secondButton = secondButton;
    this.detailText = detailText;
    this.valueText = valueText;
    this.statusText = statusText;
    this.thirdButton = thirdButton;
    this.footerText = footerText;
  }

  /**
   * Returns the TableRow that bind cast from its argument, the same object on each call.
   */
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a parent
   * at inflation time.
   */
  @NonNull
  public static TableRowBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableRowBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here. Attaching, when asked, is done by the addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.table_row2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, so if several views are absent the exception names the first one:
   * eventCheckbox before imageButton, and so on. findChildViewById searches only below rootView, so
   * rootView's own id never matches.
   */
  @NonNull
  public static TableRowBinding2 bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be named in the exception.
    int id;
    missingId: {
      // The id checkBox feeds the eventCheckbox field; any CheckBox, including a subclass, passes
      // the cast.
      id = R.id.checkBox;
      CheckBox eventCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (eventCheckbox == null) {
        break missingId;
      }

      id = R.id.imageButton;
      AppCompatImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.firstButton;
      AppCompatButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.secondButton;
      AppCompatButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.detailText;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.thirdButton;
      AppCompatButton thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = R.id.footerText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Even with all 12 children found, a root that is not a TableRow throws ClassCastException
      // at this cast.
      return new TableRowBinding2((TableRow) rootView, eventCheckbox, imageButton, firstButton, icon,
          titleText, subtitleText, secondButton, detailText, valueText, statusText, thirdButton,
          footerText);
    }
    // By here id is the first id that had no matching child, and its full resource name goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
