/*
 * Holds one SSA event and renders it as a Dialogue line. Start and end are milliseconds from the
 * video start. toDialogueLine formats them as H:MM:SS.cc by reading them as seconds since the
 * epoch in UTC, so hours wrap after 24. The split-out hour, minute, second and hundredth fields
 * are recomputed only as a side effect of that call. The remaining columns follow the [Events]
 * Format line that SubtitleFile writes.
 */
package subtitles.ssa;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

public final class SubtitleEvent
{
  public static final Companion Companion2 = new Companion(null);
  /**
   * No method of this class changes it, so it always renders as 0.
   */
  private int marked;
  /**
   * Scratch fields overwritten by toDialogueLine; values set before the first call, such as
   * endSecond 1, never reach the output.
   */
  private int endSecond;
  private int startMillis;
  private int endMillis;
  private int startHour;
  private int startMinute;
  private int startSecond;
  private int startCentis;
  private int endHour;
  private int endMinute;
  private int endCentis;
  /**
   * Margins stay at Java's default 0 and are written as the event's three margin columns.
   */
  private int marginL;
  private int marginR;
  private int marginV;
  private String style;
  private String name;
  private String effect;
  private String text;

  public SubtitleEvent()
  {
    endSecond = 1;
    // The defaults match SubtitleStyle's default name LeftColumn; the builders replace the style
    // name with their own.
    style = "LeftColumn";
    name = "TruSailData";
    effect = "";
    text = "test";
  }

  public final String toDialogueLine()
  {
    StringBuilder b = new StringBuilder();
    b.append("Dialogue: Marked=");
    b.append(marked);
    // Integer division drops the milliseconds before the whole seconds become a UTC time of day;
    // for example, 3723450 ms gives 1:02:03.
    ZonedDateTime startTime = ZonedDateTime.ofInstant(Instant.ofEpochSecond(startMillis / 1000), ZoneOffset.UTC);
    startHour = startTime.getHour();
    startMinute = startTime.getMinute();
    startSecond = startTime.getSecond();
    // Hundredths come from the leftover milliseconds, truncated: 450 gives 45 and 7 gives 0.
    // Math.round gets a whole number, so the value does not change.
    int centis = startMillis % 1000 / 10;
    startCentis = Math.round(centis);
    b.append(",");
    // The hour is not zero-padded, giving forms such as 1:02:03.45.
    b.append(startHour);
    // the padded copies of the partial line are not used
    String partial = b.toString();
    Intrinsics.checkNotNullExpressionValue(partial, "b.append(startHour).toString()");
    StringsKt.padStart(partial, 2, '0');
    b.append(":");
    // Minutes and seconds get a leading zero below 10, so both always have two digits.
    if (startMinute < 10) b.append('0');
    b.append(startMinute);
    partial = b.toString();
    Intrinsics.checkNotNullExpressionValue(partial, "b.append(startMinute).toString()");
    StringsKt.padStart(partial, 2, '0');
    b.append(":");
    if (startSecond < 10) b.append('0');
    b.append(startSecond);
    partial = b.toString();
    Intrinsics.checkNotNullExpressionValue(partial, "b.append(startSecond).toString()");
    StringsKt.padStart(partial, 2, '0');
    b.append(".");
    // Hundredths are padded to two digits, so 5 becomes 05.
    b.append(StringsKt.padStart(String.valueOf(startCentis), 2, '0'));
    // The end time goes through the same steps as the start.
    ZonedDateTime endTime = ZonedDateTime.ofInstant(Instant.ofEpochSecond(endMillis / 1000), ZoneOffset.UTC);
    endHour = endTime.getHour();
    endMinute = endTime.getMinute();
    endSecond = endTime.getSecond();
    centis = endMillis % 1000 / 10;
    endCentis = Math.round(centis);
    b.append(",");
    b.append(endHour);
    partial = b.toString();
    Intrinsics.checkNotNullExpressionValue(partial, "b.append(endHour).toString()");
    StringsKt.padStart(partial, 2, '0');
    b.append(":");
    if (endMinute < 10) b.append('0');
    b.append(endMinute);
    partial = b.toString();
    Intrinsics.checkNotNullExpressionValue(partial, "b.append(endMinute).toString()");
    StringsKt.padStart(partial, 2, '0');
    b.append(":");
    if (endSecond < 10) b.append('0');
    b.append(endSecond);
    partial = b.toString();
    Intrinsics.checkNotNullExpressionValue(partial, "b.append(endSecond).toString()");
    StringsKt.padStart(partial, 2, '0');
    // With defaults and an end of 60000 ms this yields Dialogue:
    // Marked=0,0:00:00.00,0:01:00.00,LeftColumn,TruSailData,0,0,0,,test. Text is written last,
    // where SSA allows it to contain commas.
    String line = b.append(".").append(StringsKt.padStart(String.valueOf(endCentis), 2, '0')).append(",").append(style)
      .append(",").append(name).append(",").append(marginL).append(",").append(marginR).append(",").append(marginV)
      .append(",").append(effect).append(",").append(text).toString();
    Intrinsics.checkNotNullExpressionValue(line, "b.toString()");
    return line;
  }

  public final void setText(String text)
  {
    Intrinsics.checkNotNullParameter(text, "<set-?>");
    this.text = text;
  }

  /**
   * Values of 86400000 ms or more wrap past midnight in the rendered time; for example, 86400000
   * renders as 0:00:00.00.
   */
  public final void setEndTime(int endMillis)
  {
    this.endMillis = endMillis;
  }

  public final void setStartTime(int startMillis)
  {
    this.startMillis = startMillis;
  }

  public final void setStyle(String style)
  {
    Intrinsics.checkNotNullParameter(style, "<set-?>");
    this.style = style;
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
