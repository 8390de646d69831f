package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

import app.filter.LogDescription;

/**
 * Data-binding base for a layout with twenty bound child views and a LogDescription view model.
 * The concrete subclass supplies the views and implements setViewModel.
 */
public abstract class ContentBinding extends ViewDataBinding {
  /**
   * Typed as plain View, so any view class under that id fits.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final AppCompatButton secondaryButton;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final AppCompatButton tertiaryButton;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final TextView versionText;

  /**
   * Starts as null. setViewModel is also declared to accept null.
   */
  protected LogDescription mViewModel;

  protected ContentBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull View dividerView, @NonNull TextView titleText,
      @NonNull AppCompatButton actionButton, @NonNull TextView bodyText,
      @NonNull TextView captionText, @NonNull TextView subtitleText,
      @NonNull AppCompatButton secondaryButton, @NonNull TextView footerText,
      @NonNull AppCompatButton tertiaryButton, @NonNull TextView labelText,
      @NonNull TextView valueText, @NonNull TextView hintText, @NonNull TextView errorText,
      @NonNull TextView countText, @NonNull TextView dateText, @NonNull TextView timeText,
      @NonNull TextView statusText, @NonNull TextView detailText, @NonNull TextView noteText,
      @NonNull TextView badgeText, @NonNull TextView versionText) {
    // _localFieldCount goes to ViewDataBinding as its count of observed local fields. The view
    // fields are assigned only after super returns.
    super(_bindingComponent, _root, _localFieldCount);
    this.dividerView = dividerView;
    this.titleText = titleText;
    this.actionButton = actionButton;
    this.bodyText = bodyText;
    this.captionText = captionText;
    this.subtitleText = subtitleText;
    this.secondaryButton = secondaryButton;
    this.footerText = footerText;
    this.tertiaryButton = tertiaryButton;
    this.labelText = labelText;
    this.valueText = valueText;
    this.hintText = hintText;
    this.errorText = errorText;
    this.countText = countText;
    this.dateText = dateText;
    this.timeText = timeText;
    this.statusText = statusText;
    this.detailText = detailText;
    this.noteText = noteText;
    this.badgeText = badgeText;
    this.versionText = versionText;
  }

  public abstract void setViewModel(@Nullable LogDescription viewModel);
}
