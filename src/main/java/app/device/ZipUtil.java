/*
 * Packs a list of files into one flat zip archive at a given path, naming each entry by its file's
 * last path segment. The contents are copied through one shared buffer, and every stream is closed
 * in a finally block.
 */
package app.device;

import kotlin.text.StringsKt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtil {
    /**
     * Single shared instance; the private constructor prevents any others.
     */
    public static final ZipUtil INSTANCE = new ZipUtil();

    private ZipUtil() {
    }

    /**
     * str is the output path, which FileOutputStream creates or overwrites; an empty array gives
     * an archive with no entries, and two files with the same base name make putNextEntry throw
     * for a duplicate entry.
     */
    public final void zipFiles(File[] fileArr, String str) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(str);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            ZipOutputStream zipOutputStream = new ZipOutputStream(bufferedOutputStream);
            try {
                byte[] buffer = new byte[6144];
                int length = fileArr.length;
                for (int i = 0; i < length; i++) {
                    FileInputStream fileInputStream = new FileInputStream(fileArr[i]);
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream, 6144);
                    try {
                        String absolutePath = fileArr[i].getAbsolutePath();
                        String absolutePath2 = fileArr[i].getAbsolutePath();
                        // Entry name is the file name without its directory
                        String substring = absolutePath.substring(StringsKt.lastIndexOf(absolutePath2, "/", StringsKt.getLastIndex(absolutePath2), false) + 1);
                        zipOutputStream.putNextEntry(new ZipEntry(substring));
                        // Copies chunks of up to 6144 bytes into the current entry until read
                        // returns -1 at end of file.
                        while (true) {
                            int read = bufferedInputStream.read(buffer, 0, 6144);
                            if (read == -1) {
                                break;
                            }
                            zipOutputStream.write(buffer, 0, read);
                        }
                    } finally {
                        // Each input is closed even when the copy fails, before the next file is
                        // opened.
                        bufferedInputStream.close();
                    }
                }
            } finally {
                // Closing the zip stream writes the archive's closing data and closes the buffered
                // and file streams under it.
                zipOutputStream.close();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
