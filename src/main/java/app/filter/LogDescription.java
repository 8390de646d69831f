/*
 * Holds the metadata of one recorded log: its timing, file identity, boat, wind, race start line,
 * sample counts and display state such as selection and overlap group. Values arrive through the
 * constructors or one header line at a time through parseLine (also reached as addComment), which
 * fills fields from "#Tag:" lines and rebuilds the two start-line points after every call. Many
 * getters and setters are second names for the same fields, so different screens and loaders can
 * read them under their own terms. toDescription, the format methods and getSampleRate turn stored
 * values into display text, and overlapRatio compares the time spans of two logs. Equality and
 * hashing cover every constructor field, so any setter changes both.
 */
package app.filter;

import android.graphics.Path;

import app.device.CalcsKt;
import app.device.StringHelperKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;
import race.RaceType;
import sail.filter.GeoPoint;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

public final class LogDescription {
   /**
    * Length of the log in the same unit as startTimeStamp, since overlapRatio adds the two; 0
    * makes getSampleRate and overlapRatio return 0.
    */
   private long duration;
   private Path path;
   private String fileName;
   private boolean isSelected;
   private GeoPoint startLoc;
   private int overlapGroup;
   private String name;
   private String title;
   private String fileSource;
   private String teamName;
   /**
    * parseLine stores 0 when a #TWD value does not parse, so a bad value reads as not set.
    */
   private float twd;
   /**
    * Defaults to 10 in the defaulting constructor but becomes 0 when a #TWS value does not parse.
    */
   private float tws;
   private int boatNumber;
   /**
    * Recomputed from boatNumber by parseLine on each #BoatNo line; setBoatNumber, setBoatIndex and
    * setColor do not keep the two in step.
    */
   private int boatColor;
   private String comments;
   private boolean hasVideo;
   private int raceNo;
   private double maxLon;
   private double minLon;
   private double maxLat;
   private double minLat;
   private long startTimeStamp;
   private boolean isFirstOfDay;
   private String country;
   /**
    * Sample count used by getSampleRate; when it is 0 and interval is positive, the rate comes
    * from interval instead.
    */
   private int sailPoints;
   private int locPoints;
   /**
    * Empty means the zone is not known; toDescription and getLogTimeLocal then fall back to UTC,
    * while formatStartTimeLocal passes the id straight to ZoneId.of.
    */
   private String timeZoneId;
   private boolean isNew;
   private String sailingClass;
   private String device;
   private int androidVersion;
   /**
    * Gap between samples, read as milliseconds by getSampleRate's 1000 / interval; only used while
    * sailPoints is 0.
    */
   private int interval;
   private RaceType raceType;
   /**
    * Separate from startTimeStamp; getStartTime and setStartTime read and write this field.
    * Defaults to Long.MAX_VALUE in the defaulting constructor, but parseLine stores 0 for an
    * unparsable #RaceStartTime.
    */
   private long raceStartTime;
   /**
    * Both start points are replaced on every parseLine call by points built from the four
    * coordinate fields below.
    */
   private GeoPoint stbdStartLoc;
   private GeoPoint portStartLoc;
   /**
    * Shown as the last line of toDescription when it is not blank.
    */
   private String unlockedByTimePlace;
   /**
    * Local calendar day of startTimeStamp in the device's default zone, fixed when the object is
    * built; setStartTimeStamp and a #StartTimeStamp line leave it as is, only setDate changes it.
    * Not part of equals, hashCode or toString.
    */
   private LocalDate date;
   /**
    * The four coordinates are kept apart because each arrives on its own header line; no
    * constructor sets them, so they start at 0.0 and any component not yet read is 0.0 in the
    * rebuilt points. Not part of equality themselves.
    */
   private double portStartLat;
   private double portStartLon;
   private double stbdStartLat;
   private double stbdStartLon;
   /**
    * Single instance of the empty Companion holder; it carries no state or methods.
    */
   public static final LogDescription.Companion COMPANION = new LogDescription.Companion((DefaultConstructorMarker)null);

   /**
    * Main constructor taking every field. Each reference argument is checked with
    * checkNotNullParameter, which throws naming the parameter before any field is assigned, so a
    * failed call leaves no partly built object.
    */
   public LogDescription(long duration, Path path, String fileName, boolean isSelected, GeoPoint startLoc, int overlapGroup, String name, String title, String fileSource, String teamName, float twd, float tws, int boatNumber, int boatColor, String comments, boolean hasVideo, int raceNo, double maxLon, double minLon, double maxLat, double minLat, long startTimeStamp, boolean isFirstOfDay, String country, int sailPoints, int locPoints, String timeZoneId, boolean isNew, String sailingClass, String device, int androidVersion, int interval, RaceType raceType, long raceStartTime, GeoPoint stbdStartLoc, GeoPoint portStartLoc, String unlockedByTimePlace) {
      super();
      Intrinsics.checkNotNullParameter(path, "path");
      Intrinsics.checkNotNullParameter(fileName, "fileName");
      Intrinsics.checkNotNullParameter(startLoc, "startLoc");
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(fileSource, "fileSource");
      Intrinsics.checkNotNullParameter(teamName, "teamName");
      Intrinsics.checkNotNullParameter(comments, "comments");
      Intrinsics.checkNotNullParameter(country, "country");
      Intrinsics.checkNotNullParameter(timeZoneId, "timeZoneId");
      Intrinsics.checkNotNullParameter(sailingClass, "sailingClass");
      Intrinsics.checkNotNullParameter(device, "device");
      Intrinsics.checkNotNullParameter(raceType, "raceType");
      Intrinsics.checkNotNullParameter(stbdStartLoc, "stbdStartLoc");
      Intrinsics.checkNotNullParameter(portStartLoc, "portStartLoc");
      Intrinsics.checkNotNullParameter(unlockedByTimePlace, "unlockedByTimePlace");
      this.duration = duration;
      this.path = path;
      this.fileName = fileName;
      this.isSelected = isSelected;
      this.startLoc = startLoc;
      this.overlapGroup = overlapGroup;
      this.name = name;
      this.title = title;
      this.fileSource = fileSource;
      this.teamName = teamName;
      this.twd = twd;
      this.tws = tws;
      this.boatNumber = boatNumber;
      this.boatColor = boatColor;
      this.comments = comments;
      this.hasVideo = hasVideo;
      this.raceNo = raceNo;
      this.maxLon = maxLon;
      this.minLon = minLon;
      this.maxLat = maxLat;
      this.minLat = minLat;
      this.startTimeStamp = startTimeStamp;
      this.isFirstOfDay = isFirstOfDay;
      this.country = country;
      this.sailPoints = sailPoints;
      this.locPoints = locPoints;
      this.timeZoneId = timeZoneId;
      this.isNew = isNew;
      this.sailingClass = sailingClass;
      this.device = device;
      this.androidVersion = androidVersion;
      this.interval = interval;
      this.raceType = raceType;
      this.raceStartTime = raceStartTime;
      this.stbdStartLoc = stbdStartLoc;
      this.portStartLoc = portStartLoc;
      this.unlockedByTimePlace = unlockedByTimePlace;
      // date is derived last, from the startTimeStamp argument in the system default zone; e.g. 0
      // gives 1970-01-01 in UTC and zones east of it, but 1969-12-31 in zones west of it.
      Instant start = Instant.ofEpochMilli(startTimeStamp);
      ZoneId zone = ZoneId.systemDefault();
      LocalDate localDate = start.atZone(zone).toLocalDate();
      Intrinsics.checkNotNullExpressionValue(localDate, "ofEpochMilli(startTimeSt…mDefault()).toLocalDate()");
      this.date = localDate;
   }

   // Uses the default value for every argument whose bit is set in mask or mask2.
   public LogDescription(long duration, Path path, String fileName, boolean isSelected, GeoPoint startLoc, int overlapGroup, String name, String title, String fileSource, String teamName, float twd, float tws, int boatNumber, int boatColor, String comments, boolean hasVideo, int raceNo, double maxLon, double minLon, double maxLat, double minLat, long startTimeStamp, boolean isFirstOfDay, String country, int sailPoints, int locPoints, String timeZoneId, boolean isNew, String sailingClass, String device, int androidVersion, int interval, RaceType raceType, long raceStartTime, GeoPoint stbdStartLoc, GeoPoint portStartLoc, String unlockedByTimePlace, int mask, int mask2, DefaultConstructorMarker marker) {
      // Bit n of mask (counting from 0) selects the default for the n-th argument, so bit 0 is
      // duration and bit 31 (Integer.MIN_VALUE) is interval; mask2 bits 0 to 4 cover raceType
      // through unlockedByTimePlace. E.g. mask 68 (4 + 64) defaults fileName and name. Defaults
      // are empty strings, zeros, false and new objects, except tws 10, boatColor -16777216,
      // raceType NONE and raceStartTime Long.MAX_VALUE. Replacement happens before the main
      // constructor's null checks, so null is accepted only where its bit is set.
      this((mask & 1) != 0 ? 0L : duration,
              (mask & 2) != 0 ? new Path() : path,
              (mask & 4) != 0 ? "" : fileName,
              (mask & 8) != 0 ? false : isSelected,
              (mask & 16) != 0 ? new GeoPoint(0.0D, 0.0D) : startLoc,
              (mask & 32) != 0 ? 0 : overlapGroup,
              (mask & 64) != 0 ? "" : name,
              (mask & 128) != 0 ? "" : title,
              (mask & 256) != 0 ? "" : fileSource,
              (mask & 512) != 0 ? "" : teamName,
              (mask & 1024) != 0 ? 0.0F : twd,
              (mask & 2048) != 0 ? 10.0F : tws,
              (mask & 4096) != 0 ? 0 : boatNumber,
              (mask & 8192) != 0 ? -16777216 : boatColor,
              (mask & 16384) != 0 ? "" : comments,
              (mask & 32768) != 0 ? false : hasVideo,
              (mask & 65536) != 0 ? 0 : raceNo,
              (mask & 131072) != 0 ? 0.0D : maxLon,
              (mask & 262144) != 0 ? 0.0D : minLon,
              (mask & 524288) != 0 ? 0.0D : maxLat,
              (mask & 1048576) != 0 ? 0.0D : minLat,
              (mask & 2097152) != 0 ? 0L : startTimeStamp,
              (mask & 4194304) != 0 ? false : isFirstOfDay,
              (mask & 8388608) != 0 ? "" : country,
              (mask & 16777216) != 0 ? 0 : sailPoints,
              (mask & 33554432) != 0 ? 0 : locPoints,
              (mask & 67108864) != 0 ? "" : timeZoneId,
              (mask & 134217728) != 0 ? false : isNew,
              (mask & 268435456) != 0 ? "" : sailingClass,
              (mask & 536870912) != 0 ? "" : device,
              (mask & 1073741824) != 0 ? 0 : androidVersion,
              (mask & Integer.MIN_VALUE) != 0 ? 0 : interval,
              (mask2 & 1) != 0 ? RaceType.NONE : raceType,
              (mask2 & 2) != 0 ? Long.MAX_VALUE : raceStartTime,
              (mask2 & 4) != 0 ? new GeoPoint(0.0D, 0.0D) : stbdStartLoc,
              (mask2 & 8) != 0 ? new GeoPoint(0.0D, 0.0D) : portStartLoc,
              (mask2 & 16) != 0 ? "" : unlockedByTimePlace);
   }

   /**
    * An empty description: every field at the defaulting constructor's default.
    */
   public LogDescription() {
      // mask -1 sets all 32 bits and mask2 31 sets the five low bits, so all 37 arguments are
      // replaced and the nulls and zeros passed here are never read. startTimeStamp ends up 0, so
      // date is the epoch day in the default zone.
      this(0L, null, null, false, null, 0, null, null, null, null, 0.0F, 0.0F, 0, 0, null, false, 0, 0.0D, 0.0D, 0.0D, 0.0D, 0L, false, null, 0, 0, null, false, null, null, 0, 0, null, 0L, null, null, null, -1, 31, null);
   }

   // Other names callers use for fields above: the race start time, wind, source, boat number
   // and colour, and parseLine for a header comment line.
   public final long getStartTime() {
      // Returns raceStartTime, not the log's startTimeStamp; getStartingTime is the one that
      // formats startTimeStamp.
      return this.raceStartTime;
   }

   public final void setStartTime(long raceStartTime) {
      // Writes the same field as setRaceStartTime; startTimeStamp and date stay as they are.
      this.raceStartTime = raceStartTime;
   }

   public final void setWindDirection(float twd) {
      // Same field as setTwd, so writing 0 here makes getTrueWindNoCal report not set.
      this.twd = twd;
   }

   public final void setWindSpeed(float tws) {
      this.tws = tws;
   }

   public final float getWindSpeed() {
      // Same value as getTws.
      return this.tws;
   }

   // The source name the boat choices set (SailDataManager.sourceName) is the log's file name.
   public final String getSourceName() {
      return this.fileName;
   }

   /**
    * fileSource doubles as the log's format; toDescription leaves out the value "csv".
    */
   public final String getFormat() {
      return this.fileSource;
   }

   public final void setFormat(String fileSource) {
      // Both setFormat and setSource go through setFileSource, so a null throws there rather than
      // being stored.
      this.setFileSource(fileSource);
   }

   public final void setSource(String fileSource) {
      this.setFileSource(fileSource);
   }

   public final int boatNumber() {
      // boatNumber(), getBoatIndex, getDisplayValue and getBoatNumber all return this same field.
      return this.boatNumber;
   }

   public final int getBoatIndex() {
      return this.boatNumber;
   }

   public final void setBoatIndex(int boatNumber) {
      // Unlike a #BoatNo line in parseLine, this leaves boatColor unchanged.
      this.boatNumber = boatNumber;
   }

   public final int getDisplayValue() {
      return this.boatNumber;
   }

   public final int getColor() {
      return this.boatColor;
   }

   public final void setColor(int boatColor) {
      this.boatColor = boatColor;
   }

   public final String getSailNumber() {
      // Same field as getName and logName.
      return this.name;
   }

   public final String getBoatName() {
      // teamName; toDescription shows it as a Team line whenever it is not empty.
      return this.teamName;
   }

   public final void setBoatName(String teamName) {
      // Goes through setTeamName, so null is rejected.
      this.setTeamName(teamName);
   }

   public final void addComment(String line) {
      // Every line is routed to parseLine, not only comment lines, so it may set any field whose
      // tag it starts with and it always rebuilds the two start points.
      this.parseLine(line);
   }

   public final long getDuration() {
      return this.duration;
   }

   public final Path getPath() {
      return this.path;
   }

   public final String getFileName() {
      return this.fileName;
   }

   public final GeoPoint getStartLoc() {
      return this.startLoc;
   }

   public final int getOverlapGroup() {
      return this.overlapGroup;
   }

   public final String logName() {
      return this.name;
   }

   public final String getName() {
      return this.name;
   }

   public final String getTitle() {
      return this.title;
   }

   public final String getFileSource() {
      return this.fileSource;
   }

   public final String getTeamName() {
      return this.teamName;
   }

   public final float getTwd() {
      return this.twd;
   }

   public final float getTws() {
      return this.tws;
   }

   public final int getBoatNumber() {
      return this.boatNumber;
   }

   public final int getBoatColor() {
      return this.boatColor;
   }

   public final String getComments() {
      return this.comments;
   }

   public final boolean hasVideo() {
      return this.hasVideo;
   }

   public final long getStartTimeStamp() {
      return this.startTimeStamp;
   }

   public final String getCountry() {
      return this.country;
   }

   public final int getSailPoints() {
      return this.sailPoints;
   }

   public final int getLocPoints() {
      return this.locPoints;
   }

   public final String getSailingClass() {
      return this.sailingClass;
   }

   public final String getDevice() {
      return this.device;
   }

   public final RaceType getRaceType() {
      return this.raceType;
   }

   public final long getRaceStartTime() {
      return this.raceStartTime;
   }

   public final GeoPoint getStbdStartLoc() {
      return this.stbdStartLoc;
   }

   public final GeoPoint getPortStartLoc() {
      return this.portStartLoc;
   }

   public final String getUnlockedByTimePlace() {
      return this.unlockedByTimePlace;
   }

   public final LocalDate getDate() {
      return this.date;
   }

   public final float getSampleRate() {
      float rate;
      // Samples per second, assuming duration and interval are milliseconds. A zero duration wins
      // over everything and gives 0, even with a positive interval.
      if (this.duration == 0L) {
         rate = (float)0;
      } else if (this.sailPoints == 0 && this.interval > 0) {
         // With no sail points but a positive interval, e.g. interval 200 gives 1000 / 200 = 5.
         rate = (float)1000 / (float)this.interval;
      } else {
         // E.g. 600 sail points over a duration of 60000 gives 600000 / 60000 = 10; sailPoints 0
         // with interval 0 also lands here and gives 0.
         rate = (float)(this.sailPoints * 1000) / (float)this.duration;
      }

      return rate;
   }

   public final boolean isFirstOfDay() {
      return this.isFirstOfDay;
   }

   public final boolean isNew() {
      return this.isNew;
   }

   public final boolean isSelected() {
      return this.isSelected;
   }

   public final void setDuration(long duration) {
      this.duration = duration;
   }

   public final void setPath(Path path) {
      // checkNotNullParameter reports the setter's value parameter name; the same check guards
      // every reference setter below.
      Intrinsics.checkNotNullParameter(path, "<set-?>");
      this.path = path;
   }

   public final void setFileName(String fileName) {
      Intrinsics.checkNotNullParameter(fileName, "<set-?>");
      this.fileName = fileName;
   }

   public final void setSelected(boolean selected) {
      // Selection takes part in equals and hashCode, so toggling it changes both.
      this.isSelected = selected;
   }

   public final void setStartLoc(GeoPoint startLoc) {
      Intrinsics.checkNotNullParameter(startLoc, "<set-?>");
      this.startLoc = startLoc;
   }

   public final void setOverlapGroup(int overlapGroup) {
      this.overlapGroup = overlapGroup;
   }

   public final void setName(String name) {
      Intrinsics.checkNotNullParameter(name, "<set-?>");
      this.name = name;
   }

   public final void setTitle(String title) {
      Intrinsics.checkNotNullParameter(title, "<set-?>");
      this.title = title;
   }

   public final void setFileSource(String fileSource) {
      Intrinsics.checkNotNullParameter(fileSource, "<set-?>");
      this.fileSource = fileSource;
   }

   public final void setTeamName(String teamName) {
      Intrinsics.checkNotNullParameter(teamName, "<set-?>");
      this.teamName = teamName;
   }

   public final void setTwd(float twd) {
      this.twd = twd;
   }

   public final void setTws(float tws) {
      this.tws = tws;
   }

   public final void setBoatNumber(int boatNumber) {
      this.boatNumber = boatNumber;
   }

   public final void setBoatColor(int boatColor) {
      this.boatColor = boatColor;
   }

   public final void setComments(String comments) {
      Intrinsics.checkNotNullParameter(comments, "<set-?>");
      this.comments = comments;
   }

   public final void setHasVideo(boolean hasVideo) {
      this.hasVideo = hasVideo;
   }

   public final void setStartTimeStamp(long startTimeStamp) {
      this.startTimeStamp = startTimeStamp;
   }

   public final void setFirstOfDay(boolean firstOfDay) {
      this.isFirstOfDay = firstOfDay;
   }

   public final void setCountry(String country) {
      Intrinsics.checkNotNullParameter(country, "<set-?>");
      this.country = country;
   }

   public final void setSailPoints(int sailPoints) {
      this.sailPoints = sailPoints;
   }

   public final void setLocPoints(int locPoints) {
      this.locPoints = locPoints;
   }

   public final String getTimeZoneId() {
      return this.timeZoneId;
   }

   public final void setTimeZoneId(String timeZoneId) {
      Intrinsics.checkNotNullParameter(timeZoneId, "<set-?>");
      this.timeZoneId = timeZoneId;
   }

   public final void setNew(boolean isNew) {
      this.isNew = isNew;
   }

   public final void setRaceType(RaceType raceType) {
      Intrinsics.checkNotNullParameter(raceType, "<set-?>");
      this.raceType = raceType;
   }

   public final void setRaceStartTime(long raceStartTime) {
      this.raceStartTime = raceStartTime;
   }

   public final void setStbdStartLoc(GeoPoint stbdStartLoc) {
      Intrinsics.checkNotNullParameter(stbdStartLoc, "<set-?>");
      this.stbdStartLoc = stbdStartLoc;
   }

   public final void setPortStartLoc(GeoPoint portStartLoc) {
      Intrinsics.checkNotNullParameter(portStartLoc, "<set-?>");
      this.portStartLoc = portStartLoc;
   }

   public final void setUnlockedByTimePlace(String unlockedByTimePlace) {
      Intrinsics.checkNotNullParameter(unlockedByTimePlace, "<set-?>");
      this.unlockedByTimePlace = unlockedByTimePlace;
   }

   public final void setDate(LocalDate date) {
      Intrinsics.checkNotNullParameter(date, "<set-?>");
      // The only way to change date after construction; setStartTimeStamp does not call it.
      this.date = date;
   }

   /**
    * Builds a fresh instance through the main constructor, so date is recomputed from the
    * startTimeStamp argument rather than taken from this object. The Path and GeoPoint arguments
    * are passed on as the same objects, so changes to them are seen by both instances.
    */
   public final LogDescription copy(long duration, Path path, String fileName, boolean isSelected, GeoPoint startLoc, int overlapGroup, String name, String title, String fileSource, String teamName, float twd, float tws, int boatNumber, int boatColor, String comments, boolean hasVideo, int raceNo, double maxLon, double minLon, double maxLat, double minLat, long startTimeStamp, boolean isFirstOfDay, String country, int sailPoints, int locPoints, String timeZoneId, boolean isNew, String sailingClass, String device, int androidVersion, int interval, RaceType raceType, long raceStartTime, GeoPoint stbdStartLoc, GeoPoint portStartLoc, String unlockedByTimePlace) {
      Intrinsics.checkNotNullParameter(path, "path");
      Intrinsics.checkNotNullParameter(fileName, "fileName");
      Intrinsics.checkNotNullParameter(startLoc, "startLoc");
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(fileSource, "fileSource");
      Intrinsics.checkNotNullParameter(teamName, "teamName");
      Intrinsics.checkNotNullParameter(comments, "comments");
      Intrinsics.checkNotNullParameter(country, "country");
      Intrinsics.checkNotNullParameter(timeZoneId, "timeZoneId");
      Intrinsics.checkNotNullParameter(sailingClass, "sailingClass");
      Intrinsics.checkNotNullParameter(device, "device");
      Intrinsics.checkNotNullParameter(raceType, "raceType");
      Intrinsics.checkNotNullParameter(stbdStartLoc, "stbdStartLoc");
      Intrinsics.checkNotNullParameter(portStartLoc, "portStartLoc");
      Intrinsics.checkNotNullParameter(unlockedByTimePlace, "unlockedByTimePlace");
      return new LogDescription(duration, path, fileName, isSelected, startLoc, overlapGroup, name, title, fileSource, teamName, twd, tws, boatNumber, boatColor, comments, hasVideo, raceNo, maxLon, minLon, maxLat, minLat, startTimeStamp, isFirstOfDay, country, sailPoints, locPoints, timeZoneId, isNew, sailingClass, device, androidVersion, interval, raceType, raceStartTime, stbdStartLoc, portStartLoc, unlockedByTimePlace);
   }

   // Copies the original, keeping its value for every argument whose bit is set in mask or mask2.
   public static LogDescription copy$default(LogDescription original, long duration, Path path, String fileName, boolean isSelected, GeoPoint startLoc, int overlapGroup, String name, String title, String fileSource, String teamName, float twd, float tws, int boatNumber, int boatColor, String comments, boolean hasVideo, int raceNo, double maxLon, double minLon, double maxLat, double minLat, long startTimeStamp, boolean isFirstOfDay, String country, int sailPoints, int locPoints, String timeZoneId, boolean isNew, String sailingClass, String device, int androidVersion, int interval, RaceType raceType, long raceStartTime, GeoPoint stbdStartLoc, GeoPoint portStartLoc, String unlockedByTimePlace, int mask, int mask2, Object marker) {
      // Uses the same bit layout as the defaulting constructor and ignores marker. E.g. mask -1
      // with mask2 31 takes every value from the original, giving an equal copy whose date is
      // recomputed from its startTimeStamp.
      return original.copy((mask & 1) != 0 ? original.duration : duration,
              (mask & 2) != 0 ? original.path : path,
              (mask & 4) != 0 ? original.fileName : fileName,
              (mask & 8) != 0 ? original.isSelected : isSelected,
              (mask & 16) != 0 ? original.startLoc : startLoc,
              (mask & 32) != 0 ? original.overlapGroup : overlapGroup,
              (mask & 64) != 0 ? original.name : name,
              (mask & 128) != 0 ? original.title : title,
              (mask & 256) != 0 ? original.fileSource : fileSource,
              (mask & 512) != 0 ? original.teamName : teamName,
              (mask & 1024) != 0 ? original.twd : twd,
              (mask & 2048) != 0 ? original.tws : tws,
              (mask & 4096) != 0 ? original.boatNumber : boatNumber,
              (mask & 8192) != 0 ? original.boatColor : boatColor,
              (mask & 16384) != 0 ? original.comments : comments,
              (mask & 32768) != 0 ? original.hasVideo : hasVideo,
              (mask & 65536) != 0 ? original.raceNo : raceNo,
              (mask & 131072) != 0 ? original.maxLon : maxLon,
              (mask & 262144) != 0 ? original.minLon : minLon,
              (mask & 524288) != 0 ? original.maxLat : maxLat,
              (mask & 1048576) != 0 ? original.minLat : minLat,
              (mask & 2097152) != 0 ? original.startTimeStamp : startTimeStamp,
              (mask & 4194304) != 0 ? original.isFirstOfDay : isFirstOfDay,
              (mask & 8388608) != 0 ? original.country : country,
              (mask & 16777216) != 0 ? original.sailPoints : sailPoints,
              (mask & 33554432) != 0 ? original.locPoints : locPoints,
              (mask & 67108864) != 0 ? original.timeZoneId : timeZoneId,
              (mask & 134217728) != 0 ? original.isNew : isNew,
              (mask & 268435456) != 0 ? original.sailingClass : sailingClass,
              (mask & 536870912) != 0 ? original.device : device,
              (mask & 1073741824) != 0 ? original.androidVersion : androidVersion,
              (mask & Integer.MIN_VALUE) != 0 ? original.interval : interval,
              (mask2 & 1) != 0 ? original.raceType : raceType,
              (mask2 & 2) != 0 ? original.raceStartTime : raceStartTime,
              (mask2 & 4) != 0 ? original.stbdStartLoc : stbdStartLoc,
              (mask2 & 8) != 0 ? original.portStartLoc : portStartLoc,
              (mask2 & 16) != 0 ? original.unlockedByTimePlace : unlockedByTimePlace);
   }

   /**
    * Builds a multi-line summary. The first line is the local start time and the second is the
    * duration; each optional part follows on its own line. ZoneId.of throws DateTimeException when
    * a non-empty timeZoneId is not a valid zone id; while timeZoneId is empty the start is shown
    * in UTC.
    */
   public final String toDescription() {
      StringBuilder sb = new StringBuilder();
      long start = this.startTimeStamp;
      // The empty check must come first because ZoneId.of("") throws; a non-empty id still has to
      // be a valid zone.
      ZoneId zone = this.timeZoneId.isEmpty() ? ZoneId.of("UTC") : ZoneId.of(this.timeZoneId);
      Intrinsics.checkNotNullExpressionValue(zone, "of(timeZoneId)");
      // Uses the same formatDuration arguments as formatDuration(), so both give the same duration
      // text.
      sb.append(StringHelperKt.formatTime(start, zone) + "\n" + StringHelperKt.formatDuration(this.duration, false, true));
      // An empty team name falls back to the boat number, so exactly one of the Team or Bt lines
      // appears.
      if (!Intrinsics.areEqual(this.teamName, "")) {
         sb.append("\nTeam: " + this.teamName);
      } else {
         sb.append("\nBt: " + this.boatNumber);
      }

      // Empty and "csv" sources are both left out.
      if (!Intrinsics.areEqual(this.fileSource, "") && !Intrinsics.areEqual(this.fileSource, "csv")) {
         sb.append("\nSrc: " + this.fileSource);
      }

      // The rate has no line of its own: it is appended with a leading space to the Src line when
      // that was added, else to the Team/Bt line. roundToInt rounds halves up, so 1.5 shows as "
      // 2Hz" and 1.4 is left out because it rounds to 1.
      if (MathKt.roundToInt(this.getSampleRate()) > 1) {
         sb.append(" " + MathKt.roundToInt(this.getSampleRate()) + "Hz");
      }

      if (this.hasVideo) {
         // The line keeps its trailing space.
         sb.append("\nVideo ");
      }

      // NONE is also what parseLine stores for an unknown race type, so such logs show no Race
      // line.
      if (this.raceType != RaceType.NONE) {
         sb.append("\nRace: " + this.raceType.getLabel());
      }

      // isBlank also skips text made only of whitespace.
      if (!StringsKt.isBlank(this.unlockedByTimePlace)) {
         sb.append("\n" + this.unlockedByTimePlace);
      }

      String description = sb.toString();
      Intrinsics.checkNotNullExpressionValue(description, "sb.toString()");
      return description;
   }

   public final String formatStartTimeLocal() {
      long start = this.startTimeStamp;
      // Requires a non-empty, valid timeZoneId; ZoneId.of throws DateTimeException otherwise.
      // getLogTimeLocal guards the empty case before calling this.
      ZoneId zone = ZoneId.of(this.timeZoneId);
      Intrinsics.checkNotNullExpressionValue(zone, "of(timeZoneId)");
      return StringHelperKt.formatTime(start, zone);
   }

   public final String formatStartTimeUtc() {
      long start = this.startTimeStamp;
      // Always UTC, whatever timeZoneId holds.
      ZoneId zone = ZoneId.of("UTC");
      Intrinsics.checkNotNullExpressionValue(zone, "of(\"UTC\")");
      return StringHelperKt.formatTime(start, zone);
   }

   public final String formatDuration() {
      return StringHelperKt.formatDuration(this.duration, false, true);
   }

   // The log info screen (ReportDetailBinding) reads these, each a value above under its name.
   public final int getSailCount() {
      return this.sailPoints;
   }

   public final String getNumPoints() {
      // The count as text, e.g. 1234 gives "1234".
      return String.valueOf(this.locPoints);
   }

   // The start in the log's own zone; in UTC while the zone is not known.
   public final String getLogTimeLocal() {
      return this.timeZoneId.isEmpty() ? this.formatStartTimeUtc() : this.formatStartTimeLocal();
   }

   public final String getStartingTime() {
      // The start in UTC, whatever the log's zone.
      return this.formatStartTimeUtc();
   }

   public final String getTimeTitle() {
      // Returns the same text as formatDuration().
      return this.formatDuration();
   }

   // The file name is the log's identity: it is deleted, matched and saved by it.
   public final String getId() {
      return this.fileName;
   }

   // The place the zone is taken from, as the geocoder names it.
   public final String getTimeZoneLabel() {
      return this.country;
   }

   public final String getUnknownDevice() {
      // Returns device as stored.
      return this.device;
   }

   public final String getUnknownSocket() {
      // Returns fileSource as stored, the same value as getFormat.
      return this.fileSource;
   }

   // The true wind the log was saved with; a direction of 0 is never saved, so it means not set.
   public final String getTrueWindNoCal() {
      // Locale.US keeps the decimal point a dot; direction is rounded to whole degrees and speed
      // to one decimal, e.g. twd 225.4 with tws 12.34 gives "225° 12.3 kn". Only twd decides the
      // not set case, so a set direction with speed 0 still prints.
      return this.twd == 0.0F ? "not set" : String.format(java.util.Locale.US, "%.0f° %.1f kn", this.twd, this.tws);
   }

   public final String getWarningTitle() {
      // Returns title as stored.
      return this.title;
   }

   public final String getWarning() {
      // Returns comments as stored.
      return this.comments;
   }

   /**
    * Fraction of this log's span that ld2's span covers: overlap length plus 1, divided by this
    * duration. E.g. this starting at 0 for 100 and ld2 at 50 for 100 gives (min(100, 150) - max(0,
    * 50) + 1) / 100 = 0.51. Only this.duration divides, so swapping the two logs can change the
    * result.
    */
   public final double overlapRatio(LogDescription ld2) {
      Intrinsics.checkNotNullParameter(ld2, "ld2");
      long duration = this.duration;
      // A zero duration returns 0 before dividing, whatever ld2 holds.
      if (duration == 0L) {
         return (double)0.0F;
      } else {
         long start = this.startTimeStamp;
         long otherStart = ld2.startTimeStamp;
         // The +1 counts both ends, so spans that just touch give 1 / duration, e.g. ld2 at 100
         // gives 0.01; disjoint spans go negative, e.g. ld2 at 200 gives (100 - 200 + 1) / 100 =
         // -0.99.
         return (double)(Math.min(duration + start, ld2.duration + otherStart) - Math.max(start, otherStart) + 1L) / (double)this.duration;
      }
   }

   /**
    * Tests the line against fixed, case-sensitive "#Tag:" prefixes; the first match wins, and the
    * text with the tag removed and whitespace trimmed is stored. Numeric tags that do not parse
    * store 0, and an unknown race type stores NONE, rather than keeping the old value. A line
    * matching no tag only triggers the start point rebuild at the end.
    */
   public final void parseLine(String line) {
      Intrinsics.checkNotNullParameter(line, "line");
      if (StringsKt.startsWith(line, "#Title:", false)) {
         this.title = StringsKt.trim(StringsKt.replace(line, "#Title:", "", false)).toString();
      } else if (StringsKt.startsWith(line, "#Team:", false)) {
         this.teamName = StringsKt.trim(StringsKt.replace(line, "#Team:", "", false)).toString();
      } else if (StringsKt.startsWith(line, "#Comments:", false)) {
         // The writer escapes newlines as "$/n" to keep the comments on one line.
         this.comments = StringsKt.replace(StringsKt.trim(StringsKt.replace(line, "#Comments:", "", false)).toString(), "$/n", "\n", false);
      } else if (StringsKt.startsWith(line, "#Source:", false)) {
         this.fileSource = StringsKt.trim(StringsKt.replace(line, "#Source:", "", false)).toString();
      } else if (StringsKt.startsWith(line, "#Class:", false)) {
         this.sailingClass = StringsKt.trim(StringsKt.replace(line, "#Class:", "", false)).toString();
      } else if (StringsKt.startsWith(line, "#Device:", false)) {
         this.device = StringsKt.trim(StringsKt.replace(line, "#Device:", "", false)).toString();
      } else if (StringsKt.startsWith(line, "#RaceType:", false)) {
         // fromString may give null for an unknown label; that maps to NONE, which toDescription
         // hides.
         RaceType parsedType = RaceType.Companion.fromString(StringsKt.trim(StringsKt.replace(line, "#RaceType:", "", false)).toString());
         this.raceType = parsedType == null ? RaceType.NONE : parsedType;
      } else if (StringsKt.startsWith(line, "#BoatNo:", false)) {
         // The colour follows the parsed number, so a bad value sets boat 0 together with boat 0's
         // colour.
         Integer number = StringsKt.toIntOrNull(StringsKt.trim(StringsKt.replace(line, "#BoatNo:", "", false)).toString());
         this.boatNumber = number != null ? number : 0;
         this.boatColor = CalcsKt.boatColor(this.boatNumber);
      } else if (StringsKt.startsWith(line, "#TWD:", false)) {
         Float value = StringsKt.toFloatOrNull(StringsKt.trim(StringsKt.replace(line, "#TWD:", "", false)).toString());
         // A value that does not parse stores 0, which getTrueWindNoCal then reports as not set.
         this.twd = value != null ? value : 0.0F;
      } else if (StringsKt.startsWith(line, "#TWS:", false)) {
         Float value = StringsKt.toFloatOrNull(StringsKt.trim(StringsKt.replace(line, "#TWS:", "", false)).toString());
         this.tws = value != null ? value : 0.0F;
      } else if (StringsKt.startsWith(line, "#SailPoints:", false)) {
         Integer count = StringsKt.toIntOrNull(StringsKt.trim(StringsKt.replace(line, "#SailPoints:", "", false)).toString());
         this.sailPoints = count != null ? count : 0;
      } else if (StringsKt.startsWith(line, "#LocPoints:", false)) {
         Integer count = StringsKt.toIntOrNull(StringsKt.trim(StringsKt.replace(line, "#LocPoints:", "", false)).toString());
         this.locPoints = count != null ? count : 0;
      } else if (StringsKt.startsWith(line, "#Android:", false)) {
         Integer version = StringsKt.toIntOrNull(StringsKt.trim(StringsKt.replace(line, "#Android:", "", false)).toString());
         this.androidVersion = version != null ? version : 0;
      } else if (StringsKt.startsWith(line, "#Interval:", false)) {
         Integer value = StringsKt.toIntOrNull(StringsKt.trim(StringsKt.replace(line, "#Interval:", "", false)).toString());
         this.interval = value != null ? value : 0;
      } else if (StringsKt.startsWith(line, "#StartTimeStamp:", false)) {
         Long time = StringsKt.toLongOrNull(StringsKt.trim(StringsKt.replace(line, "#StartTimeStamp:", "", false)).toString());
         // Only the timestamp changes; date keeps the day computed when the object was built.
         this.startTimeStamp = time != null ? time : 0L;
      } else if (StringsKt.startsWith(line, "#RaceStartTime:", false)) {
         Long time = StringsKt.toLongOrNull(StringsKt.trim(StringsKt.replace(line, "#RaceStartTime:", "", false)).toString());
         this.raceStartTime = time != null ? time : 0L;
      } else if (StringsKt.startsWith(line, "#PortStartLat:", false)) {
         // Each of the four coordinate tags stores one component; the points are assembled after
         // the chain.
         Double coordinate = StringsKt.toDoubleOrNull(StringsKt.trim(StringsKt.replace(line, "#PortStartLat:", "", false)).toString());
         this.portStartLat = coordinate != null ? coordinate : 0.0D;
      } else if (StringsKt.startsWith(line, "#PortStartLon:", false)) {
         Double coordinate = StringsKt.toDoubleOrNull(StringsKt.trim(StringsKt.replace(line, "#PortStartLon:", "", false)).toString());
         this.portStartLon = coordinate != null ? coordinate : 0.0D;
      } else if (StringsKt.startsWith(line, "#StbdStartLat:", false)) {
         Double coordinate = StringsKt.toDoubleOrNull(StringsKt.trim(StringsKt.replace(line, "#StbdStartLat:", "", false)).toString());
         this.stbdStartLat = coordinate != null ? coordinate : 0.0D;
      } else if (StringsKt.startsWith(line, "#StbdStartLon:", false)) {
         Double coordinate = StringsKt.toDoubleOrNull(StringsKt.trim(StringsKt.replace(line, "#StbdStartLon:", "", false)).toString());
         this.stbdStartLon = coordinate != null ? coordinate : 0.0D;
      }

      // Runs after every line, matched or not, so the two start points always mirror the four
      // coordinate fields, and start points given to a constructor or setter are replaced on the
      // first parseLine call. E.g. after only "#PortStartLat: 12.5" the port point is built from
      // 12.5 and 0.0.
      this.portStartLoc = new GeoPoint(this.portStartLat, this.portStartLon);
      this.stbdStartLoc = new GeoPoint(this.stbdStartLat, this.stbdStartLon);
   }

   @Override
   public String toString() {
      // Lists the 37 constructor fields in constructor order; date and the four start coordinate
      // fields are not shown.
      return "LogDescription(duration=" + this.duration + ", path=" + this.path + ", fileName=" + this.fileName + ", isSelected=" + this.isSelected + ", startLoc=" + this.startLoc + ", overlapGroup=" + this.overlapGroup + ", name=" + this.name + ", title=" + this.title + ", fileSource=" + this.fileSource + ", teamName=" + this.teamName + ", twd=" + this.twd + ", tws=" + this.tws + ", boatNumber=" + this.boatNumber + ", boatColor=" + this.boatColor + ", comments=" + this.comments + ", hasVideo=" + this.hasVideo + ", raceNo=" + this.raceNo + ", maxLon=" + this.maxLon + ", minLon=" + this.minLon + ", maxLat=" + this.maxLat + ", minLat=" + this.minLat + ", startTimeStamp=" + this.startTimeStamp + ", isFirstOfDay=" + this.isFirstOfDay + ", country=" + this.country + ", sailPoints=" + this.sailPoints + ", locPoints=" + this.locPoints + ", timeZoneId=" + this.timeZoneId + ", isNew=" + this.isNew + ", sailingClass=" + this.sailingClass + ", device=" + this.device + ", androidVersion=" + this.androidVersion + ", interval=" + this.interval + ", raceType=" + this.raceType + ", raceStartTime=" + this.raceStartTime + ", stbdStartLoc=" + this.stbdStartLoc + ", portStartLoc=" + this.portStartLoc + ", unlockedByTimePlace=" + this.unlockedByTimePlace + ")";
   }

   // Booleans contribute 1 or 0.
   @Override
   public int hashCode() {
      // Folds the same 37 fields that equals compares, in constructor order, multiplying by 31 at
      // each step; int overflow simply wraps. Any setter, including setSelected and
      // setOverlapGroup, changes the hash, so an instance must not be changed while it is a key in
      // a hashed set or map.
      int result = Long.hashCode(this.duration);
      result = result * 31 + this.path.hashCode();
      result = result * 31 + this.fileName.hashCode();
      result = result * 31 + (this.isSelected ? 1 : 0);
      result = result * 31 + this.startLoc.hashCode();
      result = result * 31 + Integer.hashCode(this.overlapGroup);
      result = result * 31 + this.name.hashCode();
      result = result * 31 + this.title.hashCode();
      result = result * 31 + this.fileSource.hashCode();
      result = result * 31 + this.teamName.hashCode();
      result = result * 31 + Float.hashCode(this.twd);
      result = result * 31 + Float.hashCode(this.tws);
      result = result * 31 + Integer.hashCode(this.boatNumber);
      result = result * 31 + Integer.hashCode(this.boatColor);
      result = result * 31 + this.comments.hashCode();
      result = result * 31 + (this.hasVideo ? 1 : 0);
      result = result * 31 + Integer.hashCode(this.raceNo);
      result = result * 31 + Double.hashCode(this.maxLon);
      result = result * 31 + Double.hashCode(this.minLon);
      result = result * 31 + Double.hashCode(this.maxLat);
      result = result * 31 + Double.hashCode(this.minLat);
      result = result * 31 + Long.hashCode(this.startTimeStamp);
      result = result * 31 + (this.isFirstOfDay ? 1 : 0);
      result = result * 31 + this.country.hashCode();
      result = result * 31 + Integer.hashCode(this.sailPoints);
      result = result * 31 + Integer.hashCode(this.locPoints);
      result = result * 31 + this.timeZoneId.hashCode();
      result = result * 31 + (this.isNew ? 1 : 0);
      result = result * 31 + this.sailingClass.hashCode();
      result = result * 31 + this.device.hashCode();
      result = result * 31 + Integer.hashCode(this.androidVersion);
      result = result * 31 + Integer.hashCode(this.interval);
      result = result * 31 + this.raceType.hashCode();
      result = result * 31 + Long.hashCode(this.raceStartTime);
      result = result * 31 + this.stbdStartLoc.hashCode();
      result = result * 31 + this.portStartLoc.hashCode();
      result = result * 31 + this.unlockedByTimePlace.hashCode();
      return result;
   }

   @Override
   public boolean equals(Object other) {
      // Compares the 37 constructor fields in order and stops at the first difference; date and
      // the four coordinate fields are ignored, though the coordinates still count through the
      // start points they build.
      if (this == other) {
         return true;
      } else if (!(other instanceof LogDescription)) {
         return false;
      } else {
         LogDescription that = (LogDescription)other;
         if (this.duration != that.duration) {
            return false;
         } else if (!Intrinsics.areEqual(this.path, that.path)) {
            return false;
         } else if (!Intrinsics.areEqual(this.fileName, that.fileName)) {
            return false;
         } else if (this.isSelected != that.isSelected) {
            return false;
         } else if (!Intrinsics.areEqual(this.startLoc, that.startLoc)) {
            return false;
         } else if (this.overlapGroup != that.overlapGroup) {
            return false;
         } else if (!Intrinsics.areEqual(this.name, that.name)) {
            return false;
         } else if (!Intrinsics.areEqual(this.title, that.title)) {
            return false;
         } else if (!Intrinsics.areEqual(this.fileSource, that.fileSource)) {
            return false;
         } else if (!Intrinsics.areEqual(this.teamName, that.teamName)) {
            return false;
         } else if (Float.compare(this.twd, that.twd) != 0) {
            return false;
         } else if (Float.compare(this.tws, that.tws) != 0) {
            return false;
         } else if (this.boatNumber != that.boatNumber) {
            return false;
         } else if (this.boatColor != that.boatColor) {
            return false;
         } else if (!Intrinsics.areEqual(this.comments, that.comments)) {
            return false;
         } else if (this.hasVideo != that.hasVideo) {
            return false;
         } else if (this.raceNo != that.raceNo) {
            return false;
         } else if (Double.compare(this.maxLon, that.maxLon) != 0) {
            return false;
         } else if (Double.compare(this.minLon, that.minLon) != 0) {
            return false;
         } else if (Double.compare(this.maxLat, that.maxLat) != 0) {
            return false;
         } else if (Double.compare(this.minLat, that.minLat) != 0) {
            return false;
         } else if (this.startTimeStamp != that.startTimeStamp) {
            return false;
         } else if (this.isFirstOfDay != that.isFirstOfDay) {
            return false;
         } else if (!Intrinsics.areEqual(this.country, that.country)) {
            return false;
         } else if (this.sailPoints != that.sailPoints) {
            return false;
         } else if (this.locPoints != that.locPoints) {
            return false;
         } else if (!Intrinsics.areEqual(this.timeZoneId, that.timeZoneId)) {
            return false;
         } else if (this.isNew != that.isNew) {
            return false;
         } else if (!Intrinsics.areEqual(this.sailingClass, that.sailingClass)) {
            return false;
         } else if (!Intrinsics.areEqual(this.device, that.device)) {
            return false;
         } else if (this.androidVersion != that.androidVersion) {
            return false;
         } else if (this.interval != that.interval) {
            return false;
         } else if (this.raceType != that.raceType) {
            return false;
         } else if (this.raceStartTime != that.raceStartTime) {
            return false;
         } else if (!Intrinsics.areEqual(this.stbdStartLoc, that.stbdStartLoc)) {
            return false;
         } else if (!Intrinsics.areEqual(this.portStartLoc, that.portStartLoc)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.unlockedByTimePlace, that.unlockedByTimePlace);
         }
      }
   }

   /**
    * Holds nothing; its marker constructor only forwards to the private one, and COMPANION is its
    * single instance.
    */
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
