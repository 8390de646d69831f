/*
 * Binds the settings_panel layout, whose root must be a LinearLayout, to 35 typed child-view
 * references: ten TextViews, sixteen buttons of two classes, five SwitchCompats, a ProgressBar, a
 * checkbox and two linear containers. inflate inflates the layout and passes the root to bind.
 * bind looks up each child by id in field order and either builds the holder through the private
 * constructor or throws for the first id it cannot find. The finished holder only hands out
 * references; it sets no text, listeners or state on any view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import com.rennevan.trusailviewer.R;

/**
 * The declared class of each field is what bind checks the found view against. Changing a view's
 * class in the layout therefore means changing the field, the constructor parameter and the local
 * in bind together.
 */
public final class SettingsPanelBinding {
  /**
   * Kept private and exposed through getRoot, which returns the LinearLayout that bind cast from
   * its argument.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final AppCompatButton primaryButton;

  @NonNull
  public final AppCompatButton secondaryButton;

  /**
   * Declared as plain Button, unlike the AppCompatButton fields around it. Since an
   * AppCompatButton is a Button, either class in the layout passes bind, but callers see only the
   * Button API.
   */
  @NonNull
  public final Button tertiaryButton;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final AppCompatButton confirmButton;

  @NonNull
  public final AppCompatButton resetButton;

  @NonNull
  public final AppCompatButton saveButton;

  /**
   * Another plain Button field; the same holds for backButton, retryButton, continueButton and
   * skipButton.
   */
  @NonNull
  public final Button deleteButton;

  @NonNull
  public final AppCompatButton editButton;

  @NonNull
  public final AppCompatButton shareButton;

  @NonNull
  public final AppCompatButton closeButton;

  @NonNull
  public final AppCompatButton helpButton;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final TextView detailText;

  /**
   * One of five SwitchCompat fields; bind requires each to be a SwitchCompat or a subclass of it.
   */
  @NonNull
  public final SwitchCompat enableSwitch;

  @NonNull
  public final SwitchCompat vibrateSwitch;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwitchCompat soundSwitch;

  @NonNull
  public final SwitchCompat nightModeSwitch;

  @NonNull
  public final SwitchCompat notifySwitch;

  /**
   * Typed as LinearLayoutCompat while footerLayout is a platform LinearLayout. These are separate
   * classes, so a layout using one where the field expects the other fails in bind.
   */
  @NonNull
  public final LinearLayoutCompat optionsLayout;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView versionText;

  /**
   * Typed as the AppCompat checkbox, so the view found under agreeCheckBox must be an
   * AppCompatCheckBox or a subclass of it.
   */
  @NonNull
  public final AppCompatCheckBox agreeCheckBox;

  @NonNull
  public final Button backButton;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final TextView countText;

  @NonNull
  public final Button skipButton;

  @NonNull
  public final TextView badgeText;

  /**
   * Private, so bind is the only way to get an instance. Each argument is stored unchanged into
   * the field of the same name, in the order bind passes them.
   */
  private SettingsPanelBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull AppCompatButton primaryButton,
      @NonNull AppCompatButton secondaryButton, @NonNull Button tertiaryButton,
      @NonNull AppCompatButton cancelButton, @NonNull AppCompatButton confirmButton,
      @NonNull AppCompatButton resetButton, @NonNull AppCompatButton saveButton,
      @NonNull Button deleteButton, @NonNull AppCompatButton editButton,
      @NonNull AppCompatButton shareButton, @NonNull AppCompatButton closeButton,
      @NonNull AppCompatButton helpButton, @NonNull TextView summaryText,
      @NonNull TextView detailText, @NonNull SwitchCompat enableSwitch,
      @NonNull SwitchCompat vibrateSwitch, @NonNull ProgressBar progressBar,
      @NonNull SwitchCompat soundSwitch, @NonNull SwitchCompat nightModeSwitch,
      @NonNull SwitchCompat notifySwitch, @NonNull LinearLayoutCompat optionsLayout,
      @NonNull LinearLayout footerLayout, @NonNull TextView hintText,
      @NonNull TextView versionText, @NonNull AppCompatCheckBox agreeCheckBox,
      @NonNull Button backButton, @NonNull TextView statusText, @NonNull Button retryButton,
      @NonNull TextView errorText, @NonNull Button continueButton,
      @NonNull TextView countText, @NonNull Button skipButton,
      @NonNull TextView badgeText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.tertiaryButton = tertiaryButton;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.resetButton = resetButton;
    this.saveButton = saveButton;
    this.deleteButton = deleteButton;
    this.editButton = editButton;
    this.shareButton = shareButton;
    this.closeButton = closeButton;
    this.helpButton = helpButton;
    this.summaryText = summaryText;
    this.detailText = detailText;
    this.enableSwitch = enableSwitch;
    this.vibrateSwitch = vibrateSwitch;
    this.progressBar = progressBar;
    this.soundSwitch = soundSwitch;
    this.nightModeSwitch = nightModeSwitch;
    this.notifySwitch = notifySwitch;
    this.optionsLayout = optionsLayout;
    this.footerLayout = footerLayout;
    this.hintText = hintText;
    this.versionText =versionText;
    this.agreeCheckBox = agreeCheckBox;
    this.backButton = backButton;
    this.statusText = statusText;
    this.retryButton = retryButton;
    this.errorText = errorText;
    this.continueButton = continueButton;
    this.countText = countText;
    this.skipButton = skipButton;
    this.badgeText = badgeText;
  }

  /**
   * Returns the same LinearLayout on every call; it is the view that inflate added to parent when
   * asked to attach.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No one-argument overload exists here, so every caller states the parent and whether to attach.
   */
  @NonNull
  public static SettingsPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so inflate itself always returns the root; parent only
    // supplies layout params for it.
    View root = inflater.inflate(R.layout.settings_panel, parent, false);
    // Attaching is done by hand after inflation. With attachToParent true, a null parent makes
    // addView throw a NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs 35 lookups in the order the fields are declared and stops at the first miss, so when
   * several views are absent only the earliest, counting from titleText, is reported. The search
   * covers descendants of rootView, so the root's own id never satisfies a lookup.
   */
  @NonNull
  public static SettingsPanelBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be named in the exception.
    int id;
    // A lookup that returns null breaks out of this block, leaving id set to the failed id for the
    // code after it.
    missingId: {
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
      // The found view is cast to the local's type on assignment. A view with this id that is not
      // a Button throws ClassCastException here rather than the missing-view exception.
      Button tertiaryButton = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      AppCompatButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.resetButton;
      AppCompatButton resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.saveButton;
      AppCompatButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.editButton;
      AppCompatButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.shareButton;
      AppCompatButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      AppCompatButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.helpButton;
      AppCompatButton helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.summaryText;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.detailText;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.enableSwitch;
      SwitchCompat enableSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableSwitch == null) {
        break missingId;
      }

      id = R.id.vibrateSwitch;
      SwitchCompat vibrateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (vibrateSwitch == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Matched by class too: the view under progressBar must be a ProgressBar or a subclass.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.soundSwitch;
      SwitchCompat soundSwitch = ViewBindings.findChildViewById(rootView, id);
      if (soundSwitch == null) {
        break missingId;
      }

      id = R.id.nightModeSwitch;
      SwitchCompat nightModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (nightModeSwitch == null) {
        break missingId;
      }

      id = R.id.notifySwitch;
      SwitchCompat notifySwitch = ViewBindings.findChildViewById(rootView, id);
      if (notifySwitch == null) {
        break missingId;
      }

      id = R.id.optionsLayout;
      LinearLayoutCompat optionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionsLayout == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.hintText;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.agreeCheckBox;
      AppCompatCheckBox agreeCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (agreeCheckBox == null) {
        break missingId;
      }

      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.countText;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.skipButton;
      Button skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.badgeText;
      TextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. Several neighbours share a
      // type, such as the AppCompatButtons, so a swap would compile and put the wrong view in a
      // field.
      return new SettingsPanelBinding((LinearLayout) rootView, titleText, subtitleText,
          primaryButton, secondaryButton, tertiaryButton, cancelButton, confirmButton,
          resetButton, saveButton, deleteButton, editButton, shareButton,
          closeButton, helpButton, summaryText, detailText, enableSwitch,
          vibrateSwitch, progressBar, soundSwitch, nightModeSwitch, notifySwitch, optionsLayout,
          footerLayout, hintText, versionText, agreeCheckBox, backButton, statusText,
          retryButton, errorText, continueButton, countText, skipButton, badgeText);
    }
    // getResourceName gives the full package:id/entry form of the failing id, used only to build
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is reported as a NullPointerException carrying that name, not by returning null, so
    // callers never get a holder with gaps.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
