/*
 * Binds the toolbar layout: a ConstraintLayout root holding many image buttons, text and image
 * views, a Group, two TableLayouts and an included panel bound through ListPanelBinding. inflate
 * builds the tree and passes it to bind. bind resolves each child in a fixed sequence, handing the
 * included panel to ListPanelBinding.bind, and on success passes all of them to the private
 * constructor, which only stores them. A missing id ends the sequence with a NullPointerException
 * naming that id, and later ids are not checked.
 */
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
 * pathLegendLayout wraps a nested ListPanelBinding.
 */
public final class ToolbarBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Buttons map to numbered ids out of field order: labelToggleButton is action_button_1,
   * zoomInButton 2, zoomOutButton 3, filterButton 4, zoomToggleButton 5, maneuverModeButton 10,
   * distanceLinesButton 11, distanceTableButton 12, closeButton 13, eventsButton 14,
   * geometryButton 15 and modeButton 16.
   */
  @NonNull
  public final AppCompatImageButton labelToggleButton;

  @NonNull
  public final AppCompatImageButton maneuverModeButton;

  @NonNull
  public final AppCompatImageButton distanceLinesButton;

  @NonNull
  public final AppCompatImageButton distanceTableButton;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final AppCompatImageButton eventsButton;

  @NonNull
  public final AppCompatImageButton geometryButton;

  @NonNull
  public final AppCompatImageButton modeButton;

  @NonNull
  public final AppCompatImageButton zoomInButton;

  @NonNull
  public final AppCompatImageButton zoomOutButton;

  @NonNull
  public final AppCompatImageButton filterButton;

  @NonNull
  public final AppCompatImageButton zoomToggleButton;

  /**
   * stepUpButton and stepDownButton use ids of the same names; adjustUpButton comes from
   * buttonIncrSkip and adjustDownButton from adjustDecreaseButton.
   */
  @NonNull
  public final AppCompatImageButton stepUpButton;

  @NonNull
  public final AppCompatImageButton stepDownButton;

  @NonNull
  public final AppCompatImageButton adjustUpButton;

  @NonNull
  public final AppCompatImageButton adjustDownButton;

  /**
   * These fields come from ids named differently: nameText from badge_text, pathView from
   * avatar_image, distanceHeader from caption_text, distanceText from count_text and pathImage
   * from thumbnail_image.
   */
  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final AppCompatImageView pathView;

  @NonNull
  public final TextView distanceHeader;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final ImageView pathImage;

  /**
   * Filled from item_group. A ConstraintLayout Group draws nothing and applies its visibility to
   * the views it references, so changing this field's visibility shows or hides those views
   * together.
   */
  @NonNull
  public final Group buttonsLayout;

  /**
   * Holds a ListPanelBinding built from the view with id included_panel, not a View. Its root
   * LinearLayout is reached through pathLegendLayoutLinearLayout.
   */
  @NonNull
  public final ListPanelBinding pathLegendLayout;

  /**
   * menuButton comes from menu_button, nextLogButton from search_button, tableLayout from
   * left_table, rightTable from right_table and titleText from toolbar_title.
   */
  @NonNull
  public final AppCompatImageButton menuButton;

  @NonNull
  public final AppCompatImageButton nextLogButton;

  @NonNull
  public final TableLayout tableLayout;

  @NonNull
  public final TableLayout rightTable;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters run in field-name string order: labelToggleButton, then 10 to 16, then 2 to 9. Sixteen
   * AppCompatImageButton parameters in a row mean a misplaced argument still compiles and wires
   * the wrong button.
   */
  private ToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull AppCompatImageButton labelToggleButton,
      @NonNull AppCompatImageButton maneuverModeButton, @NonNull AppCompatImageButton distanceLinesButton,
      @NonNull AppCompatImageButton distanceTableButton, @NonNull AppCompatImageButton closeButton,
      @NonNull AppCompatImageButton eventsButton, @NonNull AppCompatImageButton geometryButton,
      @NonNull AppCompatImageButton modeButton, @NonNull AppCompatImageButton zoomInButton,
      @NonNull AppCompatImageButton zoomOutButton, @NonNull AppCompatImageButton filterButton,
      @NonNull AppCompatImageButton zoomToggleButton, @NonNull AppCompatImageButton stepUpButton,
      @NonNull AppCompatImageButton stepDownButton, @NonNull AppCompatImageButton adjustUpButton,
      @NonNull AppCompatImageButton adjustDownButton, @NonNull AppCompatTextView nameText,
      @NonNull AppCompatImageView pathView, @NonNull TextView distanceHeader,
      @NonNull TextView distanceText, @NonNull ImageView pathImage, @NonNull Group buttonsLayout,
      @NonNull ListPanelBinding pathLegendLayout, @NonNull AppCompatImageButton menuButton,
      @NonNull AppCompatImageButton nextLogButton, @NonNull TableLayout tableLayout,
      @NonNull TableLayout rightTable, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.labelToggleButton = labelToggleButton;
    this.maneuverModeButton = maneuverModeButton;
    this.distanceLinesButton = distanceLinesButton;
    this.distanceTableButton = distanceTableButton;
    this.closeButton = closeButton;
    this.eventsButton = eventsButton;
    this.geometryButton = geometryButton;
    this.modeButton = modeButton;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
    this.filterButton = filterButton;
    this.zoomToggleButton = zoomToggleButton;
    this.stepUpButton = stepUpButton;
    this.stepDownButton = stepDownButton;
    this.adjustUpButton = adjustUpButton;
    this.adjustDownButton = adjustDownButton;
    this.nameText = nameText;
    this.pathView = pathView;
    this.distanceHeader = distanceHeader;
    this.distanceText = distanceText;
    this.pathImage = pathImage;
    this.buttonsLayout = buttonsLayout;
    this.pathLegendLayout = pathLegendLayout;
    this.menuButton = menuButton;
    this.nextLogButton = nextLogButton;
    this.tableLayout = tableLayout;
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
    // Passing parent lets the inflater derive layout params while attachToRoot false keeps the
    // returned view as the toolbar root for bind; the manual addView means attachToParent true
    // requires a non-null parent.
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
    // Each failed check breaks straight to the throw with id still holding the id just tried, so a
    // single exception site serves every lookup in this block.
    missingId: {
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
      Group buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.search_button;
      AppCompatImageButton nextLogButton = ViewBindings.findChildViewById(rootView, id);
      if (nextLogButton == null) {
        break missingId;
      }

      // This view is taken by casting the root, not by id lookup, and the cast comes after four
      // lookups. A root that is not a ConstraintLayout passes toolbar_title, menu_button,
      // item_group and search_button, then throws ClassCastException here before action_button_1
      // is tried.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.action_button_1;
      AppCompatImageButton labelToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (labelToggleButton == null) {
        break missingId;
      }

      id = R.id.action_button_2;
      AppCompatImageButton zoomInButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomInButton == null) {
        break missingId;
      }

      id = R.id.action_button_3;
      AppCompatImageButton zoomOutButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomOutButton == null) {
        break missingId;
      }

      id = R.id.action_button_4;
      AppCompatImageButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.count_text;
      TextView distanceText = ViewBindings.findChildViewById(rootView, id);
      if (distanceText == null) {
        break missingId;
      }

      id = R.id.action_button_5;
      AppCompatImageButton zoomToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomToggleButton == null) {
        break missingId;
      }

      id = R.id.stepUpButton;
      AppCompatImageButton stepUpButton = ViewBindings.findChildViewById(rootView, id);
      if (stepUpButton == null) {
        break missingId;
      }

      id = R.id.stepDownButton;
      AppCompatImageButton stepDownButton = ViewBindings.findChildViewById(rootView, id);
      if (stepDownButton == null) {
        break missingId;
      }

      id = R.id.badge_text;
      AppCompatTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      AppCompatImageView pathView = ViewBindings.findChildViewById(rootView, id);
      if (pathView == null) {
        break missingId;
      }

      id = R.id.included_panel;
      // Typed as a plain View because it only feeds ListPanelBinding.bind.
      View pathLegendLayout = ViewBindings.findChildViewById(rootView, id);
      if (pathLegendLayout == null) {
        break missingId;
      }
      // If the panel lacks recycler_view or empty_text, ListPanelBinding.bind throws its own
      // NullPointerException naming that id. It is not caught here, so it leaves this bind
      // directly and no id from buttonIncrSkip to right_table is checked. A panel root that is not
      // a LinearLayout throws ClassCastException here.
      ListPanelBinding binding_includedPanel = ListPanelBinding.bind(pathLegendLayout);

      id = R.id.buttonIncrSkip;
      AppCompatImageButton adjustUpButton = ViewBindings.findChildViewById(rootView, id);
      if (adjustUpButton == null) {
        break missingId;
      }

      id = R.id.adjustDecreaseButton;
      AppCompatImageButton adjustDownButton = ViewBindings.findChildViewById(rootView, id);
      if (adjustDownButton == null) {
        break missingId;
      }

      id = R.id.action_button_10;
      AppCompatImageButton maneuverModeButton = ViewBindings.findChildViewById(rootView, id);
      if (maneuverModeButton == null) {
        break missingId;
      }

      id = R.id.action_button_11;
      AppCompatImageButton distanceLinesButton = ViewBindings.findChildViewById(rootView, id);
      if (distanceLinesButton == null) {
        break missingId;
      }

      id = R.id.action_button_12;
      AppCompatImageButton distanceTableButton = ViewBindings.findChildViewById(rootView, id);
      if (distanceTableButton == null) {
        break missingId;
      }

      id = R.id.thumbnail_image;
      ImageView pathImage = ViewBindings.findChildViewById(rootView, id);
      if (pathImage == null) {
        break missingId;
      }

      id = R.id.caption_text;
      TextView distanceHeader = ViewBindings.findChildViewById(rootView, id);
      if (distanceHeader == null) {
        break missingId;
      }

      id = R.id.action_button_13;
      AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.action_button_14;
      AppCompatImageButton eventsButton = ViewBindings.findChildViewById(rootView, id);
      if (eventsButton == null) {
        break missingId;
      }

      id = R.id.action_button_15;
      AppCompatImageButton geometryButton = ViewBindings.findChildViewById(rootView, id);
      if (geometryButton == null) {
        break missingId;
      }

      id = R.id.action_button_16;
      AppCompatImageButton modeButton = ViewBindings.findChildViewById(rootView, id);
      if (modeButton == null) {
        break missingId;
      }

      id = R.id.left_table;
      TableLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      id = R.id.right_table;
      TableLayout rightTable = ViewBindings.findChildViewById(rootView, id);
      if (rightTable == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, not the lookup order above.
      // labelToggleButton, from action_button_1, goes third right after contentLayout, while
      // titleText, looked up first, goes last.
      return new ToolbarBinding((ConstraintLayout) rootView, contentLayout, labelToggleButton,
          maneuverModeButton, distanceLinesButton, distanceTableButton, closeButton, eventsButton,
          geometryButton, modeButton, zoomInButton, zoomOutButton, filterButton,
          zoomToggleButton, stepUpButton, stepDownButton, adjustUpButton, adjustDownButton, nameText,
          pathView, distanceHeader, distanceText, pathImage, buttonsLayout, binding_includedPanel,
          menuButton, nextLogButton, tableLayout, rightTable, titleText);
    }
    // If only action_button_16 is absent, every earlier lookup succeeded and id still holds
    // R.id.action_button_16, so the message ends in :id/action_button_16.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
