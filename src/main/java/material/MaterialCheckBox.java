/*
 * Check box whose button tint comes either from a buttonTint attribute or, when
 * useMaterialThemeColors is on, from a four-state list built from theme colors. The constructor
 * wraps the context in the material theme overlay and reads both attributes. onAttachedToWindow
 * applies the theme tint when it is requested and no tint is set yet. setUseMaterialThemeColors
 * switches the theme tint on or off at any time.
 */
package material;

import com.google.android.material.R;

import com.google.android.material.color.MaterialColors;

import com.google.android.material.resources.MaterialResources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

/**
 * A {@link AppCompatCheckBox} whose button can be tinted with colors from the material theme.
 */
public class MaterialCheckBox extends AppCompatCheckBox {

  private static final int DEF_STYLE_RES = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;

  /**
   * Each row pairs by index with the colors array in getMaterialThemeColorsTintList. A negative
   * attribute means that state must be absent. ColorStateList uses the first row that matches, so
   * the order of rows matters.
   */
  private static final int[][] ENABLED_CHECKED_STATES =
      new int[][] {
        new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
      };

  private ColorStateList materialThemeColors;
  private boolean useMaterialThemeColors;

  public MaterialCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, androidx.appcompat.R.attr.checkboxStyle);
  }

  public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);
    // Uses the wrapped context from getContext so the attributes below resolve against the overlay
    // theme, not the caller's.
    context = getContext();

    TypedArray a =
        ThemeEnforcement.obtainStyledAttributes(
            context,
            attrs,
            R.styleable.MaterialCheckBox,
            defStyleAttr,
            DEF_STYLE_RES);

    if (a.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
      CompoundButtonCompat.setButtonTintList(
          this,
          MaterialResources.getColorStateList(context, a, R.styleable.MaterialCheckBox_buttonTint));
    }

    useMaterialThemeColors = a.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
    // The TypedArray is recycled only after both attributes are read, and must not be read from
    // afterwards.
    a.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    // The list is built once and cached, so theme colors that change after the first call are not
    // picked up.
    if (materialThemeColors == null) {
      int[][] states = ENABLED_CHECKED_STATES;
      int[] colors = new int[states.length];

      int colorPrimary = MaterialColors.getColor(this, androidx.appcompat.R.attr.colorControlActivated);
      int colorControlActivated = MaterialColors.getColor(this, R.attr.colorOnSurface);
      int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);

      // The enabled checked state draws the colorControlActivated theme color fully over the
      // surface color. The enabled unchecked state layers colorOnSurface at 54 percent, and both
      // disabled states layer it at 38 percent.
      colors[0] = MaterialColors.layer(colorSurface, colorPrimary, 1.0f);
      colors[1] = MaterialColors.layer(colorSurface, colorControlActivated, 0.54f);
      colors[2] = MaterialColors.layer(colorSurface, colorControlActivated, 0.38f);
      colors[3] = MaterialColors.layer(colorSurface, colorControlActivated, 0.38f);

      materialThemeColors = new ColorStateList(states, colors);
    }
    return materialThemeColors;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // An existing tint, such as one set from buttonTint in the constructor, takes precedence over
    // the theme colors here.
    if (useMaterialThemeColors
        && CompoundButtonCompat.getButtonTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  /** Whether to use the material theme's control and state theme colors. */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    if (useMaterialThemeColors) {
      CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
    } else {
      // Turning the option off clears the tint entirely, including one set from buttonTint, rather
      // than restoring it.
      CompoundButtonCompat.setButtonTintList(this, null);
    }
  }
}
