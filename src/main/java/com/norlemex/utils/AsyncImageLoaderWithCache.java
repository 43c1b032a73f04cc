/*
 * Loads images by URL on background threads, using two caches: a memory map of soft references and
 * a directory of files named after each URL's hash. loadDrawable returns a live cached drawable at
 * once, or returns null and delivers the image later through ImageCallback on the calling thread
 * via a Handler. The worker thread tries the disk file first and downloads only on a miss, then
 * fills the memory map. removeImageCache and resetCache clear only the memory map.
 */
package com.norlemex.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norlemex.tours.Tours;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoaderWithCache {
    /**
     * Soft references let the garbage collector reclaim drawables under memory pressure; a cleared
     * entry stays in the map and counts as a miss.
     */
    private Map<String, SoftReference<BitmapDrawable>> imageCache;
    private File cacheDir;

    private static final String TAG = AsyncImageLoaderWithCache.class.getCanonicalName();

    public AsyncImageLoaderWithCache(File cacheDir) {
        // Synchronized, since the download threads fill it while the UI thread reads it.
        imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<BitmapDrawable>>());
        this.cacheDir = cacheDir;

        // Created up front so the download threads can write their files into it.
        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdirs();
        }
    }

    public Drawable loadDrawable(final String imageUrl, final boolean downSizeBitmaps, final ImageCallback imageCallback) {
        // A hit needs a live reference whose bitmap is not recycled; anything else falls through
        // to a fresh load.
        if (imageCache.containsKey(imageUrl)) {
            SoftReference<BitmapDrawable> softReference = imageCache.get(imageUrl);
            BitmapDrawable drawable = softReference.get();
            if (drawable != null && !drawable.getBitmap().isRecycled()) {
                return drawable;
            }
        }

        // A Handler built here is bound to the calling thread's Looper, so this method needs a
        // thread with a Looper, normally the UI thread, and imageLoaded then runs on that thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
            }
        };
        // Each call starts its own thread; two calls for the same URL both run a load.
        new Thread() {
            @Override
            public void run() {
                BitmapDrawable drawable = loadImageFromUrl(imageUrl, downSizeBitmaps);

                // On failure no message is sent, so the callback never fires for that request.
                if (drawable != null) {
                    imageCache.put(imageUrl, new SoftReference<BitmapDrawable>(drawable));
                    Message message = handler.obtainMessage(0, drawable);
                    handler.sendMessage(message);
                }
            }
        }.start();
        // Null tells the caller to wait for imageLoaded.
        return null;
    }

    private BitmapDrawable loadImageFromUrl(String url, boolean downSizeBitmaps) {
        // The file is named by the decimal hashCode of the URL, so a hash of -42 gives the file
        // "-42".
        String filename = String.valueOf(url.hashCode());
        File f = new File(cacheDir, filename);

        try {
            // decodeFile returns null for a missing or unreadable file, which sends the load on to
            // the download below.
            Bitmap bmp = BitmapUtils.decodeFile(f, downSizeBitmaps);
            if (bmp != null) {
                return new BitmapDrawable(Tours.getContext().getResources(), bmp);
            }
        } catch (Exception ex) {
        }

        InputStream input = null;
        OutputStream output = null;
        // Each download writes its own file and renames it into place once complete, so a second
        // request for the same URL never reads or writes a half-written image.
        File part = new File(cacheDir, filename + "." + Thread.currentThread().getId());

        try {
            Log.d(TAG, "Looking for an image on url: " + url);
            input = new URL(url).openStream();
            output = new FileOutputStream(part);
            StreamUtils.CopyStream(input, output);

        } catch (Exception e) {
            e.printStackTrace();
            part.delete();
            return null;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ex) {
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
        }

        // The rename replaces any existing file for this URL. Decoding happens only after both
        // streams are closed, so the written bytes are complete.
        part.renameTo(f);
        // Decoding from f rather than part applies downSizeBitmaps in the same way as a disk hit.
        try {
            Bitmap bmp = BitmapUtils.decodeFile(f, downSizeBitmaps);
            if (bmp != null) {
                return new BitmapDrawable(Tours.getContext().getResources(), bmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return null;
    }

    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }

    /**
     * Only the memory entry goes; the file stays, so the next load for this URL reads it from disk
     * instead of downloading.
     */
    public void removeImageCache(String imageUrl) {
        try {
            imageCache.remove(imageUrl);
        } catch (Exception ex) {
        }
    }

    /**
     * Empties the memory map only; the files in cacheDir are kept and are read again on the next
     * loads.
     */
    public void resetCache() {
        try {
            imageCache.clear();
        } catch (Exception ex) {
        }
    }
}
