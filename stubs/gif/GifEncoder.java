// Stand-in for the outside GIF encoder the app uses (gif.GifEncoder, an animated-GIF writer for Android
// Bitmaps; no served library gives it). Same calls: setDelay, start, setRepeat, addFrame, finish.
// Plain encoder: a fixed 256-colour palette (3 bits red, 3 green, 2 blue), every pixel written as its own
// LZW code with a clear code before the code size would grow, so no colour quantization and no compression.
// See README, "stubs/".
package gif;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;

public class GifEncoder {
    private OutputStream out;
    private int delay = 0;
    private int repeat = -1;
    private boolean started = false;
    private boolean firstFrame = true;

    /** Delay between frames in milliseconds. */
    public void setDelay(int ms) { delay = Math.round(ms / 10.0f); }

    /** Number of times the animation plays; 0 is for ever, -1 (the default) writes no loop block. */
    public void setRepeat(int iter) { if (iter >= 0) repeat = iter; }

    public boolean start(OutputStream os) {
        if (os == null) return false;
        out = os;
        try {
            writeString("GIF89a");
        } catch (IOException e) {
            return false;
        }
        started = true;
        return true;
    }

    public boolean addFrame(Bitmap im) {
        if (im == null || !started) return false;
        try {
            int w = im.getWidth(), h = im.getHeight();
            if (firstFrame) {
                writeShort(w); writeShort(h);
                out.write(0xF7); // global colour table, 8 bits per colour, 256 entries
                out.write(0); out.write(0);
                for (int i = 0; i < 256; i++) {
                    out.write(((i >> 5) & 7) * 255 / 7);
                    out.write(((i >> 2) & 7) * 255 / 7);
                    out.write((i & 3) * 255 / 3);
                }
                if (repeat >= 0) {
                    out.write(0x21); out.write(0xFF); out.write(11);
                    writeString("NETSCAPE2.0");
                    out.write(3); out.write(1); writeShort(repeat); out.write(0);
                }
                firstFrame = false;
            }
            out.write(0x21); out.write(0xF9); out.write(4); out.write(0); writeShort(delay); out.write(0); out.write(0);
            out.write(0x2C); writeShort(0); writeShort(0); writeShort(w); writeShort(h); out.write(0);
            int[] pixels = new int[w * h];
            im.getPixels(pixels, 0, w, 0, 0, w, h);
            writePixels(pixels);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean finish() {
        if (!started) return false;
        started = false;
        try {
            out.write(0x3B);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // LZW with minimum code size 8: codes are 9 bits wide; a clear code (256) every 254 literals keeps them so.
    private void writePixels(int[] pixels) throws IOException {
        out.write(8);
        byte[] block = new byte[255];
        int[] state = new int[3]; // bit buffer, bit count, bytes in block
        int sinceClear = 0;
        writeCode(256, state, block);
        for (int p : pixels) {
            if (sinceClear == 254) { writeCode(256, state, block); sinceClear = 0; }
            int index = (((p >> 16) & 0xFF) >> 5) << 5 | (((p >> 8) & 0xFF) >> 5) << 2 | ((p & 0xFF) >> 6);
            writeCode(index, state, block);
            sinceClear++;
        }
        writeCode(257, state, block);
        if (state[1] > 0) addByte(state[0] & 0xFF, state, block);
        if (state[2] > 0) { out.write(state[2]); out.write(block, 0, state[2]); }
        out.write(0);
    }

    private void writeCode(int code, int[] state, byte[] block) throws IOException {
        state[0] |= code << state[1];
        state[1] += 9;
        while (state[1] >= 8) {
            addByte(state[0] & 0xFF, state, block);
            state[0] >>= 8;
            state[1] -= 8;
        }
    }

    private void addByte(int b, int[] state, byte[] block) throws IOException {
        block[state[2]++] = (byte) b;
        if (state[2] == 255) { out.write(255); out.write(block, 0, 255); state[2] = 0; }
    }

    private void writeShort(int v) throws IOException { out.write(v & 0xFF); out.write((v >> 8) & 0xFF); }

    private void writeString(String s) throws IOException { for (int i = 0; i < s.length(); i++) out.write((byte) s.charAt(i)); }
}
