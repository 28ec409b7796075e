/*
 * Downloads the audio files for the surah currently selected, one file at a time, and reports
 * progress in a single notification. onStartCommand reads the surah and the SharedData settings,
 * builds the notification, then calls startDownload to issue the first request. Every later
 * request is made from downloadCompleted, which QuranDownloadHandler calls back with the type of
 * the file that finished. The ayah field is the shared cursor: it moves forward after each reciter
 * file, or after the matching translation file when per-ayah translation audio is on. When it
 * passes the ayah count, or the single whole-surah file finishes, showCompletedNotification ends
 * the service.
 */
package com.belsavik.library;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.belsavik.library.model.SharedData;
import com.belsavik.library.model.Surah;
import com.belsavik.library.playback.MediaNotificationManager;
import com.belsavik.library.network.OnDownloadCompleteListener;
import com.belsavik.library.network.QuranDownloadHandler;
import com.belsavik.library.util.Utils;

import java.text.DecimalFormat;

public class SurahDownloadService extends Service implements
        OnDownloadCompleteListener {
    /**
     * Every notify call uses this id, so each progress update replaces the same notification
     * instead of adding a new one.
     */
    private static final int ID = 112;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private Surah selectedSurah;
    private SharedData sharedData;
    /**
     * Number of the ayah whose files are being fetched. It starts at 0 (1 for surah 9), so a surah
     * of 7 ayat needs reciter files 0 through 7 and completes when this reaches 8.
     */
    private int ayah = 0;
    /**
     * Created in startDownload and reused by downloadCompleted, so a callback can build file names
     * only after startDownload has run.
     */
    private DecimalFormat nft;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The surah is read once at start; its getTotalAyat value bounds every later step, even if
        // Utils.currentSurah changes meanwhile.
        selectedSurah = Utils.currentSurah;

        sharedData = SharedData.getInstance();
        // Raised here and lowered in showCompletedNotification and onDestroy.
        Utils.SURAH_SERVICE_RUNNING = true;


        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted on the channel id returned by
        // MediaNotificationManager.channel.
        mBuilder = new NotificationCompat.Builder(this, MediaNotificationManager.channel(this));
        mBuilder.setContentTitle(getString(R.string.download_complete_surah))
                .setContentText(getString(R.string.download_in_progress))
                .setSmallIcon(R.drawable.ic_launcher);


        startDownload();

        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownload() {
        // The pattern pads a whole number to at least three digits, so surah 2 and ayah 5 give
        // "002" and "005", and the file name becomes "002005" plus the audio extension.
        nft = new DecimalFormat("#000.###");
        nft.setDecimalSeparatorAlwaysShown(false);


        // A translator with audio but no per-ayah files is fetched as one surah file (DOWNLOAD_SURAH). No
        // reciter files are downloaded on this path.
        if (sharedData.getTranslater() != null && sharedData.getTranslater().isAudio() &&
                sharedData.isListenTranslation() && !sharedData.getTranslater().isHasAyahs()) {
            QuranDownloadHandler handler = new QuranDownloadHandler(getApplicationContext(), this, Utils.DOWNLOAD_SURAH, false);
            handler.downloadFromUrl(nft.format(sharedData.getSelectedSurahNumber()) + Utils.AUDIO_EXTENSION, sharedData.getTranslater());

            // Zero max and progress in determinate mode show no bar, since this path has no
            // per-ayah count to report.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mBuilder.setProgress(0, 0, false);
            }
            mNotifyManager.notify(ID, mBuilder.build());
        } else {
            sharedData.getReciter().getId();

            // For surah 9 the sequence begins at ayah 1; every other surah begins at ayah 0, one
            // file more than its ayah count.
            if (sharedData.getSelectedSurahNumber() == 9) {
                ayah = 1;
            }

            String name = nft.format(sharedData.getSelectedSurahNumber()) + nft.format(ayah) + Utils.AUDIO_EXTENSION;
            QuranDownloadHandler downloader = new QuranDownloadHandler(getApplicationContext(), this, Utils.DOWNLOAD_ARABIC, false);
            downloader.downloadFromUrl(name, sharedData.getReciter());
            // Shows the current ayah over the total, for example "0/7" for the first file of surah
            // 1.
            mBuilder.setContentText(getString(R.string.download_in_progress) + "  " + ayah + "/" + selectedSurah.getTotalAyat());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mBuilder.setProgress(selectedSurah.getTotalAyat(), ayah, false);
            }
            mNotifyManager.notify(ID, mBuilder.build());
        }
    }

    @Override
    public void downloadCompleted(int type) {

        // DOWNLOAD_ARABIC means a reciter file finished. With per-ayah translation audio on, the
        // matching translation file is fetched before the ayah advances, so downloads alternate
        // reciter, translation, reciter.
        if (type == Utils.DOWNLOAD_ARABIC) {
            if (sharedData.getTranslater() != null && sharedData.isListenTranslation() && sharedData.getTranslater().isHasAyahs()) {
                // Ayah 0 of any surah but 9 fetches the translation file "001001", which is surah
                // 1 ayah 1, not a surah-specific ayah 0 name. Every other step fetches the
                // translation file with the same name as the reciter file.
                if (sharedData.getSelectedSurahNumber() == 9 || ayah != 0) {
                    String name = nft.format(sharedData.getSelectedSurahNumber()) + nft.format(ayah) + Utils.AUDIO_EXTENSION;
                    QuranDownloadHandler downloader = new QuranDownloadHandler(getApplicationContext(), this, Utils.DOWNLOAD_TRANSLATION, false);
                    downloader.downloadFromUrl(name, sharedData.getTranslater());
                } else {
                    String name = nft.format(1) + nft.format(1) + Utils.AUDIO_EXTENSION;
                    QuranDownloadHandler downloader = new QuranDownloadHandler(getApplicationContext(), this, Utils.DOWNLOAD_TRANSLATION, false);
                    downloader.downloadFromUrl(name, SharedData.getInstance().getTranslater());
                }
            } else {
                // Without per-ayah translation audio, each finished reciter file moves straight to
                // the next ayah.
                ++ayah;
                mBuilder.setContentText(getString(R.string.download_in_progress) + "  " + ayah + "/" + selectedSurah.getTotalAyat());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    mBuilder.setProgress(selectedSurah.getTotalAyat(), ayah, false);
                }
                mNotifyManager.notify(ID, mBuilder.build());
                // The two tests below are exclusive: either the next reciter file is requested or,
                // once ayah passes the total, the download ends.
                if (ayah <= selectedSurah.getTotalAyat()) {
                    String name = nft.format(sharedData.getSelectedSurahNumber()) + nft.format(ayah) + Utils.AUDIO_EXTENSION;
                    QuranDownloadHandler downloader = new QuranDownloadHandler(getApplicationContext(), this, Utils.DOWNLOAD_ARABIC, false);
                    downloader.downloadFromUrl(name, SharedData.getInstance().getReciter());
                }
                if (ayah > selectedSurah.getTotalAyat()) {
                    showCompletedNotification();
                }
            }
        } else if (type == Utils.DOWNLOAD_TRANSLATION) {
            // A translation file finished; advance and fetch the next reciter file.
            ++ayah;
            mBuilder.setContentText(getString(R.string.download_in_progress) + "  " + ayah + "/" + selectedSurah.getTotalAyat());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mBuilder.setProgress(selectedSurah.getTotalAyat(), ayah, false);
            }
            mNotifyManager.notify(ID, mBuilder.build());
            if (ayah <= selectedSurah.getTotalAyat()) {
                String name = nft.format(sharedData.getSelectedSurahNumber()) + nft.format(ayah) + Utils.AUDIO_EXTENSION;
                QuranDownloadHandler downloader = new QuranDownloadHandler(getApplicationContext(), this, Utils.DOWNLOAD_ARABIC, false);
                downloader.downloadFromUrl(name, sharedData.getReciter());
            }
            if (ayah > selectedSurah.getTotalAyat()) {
                showCompletedNotification();
            }
        } else if (type == Utils.DOWNLOAD_SURAH) {
            // The whole-surah path has only one file, so its completion ends the service.
            showCompletedNotification();
        }
    }

    /**
     * Sets the final text and a full bar, clears the running flag and stops the service, which in
     * turn runs onDestroy.
     */
    private void showCompletedNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mBuilder.setContentText(getString(R.string.download_completed))
                    .setProgress(100, 100, false);
        } else {
            mBuilder.setContentText(getString(R.string.download_completed));
        }

        mNotifyManager.notify(ID, mBuilder.build());
        Utils.SURAH_SERVICE_RUNNING = false;
        SurahDownloadService.this.stopSelf();
    }

    @Override
    public void onDestroy() {
        // Also clears the flag when the service is destroyed before the last file has arrived.
        Utils.SURAH_SERVICE_RUNNING = false;
        super.onDestroy();
    }
}
