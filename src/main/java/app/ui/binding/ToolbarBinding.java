package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;
import com.rennevan.trusailviewer.R;

/**
 * View references for the toolbar layout. contentLayout is the root ConstraintLayout itself, and
 * includedPanel wraps a nested ListPanelBinding.
 */
public final class ToolbarBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatImageButton actionButton1;

  @NonNull
  public final AppCompatImageButton actionButton10;

  @NonNull
  public final AppCompatImageButton actionButton11;

  @NonNull
  public final AppCompatImageButton actionButton12;

  @NonNull
  public final AppCompatImageButton actionButton13;

  @NonNull
  public final AppCompatImageButton actionButton14;

  @NonNull
  public final AppCompatImageButton actionButton15;

  @NonNull
  public final AppCompatImageButton actionButton16;

  @NonNull
  public final AppCompatImageButton actionButton2;

  @NonNull
  public final AppCompatImageButton actionButton3;

  @NonNull
  public final AppCompatImageButton actionButton4;

  @NonNull
  public final AppCompatImageButton actionButton5;

  @NonNull
  public final AppCompatImageButton actionButton6;

  @NonNull
  public final AppCompatImageButton actionButton7;

  @NonNull
  public final AppCompatImageButton actionButton8;

  @NonNull
  public final AppCompatImageButton actionButton9;

  @NonNull
  public final AppCompatTextView badgeText;

  @NonNull
  public final AppCompatImageView avatarImage;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final Group itemGroup;

  @NonNull
  public final ListPanelBinding includedPanel;

  @NonNull
  public final AppCompatImageButton menuButton;

  @NonNull
  public final AppCompatImageButton searchButton;

  @NonNull
  public final TableLayout leftTable;

  @NonNull
  public final TableLayout rightTable;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters run in field-name string order: actionButton1, then 10 to 16, then 2 to 9. Sixteen
   * AppCompatImageButton parameters in a row mean a misplaced argument still compiles and wires
   * the wrong button.
   */
  private ToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull AppCompatImageButton actionButton1,
      @NonNull AppCompatImageButton actionButton10, @NonNull AppCompatImageButton actionButton11,
      @NonNull AppCompatImageButton actionButton12, @NonNull AppCompatImageButton actionButton13,
      @NonNull AppCompatImageButton actionButton14, @NonNull AppCompatImageButton actionButton15,
      @NonNull AppCompatImageButton actionButton16, @NonNull AppCompatImageButton actionButton2,
      @NonNull AppCompatImageButton actionButton3, @NonNull AppCompatImageButton actionButton4,
      @NonNull AppCompatImageButton actionButton5, @NonNull AppCompatImageButton actionButton6,
      @NonNull AppCompatImageButton actionButton7, @NonNull AppCompatImageButton actionButton8,
      @NonNull AppCompatImageButton actionButton9, @NonNull AppCompatTextView badgeText,
      @NonNull AppCompatImageView avatarImage, @NonNull TextView captionText,
      @NonNull TextView countText, @NonNull ImageView thumbnailImage, @NonNull Group itemGroup,
      @NonNull ListPanelBinding includedPanel, @NonNull AppCompatImageButton menuButton,
      @NonNull AppCompatImageButton searchButton, @NonNull TableLayout leftTable,
      @NonNull TableLayout rightTable, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.actionButton1 = actionButton1;
    this.actionButton10 = actionButton10;
    this.actionButton11 = actionButton11;
    this.actionButton12 = actionButton12;
    this.actionButton13 = actionButton13;
    this.actionButton14 = actionButton14;
    this.actionButton15 = actionButton15;
    this.actionButton16 = actionButton16;
    this.actionButton2 = actionButton2;
    this.actionButton3 = actionButton3;
    this.actionButton4 = actionButton4;
    this.actionButton5 = actionButton5;
    this.actionButton6 = actionButton6;
    this.actionButton7 = actionButton7;
    this.actionButton8 = actionButton8;
    this.actionButton9 = actionButton9;
    this.badgeText = badgeText;
    this.avatarImage = avatarImage;
    this.captionText = captionText;
    this.countText = countText;
    this.thumbnailImage = thumbnailImage;
    this.itemGroup = itemGroup;
    this.includedPanel = includedPanel;
    this.menuButton = menuButton;
    this.searchButton = searchButton;
    this.leftTable = leftTable;
    this.rightTable = rightTable;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false means parent only provides layout params, and bind receives the
    // toolbar root. If attachToParent is true and parent is null, addView fails.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // The ID toolbar_title feeds the titleText field. ID and field names differ here, so search
      // by ID when editing the layout.
      id = R.id.toolbar_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.menu_button;
      AppCompatImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.item_group;
      // A Group is found by ID like the other views and is just as required.
      Group itemGroup = ViewBindings.findChildViewById(rootView, id);
      if (itemGroup == null) {
        break missingId;
      }

      id = R.id.search_button;
      AppCompatImageButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      // contentLayout is the root itself, cast rather than looked up, so it and getRoot() return
      // the same object. A root that is not a ConstraintLayout throws ClassCastException here, but
      // only after the four lookups above succeed.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.action_button_1;
      AppCompatImageButton actionButton1 = ViewBindings.findChildViewById(rootView, id);
      if (actionButton1 == null) {
        break missingId;
      }

      id = R.id.action_button_2;
      AppCompatImageButton actionButton2 = ViewBindings.findChildViewById(rootView, id);
      if (actionButton2 == null) {
        break missingId;
      }

      id = R.id.action_button_3;
      AppCompatImageButton actionButton3 = ViewBindings.findChildViewById(rootView, id);
      if (actionButton3 == null) {
        break missingId;
      }

      id = R.id.action_button_4;
      AppCompatImageButton actionButton4 = ViewBindings.findChildViewById(rootView, id);
      if (actionButton4 == null) {
        break missingId;
      }

      id = R.id.count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.action_button_5;
      AppCompatImageButton actionButton5 = ViewBindings.findChildViewById(rootView, id);
      if (actionButton5 == null) {
        break missingId;
      }

      id = R.id.action_button_6;
      AppCompatImageButton actionButton6 = ViewBindings.findChildViewById(rootView, id);
      if (actionButton6 == null) {
        break missingId;
      }

      id = R.id.action_button_7;
      AppCompatImageButton actionButton7 = ViewBindings.findChildViewById(rootView, id);
      if (actionButton7 == null) {
        break missingId;
      }

      id = R.id.badge_text;
      // The assignment casts the found view. A view with this ID that is not an AppCompatTextView
      // throws ClassCastException instead of being reported as missing.
      AppCompatTextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      AppCompatImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      // Only the include's root is looked up here; ListPanelBinding.bind checks its children.
      id = R.id.included_panel;
      View includedPanel = ViewBindings.findChildViewById(rootView, id);
      if (includedPanel == null) {
        break missingId;
      }
      // A failure inside the panel throws from ListPanelBinding.bind with the panel's missing ID,
      // not one from this layout, and the remaining toolbar lookups are skipped.
      ListPanelBinding binding_includedPanel = ListPanelBinding.bind(includedPanel);

      id = R.id.action_button_8;
      AppCompatImageButton actionButton8 = ViewBindings.findChildViewById(rootView, id);
      if (actionButton8 == null) {
        break missingId;
      }

      id = R.id.action_button_9;
      AppCompatImageButton actionButton9 = ViewBindings.findChildViewById(rootView, id);
      if (actionButton9 == null) {
        break missingId;
      }

      id = R.id.action_button_10;
      AppCompatImageButton actionButton10 = ViewBindings.findChildViewById(rootView, id);
      if (actionButton10 == null) {
        break missingId;
      }

      id = R.id.action_button_11;
      AppCompatImageButton actionButton11 = ViewBindings.findChildViewById(rootView, id);
      if (actionButton11 == null) {
        break missingId;
      }

      id = R.id.action_button_12;
      AppCompatImageButton actionButton12 = ViewBindings.findChildViewById(rootView, id);
      if (actionButton12 == null) {
        break missingId;
      }

      id = R.id.thumbnail_image;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.caption_text;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.action_button_13;
      AppCompatImageButton actionButton13 = ViewBindings.findChildViewById(rootView, id);
      if (actionButton13 == null) {
        break missingId;
      }

      id = R.id.action_button_14;
      AppCompatImageButton actionButton14 = ViewBindings.findChildViewById(rootView, id);
      if (actionButton14 == null) {
        break missingId;
      }

      id = R.id.action_button_15;
      AppCompatImageButton actionButton15 = ViewBindings.findChildViewById(rootView, id);
      if (actionButton15 == null) {
        break missingId;
      }

      id = R.id.action_button_16;
      AppCompatImageButton actionButton16 = ViewBindings.findChildViewById(rootView, id);
      if (actionButton16 == null) {
        break missingId;
      }

      id = R.id.left_table;
      TableLayout leftTable = ViewBindings.findChildViewById(rootView, id);
      if (leftTable == null) {
        break missingId;
      }

      id = R.id.right_table;
      TableLayout rightTable = ViewBindings.findChildViewById(rootView, id);
      if (rightTable == null) {
        break missingId;
      }

      // Arguments follow the constructor's field-name order, not lookup order, so keep both lists
      // in step when adding a view. This second cast of rootView cannot fail, because the earlier
      // one already succeeded.
      return new ToolbarBinding((ConstraintLayout) rootView, contentLayout, actionButton1,
          actionButton10, actionButton11, actionButton12, actionButton13, actionButton14,
          actionButton15, actionButton16, actionButton2, actionButton3, actionButton4,
          actionButton5, actionButton6, actionButton7, actionButton8, actionButton9, badgeText,
          avatarImage, captionText, countText, thumbnailImage, itemGroup, binding_includedPanel,
          menuButton, searchButton, leftTable, rightTable, titleText);
    }
    // Turns the numeric ID into its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing means callers never receive a partly bound toolbar.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
