package com.kf5sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zaldarix.model.FilePath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes smaller copies of large pictures before they are uploaded.
 */
public class ByteArrayUtil {

    // 压缩后图片的最长边
    private static final int MAX_SIDE = 1280;

    /**
     * Decodes the picture at a reduced size and saves it as a JPEG under its own name in
     * FilePath.IMAGES_PATH. Returns null when the picture can't be read or written.
     */
    public static File needFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so a large picture is never decoded in full.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Halves the size until the longer side fits in MAX_SIDE.
        int sampleSize = 1;
        // For example, 4000x3000 needs 4000/4 = 1000 to fit, so sampleSize becomes 4 and the
        // decode gives about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // Fresh options turn inJustDecodeBounds off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(FilePath.IMAGES_PATH);
        dir.mkdirs();
        // The source file name is kept, extension included, even though the content is JPEG; an
        // existing file of that name is replaced.
        File file = new File(dir, new File(path).getName());
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG quality is 80 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            return null;
        } finally {
            // The bitmap is recycled on every path once written or failed, and it is not used
            // afterwards.
            bitmap.recycle();
        }
        return file;
    }
}
