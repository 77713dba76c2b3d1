/*
 * Turns bitmaps into bytes or gallery images. compressToBytes searches for a JPEG within a size
 * limit by first lowering quality and then shrinking the picture, and it never recycles the
 * caller's bitmap. saveToGallery picks its storage route by Android version and reports success as
 * a boolean.
 */
package com.yb315.skb.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * JPEG bytes of the bitmap no larger than maxKb KB: the quality goes down first, then the
     * picture is scaled down until it fits.
     */
    public static byte[] compressToBytes(Bitmap bitmap, int maxKb) {
        // Multiplying by a long keeps large limits from overflowing int.
        long maxBytes = maxKb * 1024L;
        Bitmap current = bitmap;
        while (true) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Nine tries per size, quality 90 down to 10; the first result within the limit is
            // returned.
            for (int quality = 90; quality >= 10; quality -= 10) {
                out.reset();
                current.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if (out.size() <= maxBytes) {
                    return out.toByteArray();
                }
            }
            // Each round shrinks both sides to 70 %, never below 1 px: 1000x800 becomes 700x560,
            // then 490x392.
            int w = Math.max(1, (int) (current.getWidth() * 0.7f));
            int h = Math.max(1, (int) (current.getHeight() * 0.7f));
            // Once the size can shrink no further (1x1), the quality-10 bytes are returned even if
            // still over the limit; this also ends the loop for a limit of 0 or less.
            if (w == current.getWidth() && h == current.getHeight()) {
                return out.toByteArray();
            }
            Bitmap scaled = Bitmap.createScaledBitmap(current, w, h, true);
            // Only intermediate copies are recycled; the bitmap passed in stays with the caller.
            if (current != bitmap) {
                current.recycle();
            }
            current = scaled;
        }
    }

    /**
     * Writes the bitmap as a JPEG into the public Pictures collection: through MediaStore from
     * Android Q, as a file (then scanned) before it. Returns whether it was written.
     */
    public static boolean saveToGallery(Context context, Bitmap bitmap) {
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            // The row exists before any bytes are written, so every later failure deletes it below
            // to leave no empty entry behind.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    return true;
                }
            } catch (IOException e) {
                // falls through to the clean-up below
            }
            resolver.delete(uri, null, null);
            return false;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        // Asks the media scanner to index the new file so gallery apps list it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }
}
