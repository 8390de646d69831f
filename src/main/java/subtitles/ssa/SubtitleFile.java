/*
 * Collects SSA styles and events and writes them as one script file. buildScript emits the [Script
 * Info] header with the play resolution, then every style line under [V4 Styles], then every
 * Dialogue line under [Events]. Each section's Format line fixes the column order that
 * SubtitleStyle and SubtitleEvent follow. Builders fill the lists through getStyles and getEvents,
 * append merges another file's lists, and writeTo saves the script as UTF-8.
 */
package subtitles.ssa;

import kotlin.jvm.internal.Intrinsics;

import com.rennevan.trusailviewer.subtitles.VideoInfo;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class SubtitleFile
{
  /**
   * List order becomes the order of the Style lines in the output.
   */
  private ArrayList<SubtitleStyle> styles;
  private int playResX;
  private int playResY;
  private VideoInfo videoInfo;
  private ArrayList extraEvents;
  private ArrayList pendingEvents;
  private ArrayList<SubtitleEvent> events;
  private String title;
  private boolean ready;
  private final String formatName;

  public SubtitleFile()
  {
    this.styles = new ArrayList<SubtitleStyle>();
    // The default play resolution is 1920 by 1080; builders compute margins from the play width
    // they are given.
    playResX = 1920;
    playResY = 1080;
    videoInfo = new VideoInfo();
    extraEvents = new ArrayList();
    pendingEvents = new ArrayList();
    events = new ArrayList<SubtitleEvent>();
    title = "";
    formatName = "SSASubtitle";
  }

  private final String buildScript()
  {
    StringBuilder b = new StringBuilder();
    b.append("[Script Info]\n");
    b.append("ScriptType: v4.00\n");
    b.append("Collisions: Normal\n");
    b.append("PlayResX: " + playResX + "\n");
    b.append("PlayResY: " + playResY + "\n");
    b.append("PlayDepth: 0\n");
    b.append("[V4 Styles]\n");
    b.append(
      "Format: Name, Fontname, Fontsize, PrimaryColour, SecondaryColour, TertiaryColour, BackColour, Bold, Italic, BorderStyle, Outline, Shadow, Alignment, MarginL, MarginR, MarginV, AlphaLevel, Encoding\n");

    for (SubtitleStyle style : styles) {
      // Style names are not merged, so appending two files that share a style name writes that
      // style twice.
      b.append(style.toSsaLine());
      b.append("\n");
    }

    b.append("[Events]\n");
    b.append(
      "Format: Marked, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\n");

    for (SubtitleEvent event : events) {
      // Rendering each event also refreshes its split-out time fields.
      b.append(event.toDialogueLine());
      b.append("\n");
    }

    String script = b.toString();
    Intrinsics.checkNotNullExpressionValue(script, "b.toString()");
    return script;
  }

  public final String getTitle()
  {
    return this.title;
  }

  public final int getPlayResX()
  {
    return this.playResX;
  }

  public final ArrayList<SubtitleEvent> getEvents()
  {
    // Returns the live list, so anything a caller adds shows up in the next write.
    return this.events;
  }

  public final ArrayList<SubtitleStyle> getStyles()
  {
    // Returns the live list, as getEvents does.
    return this.styles;
  }

  public final void append(SubtitleFile subtitle)
  {
    Intrinsics.checkNotNullParameter(subtitle, "subtitle");
    // Adds references, not copies, so both files then share the same style and event objects. The
    // other file's play resolution is not taken over.
    styles.addAll(subtitle.styles);
    events.addAll(subtitle.events);
  }

  public final void writeTo(File file)
  {
    try {
      // Replaces the file's contents with the whole script; Commons IO creates missing parent
      // directories.
      FileUtils.writeStringToFile(file, buildScript(), "UTF-8");
    }
    catch (IOException e) {
      // I/O failures are printed and swallowed, so the caller gets no exception when the write
      // fails.
      e.printStackTrace();
    }

  }

  public final void setTitle(String title)
  {
    Intrinsics.checkNotNullParameter(title, "<set-?>");
    this.title = title;
  }

  public final void setPlayResX(int playResX)
  {
    this.playResX = playResX;
  }

  public final void setPlayResY(int playResY)
  {
    this.playResY = playResY;
  }

  public final void setReady(boolean ready)
  {
    this.ready = ready;
  }

  /**
   * The name the script is to be saved under, e.g. the video's name with ".ssa".
   */
  private String fileName = "";

  public final String getFileName()
  {
    return this.fileName;
  }

  public final void setFileName(String fileName)
  {
    Intrinsics.checkNotNullParameter(fileName, "<set-?>");
    this.fileName = fileName;
  }

  /**
   * Whether the script is laid out for a portrait video; the caller sets the play resolution.
   */
  private boolean portrait;

  public final boolean isPortrait()
  {
    return this.portrait;
  }

  public final void setPortrait(boolean portrait)
  {
    this.portrait = portrait;
  }
}
