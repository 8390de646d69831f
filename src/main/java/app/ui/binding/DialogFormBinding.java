/*
 * Binds a dialog form whose root is a ScrollView. inflate creates the view tree, and bind collects
 * eleven child views (three buttons, five text views, a text input layout, an image view and a
 * linear layout) into final public fields. Several fields carry names that differ from the IDs
 * they are bound to, so the ID, not the field name, tells which view a field holds. A missing view
 * stops binding with a NullPointerException naming its resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.rennevan.trusailviewer.R;

import androidx.viewbinding.ViewBindings;

public final class DialogFormBinding {
  /**
   * Returned by getRoot; it is the view passed to bind, cast to ScrollView.
   */
  private final ScrollView rootScrollView;

  public final Button clipboard;

  public final TextView contentIconTextView;

  /**
   * Holds the text view with ID contentTextView.
   */
  public final TextView deviceCompat;

  /**
   * Holds the button with ID buttonEnd.
   */
  public final Button scan;

  public final Button ok;

  /**
   * Holds the text view with ID footerTextView.
   */
  public final TextView keyGoodText;

  public final TextView headIconTextView;

  /**
   * Holds the TextInputLayout with ID input_layout.
   */
  public final TextInputLayout unlockKey;

  /**
   * Holds the image view with ID logoImageView.
   */
  public final ImageView compatQr;

  public final LinearLayout scrollLayout;

  /**
   * Holds the text view with ID welcomeTextView.
   */
  public final TextView version;

  private DialogFormBinding(ScrollView rootScrollView, Button clipboard,
      TextView contentIconTextView, TextView deviceCompat,
      Button scan, Button ok, TextView keyGoodText,
      TextView headIconTextView, TextInputLayout unlockKey,
      ImageView compatQr, LinearLayout scrollLayout,
      TextView version) {
    this.rootScrollView = rootScrollView;
    this.clipboard = clipboard;
    this.contentIconTextView = contentIconTextView;
    this.deviceCompat = deviceCompat;
    this.scan = scan;
    this.ok = ok;
    this.keyGoodText = keyGoodText;
    this.headIconTextView = headIconTextView;
    this.unlockKey = unlockKey;
    this.compatQr = compatQr;
    this.scrollLayout = scrollLayout;
    this.version = version;
  }

  public ScrollView getRoot() {
    return rootScrollView;
  }

  public static DialogFormBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the new root itself, which bind needs, and a
    // non-null parent still shapes its layout params. Passing attachToParent true with a null
    // parent throws from addView.
    View root = inflater.inflate(2131558451, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * When several views are missing, the exception names the first in this order, clipboard
   * first and version last. The root is cast to ScrollView only after all lookups succeed.
   */
  public static DialogFormBinding bind(View rootView) {
    int id;
    // Each step records its ID before the lookup, so break missingId leaves id naming the view
    // that was not found. A view that exists under the ID but has another class throws
    // ClassCastException at its cast instead.
    missingId: {
      id = R.id.clipboard;
      Button clipboard = (Button) ViewBindings.findChildViewById(rootView, id);
      if (clipboard == null) {
        break missingId;
      }

      id = R.id.contentIconTextView;
      TextView contentIconTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentIconTextView == null) {
        break missingId;
      }

      id = R.id.contentTextView;
      TextView deviceCompat = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deviceCompat == null) {
        break missingId;
      }

      id = R.id.buttonEnd;
      Button scan = (Button) ViewBindings.findChildViewById(rootView, id);
      if (scan == null) {
        break missingId;
      }

      id = R.id.ok;
      Button ok = (Button) ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.footerTextView;
      TextView keyGoodText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (keyGoodText == null) {
        break missingId;
      }

      id = R.id.headIconTextView;
      TextView headIconTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headIconTextView == null) {
        break missingId;
      }

      id = R.id.input_layout;
      TextInputLayout unlockKey = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (unlockKey == null) {
        break missingId;
      }

      id = R.id.logoImageView;
      ImageView compatQr = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (compatQr == null) {
        break missingId;
      }

      id = R.id.scroll_layout;
      LinearLayout scrollLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (scrollLayout == null) {
        break missingId;
      }

      id = R.id.welcomeTextView;
      TextView version = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      return new DialogFormBinding((ScrollView) rootView, clipboard, contentIconTextView,
          deviceCompat, scan, ok, keyGoodText, headIconTextView, unlockKey,
          compatQr, scrollLayout, version);
    }
    // Only reached by a break. The resource name of the last recorded ID goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
