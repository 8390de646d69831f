/*
 * Groups stateless bitmap helpers: encoding frames into an in-memory GIF, building a closed
 * outline path, inserting a bitmap into the device image store, adding a size-scaled shadow to a
 * Paint, and sending an image Uri to another app. The Uri that saveImageToGallery returns is the
 * kind shareImage expects.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import gif.GifEncoder;
import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class BitmapUtilsKt {
    public static final byte[] encodeGif(ArrayList<Bitmap> bitmaps, int delay) {
        Intrinsics.checkNotNullParameter(bitmaps, "bitmaps");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        GifEncoder gifEncoder = new GifEncoder();
        // Frames go in list order with one shared delay, and the stream's bytes are read only
        // after finish.
        gifEncoder.setDelay(delay);
        gifEncoder.start(byteArrayOutputStream);
        gifEncoder.setRepeat(0);
        Iterator<Bitmap> it = bitmaps.iterator();
        while (it.hasNext()) {
            gifEncoder.addFrame(it.next());
        }
        gifEncoder.finish();
        return byteArrayOutputStream.toByteArray();
    }

    public static final Path heartPath(float size) {
        Path path = new Path();
        float half = size / 2;
        // The outline starts at top centre (half, 0), curves down to the bottom edge, runs
        // straight along it and curves back to the start; for size 100 the bottom edge spans x =
        // 37.5 to 62.5 at y = 100.
        path.moveTo(half, 0.0f);
        float lowerControlY = half * 1.1f;
        float upperControlY = half * 0.6f;
        path.cubicTo(0.7f * half, upperControlY, 0.4f * half, lowerControlY, 0.75f * half, half * 2.0f);
        path.lineTo(1.25f * half, half * 2.0f);
        path.cubicTo(half * 1.6f, lowerControlY, half * 1.3f, upperControlY, half, 0.0f);
        path.computeBounds(new RectF(), true);
        return path;
    }

    public static final Uri saveImageToGallery(Context inContext, Bitmap inImage, String fileName) {
        Intrinsics.checkNotNullParameter(inContext, "inContext");
        Intrinsics.checkNotNullParameter(inImage, "inImage");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);
        String inserted = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, fileName, (String) null);
        // insertImage returns null when the image could not be stored, and that null is passed on
        // rather than thrown.
        if (inserted == null) {
            return null;
        }
        return Uri.parse(inserted);
    }

    public static final void applyShadow(Paint paint, float size, int color) {
        Intrinsics.checkNotNullParameter(paint, "<this>");
        // Blur radius is size/20 and both offsets size/30, so size 60 gives radius 3 and a shadow
        // shifted 2 px right and down.
        float offset = size / 30.0f;
        paint.setShadowLayer(size / 20.0f, offset, offset, color);
    }

    public static void applyShadow$default(Paint paint, float size, int color, int mask, Object obj) {
        // Only the mask bit with value 2 is checked; when it is set, the omitted color becomes the
        // fixed default, and obj is ignored.
        if ((mask & 2) != 0) {
            color = -12303292;
        }
        applyShadow(paint, size, color);
    }

    public static final void shareImage(Context context, Uri uri) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.STREAM", uri);
        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, letting the receiving app read the content
        // Uri.
        intent.addFlags(1);
        intent.setType("image/jpg");
        ContextCompat.startActivity(context, intent, null);
    }
}
