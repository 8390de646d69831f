/*
 * Wraps one audio log event for playback. It keeps the event, a Uri parsed from it, and an
 * ExoPlayer and playing flag that callers attach later through the setters.
 */
package app.filter;

import android.net.Uri;

import com.rennevan.trusailviewer.core.LogEvent;

import kotlin.jvm.internal.Intrinsics;

import androidx.media3.exoplayer.ExoPlayer;

public final class AudioEventHolder {
    private ExoPlayer player;
    private boolean  playing;
    private LogEvent logEvent;
    private Uri      uri;

    /**
     * The Uri is parsed once here, so a later change to the event's URI string is not picked up.
     * getPlayer returns null until setPlayer is called.
     */
    public AudioEventHolder(LogEvent audioEvent) {
        Intrinsics.checkNotNullParameter(audioEvent, "audioEvent");
        logEvent = audioEvent;
        uri = Uri.parse(logEvent.getUriString());
    }

    public final ExoPlayer getPlayer() {
        return player;
    }

    public final LogEvent getLogEvent() {
        return logEvent;
    }

    public final Uri getUri() {
        return uri;
    }

    public final void setPlayer(ExoPlayer trackData) {
        this.player = trackData;
    }

    public final void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
