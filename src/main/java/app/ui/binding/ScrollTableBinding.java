/*
 * Binds the settings_panel2 layout to typed view references. inflate inflates the layout and hands
 * its root to bind, which looks up each required child by id in a fixed order. bind then either
 * builds the holder or throws, naming the first id it cannot find. The holder keeps the root
 * private behind getRoot and exposes the eleven child views as public final fields, so callers
 * read them without further lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.rennevan.trusailviewer.R;

/**
 * Instances are made only through bind, because the constructor is private, and inflate also ends
 * in bind.
 */
public final class ScrollTableBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageButton menuButton;

  /**
   * Filled from the view whose id is headerTable, not from an id named after the field.
   */
  @NonNull
  public final TableLayout eventsTableLayout;

  @NonNull
  public final ScrollView contentScroll;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TableLayout bodyTable;

  @NonNull
  public final AppCompatButton primaryButton;

  @NonNull
  public final AppCompatButton secondaryButton;

  @NonNull
  public final AppCompatButton tertiaryButton;

  @NonNull
  public final AppCompatButton closeButton;

  private ScrollTableBinding(@NonNull ConstraintLayout rootView, @NonNull Button backButton,
      @NonNull TextView titleText, @NonNull ImageButton menuButton,
      @NonNull TableLayout eventsTableLayout, @NonNull ScrollView contentScroll,
      @NonNull TextView footerText, @NonNull TableLayout bodyTable,
      @NonNull AppCompatButton primaryButton, @NonNull AppCompatButton secondaryButton,
      @NonNull AppCompatButton tertiaryButton, @NonNull AppCompatButton closeButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.titleText = titleText;
    this.menuButton = menuButton;
    this.eventsTableLayout = eventsTableLayout;
    this.contentScroll = contentScroll;
    this.footerText = footerText;
    this.bodyTable = bodyTable;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.tertiaryButton = tertiaryButton;
    this.closeButton = closeButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is always inflated with attachToRoot false and, when attachToParent is true, added
   * to parent afterwards. parent is still passed so the inflater can build layout params for the
   * root from it. If attachToParent is true while parent is null, parent.addView throws a
   * NullPointerException.
   */
  @NonNull
  public static ScrollTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_panel2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollTableBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be named in the exception.
    int id;
    // Every failed lookup breaks out of this labeled block to the throw below; only the return
    // inside it leaves the method normally.
    missingId: {
      id = R.id.backButton;
      // findChildViewById is generic, so the cast to the declared type happens on assignment. A
      // view with the right id but the wrong class throws ClassCastException here instead of the
      // missing-view error.
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.menuButton;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.headerTable;
      TableLayout eventsTableLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventsTableLayout == null) {
        break missingId;
      }

      id = R.id.contentScroll;
      ScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.footerText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.bodyTable;
      TableLayout bodyTable = ViewBindings.findChildViewById(rootView, id);
      if (bodyTable == null) {
        break missingId;
      }

      id = R.id.primaryButton;
      AppCompatButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondaryButton;
      AppCompatButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.tertiaryButton;
      AppCompatButton tertiaryButton = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      AppCompatButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout; any other root type throws ClassCastException
      // here even when all eleven children were found.
      return new ScrollTableBinding((ConstraintLayout) rootView, backButton, titleText, menuButton,
          eventsTableLayout, contentScroll, footerText, bodyTable, primaryButton, secondaryButton,
          tertiaryButton, closeButton);
    }
    // id still holds the id whose lookup failed, and getResourceName turns it into the full
    // package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
