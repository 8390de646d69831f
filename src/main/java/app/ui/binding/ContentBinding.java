/*
 * Declares an abstract data-binding holder for one layout. It keeps a final reference to each of
 * 21 views (one plain View, three AppCompatButtons and seventeen TextViews) plus a protected
 * LogDescription slot, and leaves setViewModel to a subclass. A subclass constructor hands the
 * binding component, root view and local field count up to ViewDataBinding and passes every view
 * in a fixed parameter order. Callers then read the views straight from the public fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

import app.filter.LogDescription;

/**
 * Every view field is final and set once in the constructor, so a holder cannot be pointed at
 * different views after it is built.
 */
public abstract class ContentBinding extends ViewDataBinding {
  @NonNull
  public final View separator;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final TextView txtLogTimeLocal;

  @NonNull
  public final TextView unlockedByTextView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final AppCompatButton secondaryButton;

  @NonNull
  public final TextView txtNumPoints;

  @NonNull
  public final AppCompatButton tertiaryButton;

  @NonNull
  public final TextView txtSampleRate;

  @NonNull
  public final TextView txtTime;

  @NonNull
  public final TextView txtTimeTitle;

  @NonNull
  public final TextView txtWarning;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView txtWarningStartingTime;

  @NonNull
  public final TextView txtWarningTimeZone;

  @NonNull
  public final TextView txtWarningTitle;

  @NonNull
  public final TextView txtWarningTueWindNoCal;

  @NonNull
  public final TextView txtWarningUnknownDevice;

  @NonNull
  public final TextView txtWarningUnknownSocket;

  @NonNull
  public final TextView versionText;

  /**
   * Holds whatever a subclass stores when setViewModel runs. Nothing in this class assigns it, so
   * it stays null until a subclass does.
   */
  protected LogDescription mViewModel;

  protected ContentBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull View separator, @NonNull TextView noteText,
      @NonNull AppCompatButton actionButton, @NonNull TextView txtLogTimeLocal,
      @NonNull TextView unlockedByTextView, @NonNull TextView subtitleText,
      @NonNull AppCompatButton secondaryButton, @NonNull TextView txtNumPoints,
      @NonNull AppCompatButton tertiaryButton, @NonNull TextView txtSampleRate,
      @NonNull TextView txtTime, @NonNull TextView txtTimeTitle, @NonNull TextView txtWarning,
      @NonNull TextView valueText, @NonNull TextView txtWarningStartingTime,
      @NonNull TextView txtWarningTimeZone, @NonNull TextView txtWarningTitle,
      @NonNull TextView txtWarningTueWindNoCal, @NonNull TextView txtWarningUnknownDevice,
      @NonNull TextView txtWarningUnknownSocket, @NonNull TextView versionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.separator = separator;
    this.noteText = noteText;
    this.actionButton = actionButton;
    this.txtLogTimeLocal = txtLogTimeLocal;
    this.unlockedByTextView = unlockedByTextView;
    this.subtitleText = subtitleText;
    this.secondaryButton = secondaryButton;
    this.txtNumPoints = txtNumPoints;
    this.tertiaryButton = tertiaryButton;
    this.txtSampleRate = txtSampleRate;
    this.txtTime = txtTime;
    this.txtTimeTitle = txtTimeTitle;
    this.txtWarning = txtWarning;
    this.valueText = valueText;
    this.txtWarningStartingTime = txtWarningStartingTime;
    this.txtWarningTimeZone = txtWarningTimeZone;
    this.txtWarningTitle = txtWarningTitle;
    this.txtWarningTueWindNoCal = txtWarningTueWindNoCal;
    this.txtWarningUnknownDevice = txtWarningUnknownDevice;
    this.txtWarningUnknownSocket = txtWarningUnknownSocket;
    this.versionText = versionText;
  }

  /**
   * Declared to accept null; what a null model does to the views is left to the subclass that
   * implements it.
   */
  public abstract void setViewModel(@Nullable LogDescription viewModel);
}
