/*
 * Posts the ongoing now-playing notification for a PlayBackService from the service's current
 * metadata. The surah is the title, the reciter is the text, the large icon is the reciter's
 * cached scaled icon, and a tap brings MainActivity forward. channel registers a low-importance
 * channel on Android 8 and later and returns its id; startNotification calls it before each build.
 * Every post uses the same notification id, so each call replaces the previous notification
 * instead of adding one.
 */
package com.belsavik.library.playback;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.belsavik.library.MainActivity;
import com.belsavik.library.R;

/**
 * The now-playing notification of PlayBackService: surah and reciter; a tap opens the reader.
 */
public class MediaNotificationManager {
    private static final String CHANNEL_ID = "quran_playback";
    /**
     * A fixed id, so repeated startNotification calls update one notification.
     */
    private static final int NOTIFICATION_ID = 412;

    private final PlayBackService mService;

    public MediaNotificationManager(PlayBackService service) {
        mService = service;
    }

    /**
     * The app's notification channel, made on API 26+ where notifications need one.
     */
    public static String channel(Context context) {
        // Below API 26 no channel is made; the id is still returned and NotificationCompat ignores
        // it there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Registering an existing id again updates that channel rather than adding a second
            // one, so calling this on every notification keeps one channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        return CHANNEL_ID;
    }

    public void startNotification() {
        // Must be non-null here: its getters feed the builder directly.
        QuranMetaData metaData = mService.getMetadata();
        Intent intent = new Intent(mService, MainActivity.class);
        // If MainActivity is already on top, it is reused rather than stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Fixed request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent; FLAG_IMMUTABLE
        // is added only on API 23 and later.
        PendingIntent pi = PendingIntent.getActivity(mService, 100, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mService, channel(mService))
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(metaData.getSurah())
                .setContentText(metaData.getReciter())
                .setLargeIcon(AlbumArtCache.getInstance().getIconImage(metaData.getArtUrl()))
                .setContentIntent(pi)
                .setOngoing(true);
        NotificationManager manager = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
