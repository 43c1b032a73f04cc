/*
 * Decodes image files into bitmaps. decodeFile decodes the whole image and can halve each side.
 * decodeSampledFile first reads only the bounds, then decodes at a sample size from
 * calculateInSampleSize. Both methods close their stream and return null on failure rather than
 * throwing.
 */
package com.norlemex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapUtils {

    private static final String TAG = BitmapUtils.class.getCanonicalName();

    public static Bitmap decodeFile(File f, boolean downSizeBitmaps) {
        Bitmap b = null;
        Bitmap newBitMap = null;
        FileInputStream fis = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Purgeable pixels may be released by the system and decoded again when needed.
            options.inPurgeable = true;
            fis = new FileInputStream(f);

            b = BitmapFactory.decodeStream(fis, null, options);

            // An 800x600 image becomes 400x300, and the full-size bitmap is recycled right away so
            // only the smaller copy stays in memory.
            if (downSizeBitmaps) {
                newBitMap = Bitmap.createScaledBitmap(b, b.getWidth() / 2, b.getHeight() / 2, false);
                b.recycle();
                b = newBitMap;
            }

        } catch (Exception ex) {
            // Any exception, such as a missing file, or a null decode followed by getWidth, ends
            // here. The result is then newBitMap, which is null unless the scaled copy already
            // exists.
            Log.d(TAG, "Could not find image '" + f + "' on the cache.");
            b = newBitMap;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }

        return b;
    }

    /**
     * Decode a subsampled bitmap from file
     */
    public static Bitmap decodeSampledFile(File f, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(f);
            final BitmapFactory.Options options = new BitmapFactory.Options();

            // This bounds-only pass fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(fis, null, options);

            // The options object is reused, so inJustDecodeBounds must be reset to false or the
            // second decode would also return no bitmap.
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inPurgeable = true;
            options.inJustDecodeBounds = false;

            // The bounds pass consumed the stream, so reopen it for the real decode
            fis.close();
            fis = new FileInputStream(f);

            bitmap = BitmapFactory.decodeStream(fis, null, options);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }

        return bitmap;
    }

    /**
     * Uses the ratio of the shorter side. A 2000x1000 image asked for at 500x500 gives 1000/500 =
     * 2. A 1000x3000 image at 400x400 gives 2.5, which Math.round turns into 3.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image no larger than the request in both directions keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }

        return inSampleSize;
    }
}
