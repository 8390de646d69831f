package material;

import L1.MotionAttrs;

import L1.StyleIds;

import L1.StyleableIds;

import S1.ThemeColors;

import a2.ColorStateLists;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.r_2;
import androidx.core.widget.c_2;

import com.google.android.material.internal.k_2;

import g2.StyleResolver;

/**
 * A {@link r_2} whose button can be tinted with colors from the material theme.
 */
public class MaterialCheckBox extends r_2 {

  private static final int DEF_STYLE_RES = StyleIds.MATERIAL_CHECKBOX;

  /**
   * Rows are matched by index to the colors array built in getMaterialThemeColorsTintList. Reorder
   * both together.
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
    this(context, attrs, MotionAttrs.DEF_STYLE_ATTR);
  }

  public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(StyleResolver.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);
    // From here on, attributes are read through the context the view actually holds, not the
    // argument passed to the constructor.
    context = getContext();

    TypedArray a =
        k_2.i(
            context,
            attrs,
            StyleableIds.MATERIAL_CHECKBOX,
            defStyleAttr,
            DEF_STYLE_RES);

    if (a.hasValue(StyleableIds.BUTTON_TINT)) {
      c_2.d(
          this,
          ColorStateLists.getColorStateList(context, a, StyleableIds.BUTTON_TINT));
    }

    useMaterialThemeColors = a.getBoolean(StyleableIds.USE_MATERIAL_THEME_COLORS, false);
    // The array is recycled after its last read. Reading from it after this call is not allowed.
    a.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    // Colors are resolved once and then cached. A theme change after the first call is not picked
    // up.
    if (materialThemeColors == null) {
      int[][] states = ENABLED_CHECKED_STATES;
      int[] colors = new int[states.length];

      int colorPrimary = ThemeColors.resolveColor(this, MotionAttrs.COLOR_PRIMARY);
      int colorControlActivated = ThemeColors.resolveColor(this, MotionAttrs.COLOR_ON_SURFACE);
      int colorSurface = ThemeColors.resolveColor(this, MotionAttrs.COLOR_SURFACE);

      // Alphas by row: enabled checked 1.0, enabled unchecked 0.54, and 0.38 for both disabled
      // rows. A disabled box is therefore tinted the same whether or not it is checked.
      colors[0] = ThemeColors.blend(colorSurface, colorPrimary, 1.0f);
      colors[1] = ThemeColors.blend(colorSurface, colorControlActivated, 0.54f);
      colors[2] = ThemeColors.blend(colorSurface, colorControlActivated, 0.38f);
      colors[3] = ThemeColors.blend(colorSurface, colorControlActivated, 0.38f);

      materialThemeColors = new ColorStateList(states, colors);
    }
    return materialThemeColors;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The constructor only records the flag. The tint list is built here, after attach, because
    // its colors are resolved from this view.
    if (useMaterialThemeColors
        && c_2.b(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  /** Whether to use the material theme's control and state theme colors. */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    if (useMaterialThemeColors) {
      c_2.d(this, getMaterialThemeColorsTintList());
    } else {
      c_2.d(this, null);
    }
  }
}
