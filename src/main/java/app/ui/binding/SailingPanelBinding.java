/*
 * Binds a sailing panel whose root is a LinearLayout. inflate builds the tree, and bind looks up
 * twenty-two views by ID in field order before building a binding whose fields never change. The
 * views are prev and next image buttons, recording and replay buttons, load, reset, save and close
 * buttons, four numbered image buttons, an icon view, a sublabel, a progress bar, a table and six
 * value labels. The first ID that cannot be found stops binding with a NullPointerException naming
 * it, so a returned binding holds no null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.rennevan.trusailviewer.R;

import androidx.viewbinding.ViewBindings;

public final class SailingPanelBinding {
  /**
   * Private so callers go through getRoot; bind casts the given root to LinearLayout.
   */
  private final LinearLayout rootView;

  public final AppCompatImageButton imageButtonPrev;

  public final AppCompatImageButton imageButtonNext;

  /**
   * Declared as plain Button, unlike the AppCompatButton fields below. The casts in bind follow
   * these declared types, so a view in the layout must stay assignable to its field's type.
   */
  public final Button startRecordingButton;

  public final Button startReplayButton;

  public final AppCompatButton loadButton;

  public final AppCompatButton resetButton;

  public final AppCompatButton saveButton;

  public final AppCompatButton closeButton;

  public final AppCompatImageButton firstImageButton;

  public final AppCompatImageButton secondImageButton;

  public final AppCompatImageButton thirdImageButton;

  public final AppCompatImageButton fourthImageButton;

  /**
   * Typed as View, so bind applies no cast and accepts any view class under ID iconView.
   */
  public final View iconView;

  public final TextView sublabel;

  public final ProgressBar progressBar;

  public final TableLayout tableLayout;

  /**
   * Six labels, labelTwa through labelOttBsp, are each looked up under the ID of the same name,
   * and all of them are required.
   */
  public final AppCompatTextView labelTwa;

  public final AppCompatTextView labelTws;

  public final AppCompatTextView labelCog;

  public final AppCompatTextView labelSog;

  public final AppCompatTextView labelVmg;

  public final AppCompatTextView labelOttBsp;

  private SailingPanelBinding(LinearLayout rootView, AppCompatImageButton imageButtonPrev,
      AppCompatImageButton imageButtonNext, Button startRecordingButton,
      Button startReplayButton, AppCompatButton loadButton,
      AppCompatButton resetButton, AppCompatButton saveButton,
      AppCompatButton closeButton, AppCompatImageButton firstImageButton,
      AppCompatImageButton secondImageButton, AppCompatImageButton thirdImageButton,
      AppCompatImageButton fourthImageButton, View iconView, TextView sublabel,
      ProgressBar progressBar, TableLayout tableLayout,
      AppCompatTextView labelTwa, AppCompatTextView labelTws,
      AppCompatTextView labelCog, AppCompatTextView labelSog,
      AppCompatTextView labelVmg, AppCompatTextView labelOttBsp) {
    this.rootView = rootView;
    this.imageButtonPrev = imageButtonPrev;
    this.imageButtonNext = imageButtonNext;
    this.startRecordingButton = startRecordingButton;
    this.startReplayButton = startReplayButton;
    this.loadButton = loadButton;
    this.resetButton = resetButton;
    this.saveButton = saveButton;
    this.closeButton = closeButton;
    this.firstImageButton = firstImageButton;
    this.secondImageButton = secondImageButton;
    this.thirdImageButton = thirdImageButton;
    this.fourthImageButton = fourthImageButton;
    this.iconView = iconView;
    this.sublabel = sublabel;
    this.progressBar = progressBar;
    this.tableLayout = tableLayout;
    this.labelTwa = labelTwa;
    this.labelTws = labelTws;
    this.labelCog = labelCog;
    this.labelSog = labelSog;
    this.labelVmg = labelVmg;
    this.labelOttBsp = labelOttBsp;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static SailingPanelBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the new root, which bind needs, while a
    // non-null parent still provides layout params. Passing attachToParent true with a null parent
    // throws from addView.
    View root = inflater.inflate(2131558453, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SailingPanelBinding bind(View rootView) {
    int id;
    // Each lookup writes its ID into id before searching, so break missingId leaves id on the view
    // that was not found.
    missingId: {
      id = R.id.imageButtonPrev;
      // A view that exists under the ID but has another class throws ClassCastException here, not
      // the missing-view exception.
      AppCompatImageButton imageButtonPrev = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (imageButtonPrev == null) {
        break missingId;
      }

      id = R.id.imageButtonNext;
      AppCompatImageButton imageButtonNext = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (imageButtonNext == null) {
        break missingId;
      }

      id = R.id.startRecordingButton;
      Button startRecordingButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (startRecordingButton == null) {
        break missingId;
      }

      id = R.id.startReplayButton;
      Button startReplayButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (startReplayButton == null) {
        break missingId;
      }

      id = R.id.loadButton;
      AppCompatButton loadButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (loadButton == null) {
        break missingId;
      }

      id = R.id.resetButton;
      AppCompatButton resetButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.saveButton;
      AppCompatButton saveButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      AppCompatButton closeButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.firstImageButton;
      AppCompatImageButton firstImageButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (firstImageButton == null) {
        break missingId;
      }

      id = R.id.secondImageButton;
      AppCompatImageButton secondImageButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (secondImageButton == null) {
        break missingId;
      }

      id = R.id.thirdImageButton;
      AppCompatImageButton thirdImageButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (thirdImageButton == null) {
        break missingId;
      }

      id = R.id.fourthImageButton;
      AppCompatImageButton fourthImageButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (fourthImageButton == null) {
        break missingId;
      }

      id = R.id.iconView;
      // The null check still makes this view required, even though no cast is applied.
      View iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.sublabel;
      TextView sublabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sublabel == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tableLayout;
      TableLayout tableLayout = (TableLayout) ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      id = R.id.labelTwa;
      AppCompatTextView labelTwa = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelTwa == null) {
        break missingId;
      }

      id = R.id.labelTws;
      AppCompatTextView labelTws = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelTws == null) {
        break missingId;
      }

      id = R.id.labelCog;
      AppCompatTextView labelCog = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelCog == null) {
        break missingId;
      }

      id = R.id.labelSog;
      AppCompatTextView labelSog = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelSog == null) {
        break missingId;
      }

      id = R.id.labelVmg;
      AppCompatTextView labelVmg = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelVmg == null) {
        break missingId;
      }

      id = R.id.labelOttBsp;
      AppCompatTextView labelOttBsp = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelOttBsp == null) {
        break missingId;
      }

      // Reached only after all twenty-two lookups. The root cast comes last, so a root that is not
      // a LinearLayout fails with ClassCastException only when every child is present.
      return new SailingPanelBinding((LinearLayout) rootView, imageButtonPrev, imageButtonNext,
          startRecordingButton, startReplayButton, loadButton, resetButton, saveButton,
          closeButton, firstImageButton, secondImageButton, thirdImageButton, fourthImageButton,
          iconView, sublabel, progressBar, tableLayout, labelTwa, labelTws, labelCog, labelSog,
          labelVmg, labelOttBsp);
    }
    // Only the first missing view is reported: if both sublabel and labelVmg are absent, the loop
    // breaks at sublabel and the message names it alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
