/*
 * Fetches a single file over HTTP on a new thread for each call and reports the result on the main
 * looper. downloadFromUrl builds the URL and the target path from the reader, optionally posts a
 * notification, and starts the thread. download streams the body into a .part file and renames it
 * into place. The main-thread step drops the notification and calls the listener only on success,
 * so failures are only logged and never reach the listener.
 */
package com.belsavik.library.network;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.belsavik.library.R;
import com.belsavik.library.model.QuranReader;
import com.belsavik.library.playback.MediaNotificationManager;
import com.belsavik.library.util.LogHelper;
import com.belsavik.library.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one audio file of a reader into its audio folder on a background thread, then tells
 * the listener on the main thread. type is echoed back (Utils.DOWNLOAD_ARABIC, DOWNLOAD_TRANSLATION or
 * DOWNLOAD_SURAH). showNotification shows a "downloading" notification meanwhile; callers
 * with their own progress notification pass false.
 */
public class QuranDownloadHandler {
    private static final String TAG = LogHelper.makeLogTag(QuranDownloadHandler.class);
    /**
     * Every handler uses this one id, so a new downloading notification replaces any earlier one.
     */
    private static final int NOTIFICATION_ID = 202;

    private final Context context;
    private final OnDownloadCompleteListener listener;
    private final int type;
    private final boolean showNotification;

    public QuranDownloadHandler(Context context, OnDownloadCompleteListener listener, int type) {
        this(context, listener, type, true);
    }

    public QuranDownloadHandler(Context context, OnDownloadCompleteListener listener, int type, boolean showNotification) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.showNotification = showNotification;
    }

    public void downloadFromUrl(final String fileName, QuranReader reader) {
        // The file name is appended to the reader's URL with no separator added, and the same name
        // is used inside the reader's audio folder.
        final String url = reader.getUrl() + fileName;
        final File target = new File(Utils.getAudioDirectoryForReader(reader.getId()), fileName);
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (showNotification) {
            manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, MediaNotificationManager.channel(context))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(context.getString(R.string.download_message))
                    .setContentText(fileName).build());
        }
        // The Handler is bound to the main looper, not to the calling thread's, so the listener
        // runs on the UI thread whichever thread called downloadFromUrl.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                final boolean done = download(url, target);
                main.post(new Runnable() {
                    public void run() {
                        if (showNotification)
                            manager.cancel(NOTIFICATION_ID);
                        if (done)
                            listener.downloadCompleted(type);
                    }
                });
            }
        }.start();
    }

    /**
     * Writes to a .part file first, so a broken download never looks like a finished file.
     */
    private static boolean download(String url, File target) {
        File part = new File(target.getPath() + ".part");
        try {
            // The result of mkdirs is not checked; if the folder cannot be made, opening the
            // output stream throws and the catch reports failure.
            target.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200, redirects included, counts as failure; nothing has been
            // written yet, so no .part file is left behind.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogHelper.w(TAG, "download failed ", connection.getResponseCode(), " ", url);
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            // The rename result is the method's result, so a failed rename reports failure even
            // though the bytes sit in the .part file.
            return part.renameTo(target);
        } catch (Exception e) {
            LogHelper.w(TAG, "download failed ", url, " ", e);
            // Discards whatever was written, so the next attempt starts from no file.
            part.delete();
            return false;
        }
    }
}
