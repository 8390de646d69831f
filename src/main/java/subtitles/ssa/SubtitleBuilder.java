/*
 * Builds small SSA subtitle files for a video: one with a fixed app caption and one listing value
 * abbreviations under a team header. Each call returns a new SubtitleFile holding exactly one
 * style and one event. The event names that style and runs from 0 to the video's length, so the
 * results can be merged with SubtitleFile.append and written together.
 */
package subtitles.ssa;

import kotlin.jvm.internal.Intrinsics;

import app.filter.ColumnItem;

import sail.filter.ValInfo;

import com.rennevan.trusailviewer.subtitles.VideoInfo;

import java.util.ArrayList;

public abstract class SubtitleBuilder
{
  public static final SubtitleFile createAppSubtitle(VideoInfo videoInfo)
  {
    Intrinsics.checkNotNullParameter(videoInfo, "videoInfo");
    SubtitleFile subFile = new SubtitleFile();
    SubtitleStyle appStyle = new SubtitleStyle();
    appStyle.setName("AppStyle");
    appStyle.setFontSize(25);
    appStyle.setAlignment(3);
    subFile.getStyles().add(appStyle);
    SubtitleEvent subLine = new SubtitleEvent();
    subLine.setStyle("AppStyle");
    subLine.setStartTime(0);
    // The end time is the difference between the two timestamps, which toDialogueLine reads as
    // milliseconds; for example, 10000 and 70000 give an event from 0 to 60000. The int cast wraps
    // any difference above Integer.MAX_VALUE.
    subLine.setEndTime((int) (videoInfo.getEndTimeStamp() - videoInfo.getStartTimeStamp()));
    subLine.setText("subs: SailViewer app");
    subFile.getEvents().add(subLine);
    return subFile;
  }

  public final static SubtitleFile createValuesSubtitle(VideoInfo videoInfo,
                                                        ArrayList<ColumnItem> valueNameList,
                                                        int playResX,
                                                        float lineHeight)
  {
    Intrinsics.checkNotNullParameter(videoInfo, "videoInfo");
    Intrinsics.checkNotNullParameter(valueNameList, "valueNameList");
    SubtitleFile subFile = new SubtitleFile();
    SubtitleStyle valueStyle = new SubtitleStyle();
    valueStyle.setName("Values");
    // The right margin is the play width minus 200 scaled by lineHeight, truncated toward zero;
    // for example, playResX 1920 and lineHeight 1.5 give 1920 - 300 = 1620.
    valueStyle.setMarginR((int) ((float) playResX - (float) 200 * lineHeight));
    // Reads the default size 40 before overwriting it, so lineHeight 1.5 gives 60; calling this
    // twice would scale it twice.
    valueStyle
      .setFontSize((int) ((float) valueStyle.getFontSize() * lineHeight));
    valueStyle.setAlignment(7);
    subFile.getStyles().add(valueStyle);

    SubtitleEvent valueEvent = new SubtitleEvent();
    valueEvent.setStyle("Values");
    valueEvent.setStartTime(0);
    valueEvent.setEndTime((int) (videoInfo.getEndTimeStamp()
                                   - videoInfo.getStartTimeStamp()));

    StringBuilder sb = new StringBuilder();
    // In Java source "\\N" is backslash N, SSA's hard line break, so the header and each entry sit
    // on separate lines.
    sb.append("Team:\\N");

    // An empty list leaves the text as just the team header line.
    for (ColumnItem columnItem : valueNameList) {
      ColumnItem item = columnItem;
      // A missing registry entry or a null abbreviation becomes an empty string, which leaves a
      // line holding only a colon.
      ValInfo valInfo = (ValInfo) ValInfo.companion.getRegistry().get(item.getValueName());
      String abbr = null;
      if (valInfo != null) {
        abbr = valInfo.getAbbreviation();
      }
      if (abbr == null) {
        abbr = "";
      }
      sb.append(abbr + ":\\N");
    }

    String text = sb.toString();
    Intrinsics.checkNotNullExpressionValue(text, "sb.toString()");
    valueEvent.setText(text);
    subFile.getEvents().add(valueEvent);
    return subFile;
  }

}
