/*
 * Binds the slider_layout view tree, whose root is a ConstraintLayout, to a control group, a
 * button, two sets of slider, value text, icon and action views, and four image buttons. inflate
 * builds the tree and passes it to bind. bind looks up eighteen views minus the root by id in a
 * fixed order and throws, naming the first id it cannot find. Several fields are named differently
 * from the ids they are bound to, so a field name alone does not tell which view it holds. The
 * root is stored as both rootView and imageFrame.
 */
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

import androidx.viewbinding.ViewBindings;
import com.rennevan.trusailviewer.R;

public final class SliderLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the Group with id sliderGroup. Setting a Group's visibility sets the visibility of every
   * view it references.
   */
  @NonNull
  public final Group layout;

  /**
   * Bound to the button with id sliderButton.
   */
  @NonNull
  public final AppCompatButton polarCogHdgButton;

  /**
   * The same ConstraintLayout as rootView, not a child view.
   */
  @NonNull
  public final ConstraintLayout imageFrame;

  /**
   * Material Slider with id firstSlider. Its value is a float kept between the slider's valueFrom
   * and valueTo.
   */
  @NonNull
  public final Slider slider;

  /**
   * Bound to the view with id firstValueText.
   */
  @NonNull
  public final TextView text3;

  @NonNull
  public final AppCompatImageButton imageButton1;

  /**
   * Bound to the view with id firstIcon.
   */
  @NonNull
  public final ImageView image;

  @NonNull
  public final AppCompatImageButton imageButton2;

  /**
   * Bound to the button with id firstActionButton.
   */
  @NonNull
  public final AppCompatButton polarShuffleButton;

  /**
   * Bound to the button with id secondActionButton.
   */
  @NonNull
  public final AppCompatButton dragHandle;

  /**
   * Bound to the view with id secondTitleText, so it belongs with the second slider's views.
   */
  @NonNull
  public final TextView text1;

  /**
   * Material Slider with id secondSlider.
   */
  @NonNull
  public final Slider slider1;

  @NonNull
  public final TextView secondValueText;

  /**
   * Bound to the view with id secondIcon.
   */
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView secondLabelText;

  @NonNull
  public final AppCompatImageButton imageButton3;

  @NonNull
  public final AppCompatImageButton imageButton4;

  /**
   * Called only from bind, after every lookup has succeeded. The same root is given for rootView
   * and imageFrame.
   */
  private SliderLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull Group layout,
      @NonNull AppCompatButton polarCogHdgButton, @NonNull ConstraintLayout imageFrame,
      @NonNull Slider slider, @NonNull TextView text3,
      @NonNull AppCompatImageButton imageButton1, @NonNull ImageView image,
      @NonNull AppCompatImageButton imageButton2, @NonNull AppCompatButton polarShuffleButton,
      @NonNull AppCompatButton dragHandle, @NonNull TextView text1,
      @NonNull Slider slider1, @NonNull TextView secondValueText,
      @NonNull ImageView iconImage, @NonNull TextView secondLabelText,
      @NonNull AppCompatImageButton imageButton3,
      @NonNull AppCompatImageButton imageButton4) {
    this.rootView = rootView;
    this.layout = layout;
    this.polarCogHdgButton = polarCogHdgButton;
    this.imageFrame = imageFrame;
    this.slider = slider;
    this.text3 = text3;
    this.imageButton1 = imageButton1;
    this.image = image;
    this.imageButton2 = imageButton2;
    this.polarShuffleButton = polarShuffleButton;
    this.dragHandle = dragHandle;
    this.text1 = text1;
    this.slider1 = slider1;
    this.secondValueText = secondValueText;
    this.iconImage = iconImage;
    this.secondLabelText = secondLabelText;
    this.imageButton3 = imageButton3;
    this.imageButton4 = imageButton4;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SliderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. The parent only sets layout params, and the addView below does
    // the attaching.
    View root = inflater.inflate(R.layout.slider_layout, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SliderLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If several ids are missing, only the first one in lookup order is reported. The order is
      // sliderGroup, sliderButton, then the first set, imageButton1 and imageButton2 among the
      // first set's views, then the second set, and imageButton3 and imageButton4 last.
      id = R.id.sliderGroup;
      Group layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.sliderButton;
      AppCompatButton polarCogHdgButton = ViewBindings.findChildViewById(rootView, id);
      if (polarCogHdgButton == null) {
        break missingId;
      }

      // The imageFrame is the root view itself.
      ConstraintLayout imageFrame = (ConstraintLayout) rootView;

      // The root is cast without an id check before this lookup. A root that is not a
      // ConstraintLayout throws ClassCastException once layout and polarCogHdgButton are found,
      // before any slider id is checked.
      id = R.id.firstSlider;
      // The result's type comes from the assignment, so a view with this id that is not a Slider
      // throws ClassCastException rather than taking the missing-id path.
      Slider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.firstValueText;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      id = R.id.imageButton1;
      // imageButton1 is looked up between the first set's value text and icon, so a missing first
      // icon is only reported once imageButton1 is found.
      AppCompatImageButton imageButton1 = ViewBindings.findChildViewById(rootView, id);
      if (imageButton1 == null) {
        break missingId;
      }

      id = R.id.firstIcon;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imageButton2;
      AppCompatImageButton imageButton2 = ViewBindings.findChildViewById(rootView, id);
      if (imageButton2 == null) {
        break missingId;
      }

      id = R.id.firstActionButton;
      AppCompatButton polarShuffleButton = ViewBindings.findChildViewById(rootView, id);
      if (polarShuffleButton == null) {
        break missingId;
      }

      id = R.id.secondActionButton;
      AppCompatButton dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.secondTitleText;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.secondSlider;
      // The second set is checked in title, slider, value text, icon, label order.
      Slider slider1 = ViewBindings.findChildViewById(rootView, id);
      if (slider1 == null) {
        break missingId;
      }

      id = R.id.secondValueText;
      TextView secondValueText = ViewBindings.findChildViewById(rootView, id);
      if (secondValueText == null) {
        break missingId;
      }

      id = R.id.secondIcon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.secondLabelText;
      TextView secondLabelText = ViewBindings.findChildViewById(rootView, id);
      if (secondLabelText == null) {
        break missingId;
      }

      id = R.id.imageButton3;
      AppCompatImageButton imageButton3 = ViewBindings.findChildViewById(rootView, id);
      if (imageButton3 == null) {
        break missingId;
      }

      id = R.id.imageButton4;
      // imageButton4 is the last lookup. Once it succeeds, no further view can cause the
      // exception.
      AppCompatImageButton imageButton4 = ViewBindings.findChildViewById(rootView, id);
      if (imageButton4 == null) {
        break missingId;
      }

      // imageFrame is passed as both root and imageFrame, so getRoot() and the imageFrame field are
      // the same view.
      return new SliderLayoutBinding(imageFrame, layout, polarCogHdgButton, imageFrame,
          slider, text3, imageButton1, image, imageButton2,
          polarShuffleButton, dragHandle, text1, slider1, secondValueText,
          iconImage, secondLabelText, imageButton3, imageButton4);
    }
    // Reached only through a break, with id set to the lookup that returned null. Its resource
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
