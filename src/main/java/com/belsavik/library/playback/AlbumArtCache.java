/*
 * Downloads a bitmap for each url on a background thread and keeps it in an in-memory map together
 * with a 128 by 128 scaled copy. fetch answers at once from the map when it can. Otherwise a new
 * thread reads and decodes the url and posts the result to the main looper, where the map is
 * updated and the listener is called. getIconImage only reads the map, so it returns null until a
 * fetch for that url has succeeded.
 */
package com.belsavik.library.playback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.belsavik.library.util.LogHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Reciter icons by url: each is downloaded once in the background and kept with a small copy.
 */
public class AlbumArtCache {
    private static final String TAG = LogHelper.makeLogTag(AlbumArtCache.class);
    /**
     * Both sides of the copy are set to this, so the source's aspect ratio is not kept.
     */
    private static final int ICON_SIZE = 128;
    private static final AlbumArtCache sInstance = new AlbumArtCache();

    /**
     * url -> {bitmap, icon}
     */
    private final Map<String, Bitmap[]> mCache = new HashMap<>();

    public static AlbumArtCache getInstance() {
        return sInstance;
    }

    /**
     * Index 1 is the scaled copy; null for a url never fetched or whose fetch failed.
     */
    public Bitmap getIconImage(String url) {
        Bitmap[] result = mCache.get(url);
        return result == null ? null : result[1];
    }

    public void fetch(final String url, final FetchListener listener) {
        Bitmap[] cached = mCache.get(url);
        if (cached != null) {
            // On a hit the listener runs on the caller's thread, before fetch returns.
            listener.onFetched(url, cached[0], cached[1]);
            return;
        }
        // Bound to the main looper, so a miss is always answered on the main thread, whatever
        // thread called fetch.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    LogHelper.w(TAG, "icon fetch failed ", url, " ", e);
                }
                // A failure still yields a two-slot array, so the listener gets nulls instead of
                // no call.
                final Bitmap[] result = bitmap == null ? new Bitmap[2] : new Bitmap[]{bitmap,
                        Bitmap.createScaledBitmap(bitmap, ICON_SIZE, ICON_SIZE, false)};
                main.post(new Runnable() {
                    public void run() {
                        // Only successes are stored, so a later fetch of a failed url tries the
                        // network again.
                        if (result[0] != null)
                            mCache.put(url, result);
                        listener.onFetched(url, result[0], result[1]);
                    }
                });
            }
        }.start();
    }

    public interface FetchListener {
        void onFetched(String artUrl, Bitmap bitmap, Bitmap icon);
    }
}
