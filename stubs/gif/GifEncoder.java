// Stand-in, for this build, for the GIF encoder class BitmapUtilsKt.encodeGif calls (the app's own copy isn't in
// the code): the members it calls, handing the encoding on to com.squareup:gifencoder.
package gif;

import android.graphics.Bitmap;
import com.squareup.gifencoder.ImageOptions;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.concurrent.TimeUnit;

public class GifEncoder {
    private OutputStream out;
    private com.squareup.gifencoder.GifEncoder encoder;
    private int delayMillis;
    private int repeat;

    // Time each following frame shows, in milliseconds.
    public void setDelay(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    // How often the animation plays again; 0 repeats it for ever.
    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void start(OutputStream out) {
        this.out = out;
    }

    // The first frame sets the picture's size.
    public void addFrame(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            if (encoder == null) encoder = new com.squareup.gifencoder.GifEncoder(out, width, height, repeat);
            encoder.addImage(pixels, width, new ImageOptions().setDelay(delayMillis, TimeUnit.MILLISECONDS));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void finish() {
        try {
            if (encoder != null) encoder.finishEncoding();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
