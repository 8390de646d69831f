package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.slider.Slider;

import viewbinding.ViewBindings;
import com.rennevan.trusailviewer.R;

/**
 * Holds the views of slider_layout: a group, a button and two slider rows, each with a value text,
 * icon and start and end buttons. Only the three-argument inflate exists, so callers must pass
 * parent and attach flag.
 */
public final class SliderLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Group sliderGroup;

  @NonNull
  public final AppCompatButton sliderButton;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final Slider firstSlider;

  @NonNull
  public final TextView firstValueText;

  @NonNull
  public final AppCompatImageButton firstStartButton;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final AppCompatImageButton firstEndButton;

  @NonNull
  public final AppCompatButton firstActionButton;

  @NonNull
  public final AppCompatButton secondActionButton;

  @NonNull
  public final TextView secondTitleText;

  @NonNull
  public final Slider secondSlider;

  @NonNull
  public final TextView secondValueText;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final TextView secondLabelText;

  @NonNull
  public final AppCompatImageButton secondStartButton;

  @NonNull
  public final AppCompatImageButton secondEndButton;

  private SliderLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull Group sliderGroup,
      @NonNull AppCompatButton sliderButton, @NonNull ConstraintLayout container,
      @NonNull Slider firstSlider, @NonNull TextView firstValueText,
      @NonNull AppCompatImageButton firstStartButton, @NonNull ImageView firstIcon,
      @NonNull AppCompatImageButton firstEndButton, @NonNull AppCompatButton firstActionButton,
      @NonNull AppCompatButton secondActionButton, @NonNull TextView secondTitleText,
      @NonNull Slider secondSlider, @NonNull TextView secondValueText,
      @NonNull ImageView secondIcon, @NonNull TextView secondLabelText,
      @NonNull AppCompatImageButton secondStartButton,
      @NonNull AppCompatImageButton secondEndButton) {
    this.rootView = rootView;
    this.sliderGroup = sliderGroup;
    this.sliderButton = sliderButton;
    this.container = container;
    this.firstSlider = firstSlider;
    this.firstValueText = firstValueText;
    this.firstStartButton = firstStartButton;
    this.firstIcon = firstIcon;
    this.firstEndButton = firstEndButton;
    this.firstActionButton = firstActionButton;
    this.secondActionButton = secondActionButton;
    this.secondTitleText = secondTitleText;
    this.secondSlider = secondSlider;
    this.secondValueText = secondValueText;
    this.secondIcon = secondIcon;
    this.secondLabelText = secondLabelText;
    this.secondStartButton = secondStartButton;
    this.secondEndButton = secondEndButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SliderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent only supplies layout params. With true, inflate would return
    // the parent, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.slider_layout, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SliderLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id looked up, so a break leaves the first missing view's id for the
    // message below. If several views are missing, the order of the lookups decides which one is
    // reported.
    missingId: {
      id = R.id.sliderGroup;
      Group sliderGroup = ViewBindings.findChildViewById(rootView, id);
      if (sliderGroup == null) {
        break missingId;
      }

      id = R.id.sliderButton;
      AppCompatButton sliderButton = ViewBindings.findChildViewById(rootView, id);
      if (sliderButton == null) {
        break missingId;
      }

      // The container is the root view itself.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // The root is cast without an id check before this lookup. A root that is not a
      // ConstraintLayout throws ClassCastException once sliderGroup and sliderButton are found,
      // before any slider id is checked.
      id = R.id.firstSlider;
      Slider firstSlider = ViewBindings.findChildViewById(rootView, id);
      if (firstSlider == null) {
        break missingId;
      }

      id = R.id.firstValueText;
      TextView firstValueText = ViewBindings.findChildViewById(rootView, id);
      if (firstValueText == null) {
        break missingId;
      }

      id = R.id.firstStartButton;
      AppCompatImageButton firstStartButton = ViewBindings.findChildViewById(rootView, id);
      if (firstStartButton == null) {
        break missingId;
      }

      id = R.id.firstIcon;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = R.id.firstEndButton;
      AppCompatImageButton firstEndButton = ViewBindings.findChildViewById(rootView, id);
      if (firstEndButton == null) {
        break missingId;
      }

      id = R.id.firstActionButton;
      AppCompatButton firstActionButton = ViewBindings.findChildViewById(rootView, id);
      if (firstActionButton == null) {
        break missingId;
      }

      id = R.id.secondActionButton;
      AppCompatButton secondActionButton = ViewBindings.findChildViewById(rootView, id);
      if (secondActionButton == null) {
        break missingId;
      }

      id = R.id.secondTitleText;
      TextView secondTitleText = ViewBindings.findChildViewById(rootView, id);
      if (secondTitleText == null) {
        break missingId;
      }

      id = R.id.secondSlider;
      Slider secondSlider = ViewBindings.findChildViewById(rootView, id);
      if (secondSlider == null) {
        break missingId;
      }

      id = R.id.secondValueText;
      TextView secondValueText = ViewBindings.findChildViewById(rootView, id);
      if (secondValueText == null) {
        break missingId;
      }

      id = R.id.secondIcon;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.secondLabelText;
      TextView secondLabelText = ViewBindings.findChildViewById(rootView, id);
      if (secondLabelText == null) {
        break missingId;
      }

      id = R.id.secondStartButton;
      AppCompatImageButton secondStartButton = ViewBindings.findChildViewById(rootView, id);
      if (secondStartButton == null) {
        break missingId;
      }

      id = R.id.secondEndButton;
      AppCompatImageButton secondEndButton = ViewBindings.findChildViewById(rootView, id);
      if (secondEndButton == null) {
        break missingId;
      }

      // container is passed as both root and container, so getRoot() and the container field are
      // the same view.
      return new SliderLayoutBinding(container, sliderGroup, sliderButton, container,
          firstSlider, firstValueText, firstStartButton, firstIcon, firstEndButton,
          firstActionButton, secondActionButton, secondTitleText, secondSlider, secondValueText,
          secondIcon, secondLabelText, secondStartButton, secondEndButton);
    }
    // The int id is turned into its resource name, so the message names the layout entry rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned with a view missing; the first absent id fails the whole bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
