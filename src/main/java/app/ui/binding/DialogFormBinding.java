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

/**
 * Binding for a layout rooted in a ScrollView with eleven required children. No field is ever null
 * once bind returns.
 */
public final class DialogFormBinding {
  private final ScrollView rootScrollView;

  public final Button buttonCenter;

  public final TextView contentIconTextView;

  public final TextView contentTextView;

  public final Button buttonEnd;

  public final Button buttonStart;

  public final TextView footerTextView;

  public final TextView headIconTextView;

  public final TextInputLayout inputLayout;

  public final ImageView logoImageView;

  public final LinearLayout scrollLayout;

  public final TextView welcomeTextView;

  /**
   * Three Buttons and five TextViews sit among these parameters. Order is the only guard against
   * passing one in place of another, since the types match.
   */
  private DialogFormBinding(ScrollView rootScrollView, Button buttonCenter,
      TextView contentIconTextView, TextView contentTextView,
      Button buttonEnd, Button buttonStart, TextView footerTextView,
      TextView headIconTextView, TextInputLayout inputLayout,
      ImageView logoImageView, LinearLayout scrollLayout,
      TextView welcomeTextView) {
    this.rootScrollView = rootScrollView;
    this.buttonCenter = buttonCenter;
    this.contentIconTextView = contentIconTextView;
    this.contentTextView = contentTextView;
    this.buttonEnd = buttonEnd;
    this.buttonStart = buttonStart;
    this.footerTextView = footerTextView;
    this.headIconTextView = headIconTextView;
    this.inputLayout = inputLayout;
    this.logoImageView = logoImageView;
    this.scrollLayout = scrollLayout;
    this.welcomeTextView = welcomeTextView;
  }

  public ScrollView getRoot() {
    return rootScrollView;
  }

  /**
   * Inflates without attaching so the parent still supplies layout params. When attachToParent is
   * true, parent must be non-null for addView.
   */
  public static DialogFormBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558451, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * When several views are missing, the exception names the first in this order, buttonCenter
   * first and welcomeTextView last. The root is cast to ScrollView only after all lookups succeed.
   */
  public static DialogFormBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.buttonCenter;
      Button buttonCenter = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonCenter == null) {
        break missingId;
      }

      id = R.id.contentIconTextView;
      TextView contentIconTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentIconTextView == null) {
        break missingId;
      }

      id = R.id.contentTextView;
      TextView contentTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentTextView == null) {
        break missingId;
      }

      id = R.id.buttonEnd;
      Button buttonEnd = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonEnd == null) {
        break missingId;
      }

      id = R.id.buttonStart;
      Button buttonStart = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonStart == null) {
        break missingId;
      }

      id = R.id.footerTextView;
      TextView footerTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerTextView == null) {
        break missingId;
      }

      id = R.id.headIconTextView;
      TextView headIconTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headIconTextView == null) {
        break missingId;
      }

      id = R.id.input_layout;
      TextInputLayout inputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.logoImageView;
      ImageView logoImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.scroll_layout;
      LinearLayout scrollLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (scrollLayout == null) {
        break missingId;
      }

      id = R.id.welcomeTextView;
      TextView welcomeTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (welcomeTextView == null) {
        break missingId;
      }

      return new DialogFormBinding((ScrollView) rootView, buttonCenter, contentIconTextView,
          contentTextView, buttonEnd, buttonStart, footerTextView, headIconTextView, inputLayout,
          logoImageView, scrollLayout, welcomeTextView);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message. It
    // throws Resources.NotFoundException for an ID the resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
