/*
 * Holds one SSA v4 style and renders it as a comma-separated Style line whose fields follow the
 * Format line SubtitleFile writes. The defaults give a bold Courier style at size 40 with margins
 * of 30; the builders override name, font size, alignment and right margin.
 */
package subtitles.ssa;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SubtitleStyle
{
  public static final Companion Companion2 = new Companion(null);
  private int fontSize;
  private int alignment;
  private int marginR;
  private int marginV;
  private int marginL;
  private String name;
  /**
   * italic, alphaLevel and encoding keep Java's default 0 and are written as 0.
   */
  private int italic;
  private int alphaLevel;
  private int encoding;
  private String fontName;
  private int primaryColour;
  private int secondaryColour;
  private int tertiaryColour;
  private int backColour;
  private int bold;
  private int borderStyle;
  private int outline;
  private int shadow;

  public SubtitleStyle()
  {
    name = "LeftColumn";
    fontName = "Courier";
    fontSize = 40;
    // Colours are written as plain decimal integers; for example, 0xFFFFFF appears as 16777215 in
    // the line.
    primaryColour = 65535;
    secondaryColour = 0xFFFFFF;
    tertiaryColour = 0xFFFF00;
    backColour = 4144959;
    // In SSA, -1 means true for Bold.
    bold = -1;
    borderStyle = 1;
    outline = 1;
    shadow = 2;
    alignment = 5;
    marginL = 30;
    marginR = 30;
    marginV = 30;
  }

  public final int getFontSize()
  {
    return this.fontSize;
  }

  public final String toSsaLine()
  {
    // The default style renders as Style:
    // LeftColumn,Courier,40,65535,16777215,16776960,4144959,-1,0,1,1,2,5,30,30,30,0,0, with
    // nothing escaped, so a comma in the name would shift every later column.
    String line = "Style: " + name + "," + fontName;
    line =
      line + "," + fontSize + "," + primaryColour + "," + secondaryColour + "," + tertiaryColour;
    line = line + "," + backColour + "," + bold + "," + italic + "," + borderStyle + "," + outline
           + "," + shadow;
    line = line + "," + alignment + "," + marginL + "," + marginR + "," + marginV + "," + alphaLevel
           + "," + encoding;
    return line;
  }

  public final void setAlignment(int alignment)
  {
    this.alignment = alignment;
  }

  public final void setFontSize(int fontSize)
  {
    this.fontSize = fontSize;
  }

  public final void setMarginR(int marginR)
  {
    this.marginR = marginR;
  }

  public final void setMarginV(int marginV)
  {
    this.marginV = marginV;
  }

  public final void setName(String name)
  {
    Intrinsics.checkNotNullParameter(name, "<set-?>");
    this.name = name;
  }

  public static final class Companion
  {
    private Companion()
    {
    }

    public Companion(DefaultConstructorMarker $constructor_marker)
    {
      this();
    }
  }
}
