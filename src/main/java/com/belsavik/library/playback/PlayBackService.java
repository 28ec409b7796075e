/*
 * Plays surah recitation audio as a bound Android service, in two modes: one file per ayah from
 * the selected reciter, optionally followed by that ayah's translation file, or one whole-surah
 * translation file. What to play comes from the SharedData singleton and the ayah range
 * startAyah..maxAyah. playRecitation either plays a file already on disk through a fresh
 * MediaPlayer, or starts a QuranDownloadHandler whose downloadCompleted callback plays the file
 * once it arrives. Completion handlers route into AudioCompleted, which advances the position,
 * inserts translations and, at the end of the range, stops and then moves on, repeats or reports
 * STATE_STOPPED. Bound clients register IPlaybackCallback objects in a static list that receives
 * state, metadata, ayah, duration and position updates.
 */
package com.belsavik.library.playback;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.belsavik.library.MainActivity;
import com.belsavik.library.R;
import com.belsavik.library.db.QuranDatabase;
import com.belsavik.library.interfaces.OnAudioCompeletionListener;
import com.belsavik.library.interfaces.QuranAudioHandler;
import com.belsavik.library.interfaces.SurahAudioHandler;
import com.belsavik.library.interfaces.TranslationAudioHandler;
import com.belsavik.library.model.SharedData;
import com.belsavik.library.model.Surah;
import com.belsavik.library.network.OnDownloadCompleteListener;
import com.belsavik.library.network.QuranDownloadHandler;
import com.belsavik.library.util.LogHelper;
import com.belsavik.library.util.Utils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the completion target for player handlers, the download listener and, through Runnable,
 * the body of the position-reporting thread that onPrepared starts in whole-surah mode.
 */
public class PlayBackService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, OnAudioCompeletionListener, OnDownloadCompleteListener, Playback.Callback, Runnable {

    /**
     * State codes pushed to callbacks. getPlaybackState derives only NONE, PLAYING or PAUSED;
     * STOPPED and ERROR reach clients only through explicit notifyStates calls.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_ERROR = -1;
    private static final String CUSTOM_ACTION_THUMBS_UP = "com.belsavik.library.THUMBS_UP";
    private static final int ID = 112;
    // Delay stopSelf by using a handler.
    private static final int STOP_DELAY = 30000;
    private static String TAG = PlayBackService.class.getSimpleName();
    /**
     * Static, so one list serves the whole process. Duplicates are kept out by the contains check,
     * which uses equals. onDestroy clears the list, so clients of a later service instance must
     * register again.
     */
    private static List<IPlaybackCallback> mCallbacks = new ArrayList<>();
    /**
     * Set in onCreate and cleared in onDestroy; clients read it through isRunning.
     */
    private static boolean running = false;
    /**
     * Id of the download_message notification posted by playRecitation's refusal branch and
     * cancelled by downloadCompleted.
     */
    private final int mNotificationId = 202;
    /**
     * Binder handed to every client by onBind; its methods drive the same player and SharedData
     * selection as the service's own handlers.
     */
    private final IPlaybackService.Stub mBinder = new IPlaybackService.Stub() {

        @Override
        public boolean isRunning() throws RemoteException {
            return running;
        }

        @Override
        public void registerCallback(IPlaybackCallback cb) throws RemoteException {
            if (cb != null) {
                // The new callback first gets the current state and metadata, so a client that
                // binds mid-playback shows the right surah and state before any further change.
                cb.playbackStateChanged(getPlaybackState());
                cb.playbackMetadataChanged(getMetadata().getSurah(), getMetadata().getReciter(), getMetadata().getArtUrl(), getMetadata().isSurah());
                if (!mCallbacks.contains(cb))
                    mCallbacks.add(cb);
            }
        }

        @Override
        public void unregisterCallback(IPlaybackCallback cb) throws RemoteException {
            if (cb != null) {
                if (mCallbacks.contains(cb))
                    mCallbacks.remove(cb);
            }
        }

        @Override
        public void play() {
            // A player that pause() left paused resumes where it stopped, while what was selected
            // then is still selected.
            if (mediaPlayer == pausedPlayer && selection().equals(pausedSelection)) {
                // Clearing the marker makes a resume happen once per pause; a second play with no
                // pause in between goes through the full restart path below.
                pausedPlayer = null;
                mediaPlayer.start();
                notifyStates(STATE_PLAYING);
                return;
            }
            // Plain play covers the whole surah again (memorize narrows it); surahs 1 and 9 start at 1.
            // Each new play repeats the range from the first round.
            Utils.currentRepetition = 1;
            // startAyah is not applied to the current position here. It is the value
            // AudioCompleted resets the position to once the range ends. Example: surah 2 gives 0,
            // the opening line, while surahs 1 and 9 give 1.
            startAyah = (SharedData.getInstance().getSelectedSurahNumber() == 1 || SharedData.getInstance().getSelectedSurahNumber() == 9) ? 1 : 0;
            // maxAyah is inclusive. playRecitation refuses a position above it, and AudioCompleted
            // treats passing it as the end of the range.
            maxAyah = QuranDatabase.getInstance(PlayBackService.this).getSelectedSurah(SharedData.getInstance().getSelectedSurahNumber()).getTotalAyat();
            playRecitation();
        }

        @Override
        public void pause() {
            handlePauseRequest();
        }

        @Override
        public void next() {
            handleNext();
        }

        @Override
        public void requestStatus() {
            notifyStates(getPlaybackState());
        }

        @Override
        public void memorize(int startPosition, int endPosition) {
            // Unlike play, memorize leaves currentRepetition and the selected position as they
            // are, so repetition counting continues from its current value.
            startAyah = startPosition;
            maxAyah = endPosition;
            playRecitation();
        }

        @Override
        public void seekTo(int position) throws RemoteException {
            // Seeking works only on a whole-surah file, where the position is in milliseconds. In
            // per-ayah mode the request is ignored.
            if (fullSurah && position <= mediaPlayer.getDuration())
                mediaPlayer.seekTo(position);
        }

        @Override
        public void previous() {
            handlePrevious();
        }
    };
    private int ayah = 0;
    private SharedData sharedData;
    private NotificationManagerCompat mNotifyMgr;
    private NotificationCompat.Builder mBuilder;

    /**
     * Looked up in onCreate and used there to seed maxAyah; later lookups go to the database
     * directly.
     */
    private Surah selectedSurah;
    /**
     * True while the current file is a whole-surah translation. It gates seekTo, the duration
     * report and position thread in onPrepared, and the isSurah flag in metadata. It is set before
     * prepare, so onPrepared sees it.
     */
    private boolean fullSurah;
    /**
     * Replaced by a new instance for each file. onPrepared, run and handleStopRequest act on
     * whichever player is current, so swapping it redirects them.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private MediaNotificationManager mMediaNotificationManager;
    private Bundle mSessionExtras;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, which
     * for a Service is the main thread.
     */
    private DelayedStopHandler mDelayedStopHandler = new DelayedStopHandler(this);
    /**
     * Used only to cancel the download notification when a download finishes.
     */
    private NotificationManager mNotifyManager;

    /**
     * Created in playRecitation; AudioCompleted formats file names with it, so playRecitation must
     * have run before any completion arrives.
     */
    private DecimalFormat nft;
    private boolean mServiceStarted = false;
    /**
     * Bounds of the ayah range being played: startAyah is where the position returns after the
     * range ends, maxAyah the last ayah played.
     */
    private int startAyah;
    private int maxAyah;
    /**
     * The player handlePauseRequest paused, and selection() at that moment.
     */
    private MediaPlayer pausedPlayer;
    /**
     * Compared with selection() in play; any change of surah, ayah, reciter, translator or
     * translation flag since the pause forces a full restart.
     */
    private String pausedSelection;

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same stub instance.
        return mBinder;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Context context = getApplicationContext();
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pi = PendingIntent.getActivity(context, 99 /*request code*/,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);


        // Owns the playback notification that playRecitation starts once a file or download is
        // under way.
        mMediaNotificationManager = new MediaNotificationManager(this);
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        selectedSurah = Utils.currentSurah;
        sharedData = SharedData.getInstance();
        QuranDatabase quranDatabase = QuranDatabase.getInstance(getApplicationContext());
        // Seeds maxAyah with the total ayat of the surah selected at creation, so playRecitation's
        // bound check works even before play or memorize sets a range.
        selectedSurah = quranDatabase.getSelectedSurah(SharedData.getInstance().getSelectedSurahNumber());
        maxAyah = selectedSurah.getTotalAyat();

        running = true;
    }

    /**
     * In-process variant of the binder method: it pushes only the current state, not metadata,
     * before adding the callback.
     */
    public void registerCallback(IPlaybackCallback cb) throws RemoteException {
        if (cb != null) {
            cb.playbackStateChanged(getPlaybackState());
            if (!mCallbacks.contains(cb))
                mCallbacks.add(cb);
        }
    }

    public void unregisterCallback(IPlaybackCallback cb) {
        if (cb != null) {
            if (mCallbacks.contains(cb))
                mCallbacks.remove(cb);
        }
    }

    /**
     * The try wraps the whole loop, so an exception from one listener ends delivery for the rest
     * of the list. Unlike the other notify methods, this one catches every Exception, not only
     * RemoteException.
     */
    private void notifyStates(int state) {
        try {
            for (IPlaybackCallback listener : mCallbacks) {
                if (listener != null)
                    listener.playbackStateChanged(state);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Sent from playRecitation after a file or download starts, and again from downloadCompleted
     * when whole-surah mode begins.
     */
    private void notifyMetaData(QuranMetaData data) {
        try {
            for (IPlaybackCallback listener : mCallbacks) {
                if (listener != null)
                    listener.playbackMetadataChanged(data.getSurah(), data.getReciter(), data.getArtUrl(), data.isSurah());
            }
        } catch (RemoteException e) {

        }
    }

    private void notifyDestroyed() {
        try {
            for (IPlaybackCallback listener : mCallbacks) {
                if (listener != null)
                    listener.sessionDestroyed();
            }
        } catch (RemoteException e) {

        }
    }

    /**
     * Called from onPrepared in per-ayah mode with the selected position, so position 0 reports
     * the opening line.
     */
    private void notifyAyah(int number) {
        try {
            for (IPlaybackCallback listener : mCallbacks) {
                if (listener != null)
                    listener.currentAyah(number);
            }
        } catch (RemoteException e) {

        }
    }

    /**
     * Carries the whole-surah file's duration in milliseconds, sent once from onPrepared.
     */
    private void notifyLength(int number) {
        try {
            for (IPlaybackCallback listener : mCallbacks) {
                if (listener != null)
                    listener.totalLength(number);
            }
        } catch (RemoteException e) {

        }
    }

    /**
     * Called from the position thread, so listeners receive these calls off the main thread.
     */
    private void notifyPosition(int number) {
        try {
            for (IPlaybackCallback listener : mCallbacks) {
                if (listener != null)
                    listener.currentPosition(number);
            }
        } catch (RemoteException e) {

        }
    }

    /**
     * A player that is not playing counts as paused only once its position is past 0. A player at
     * position 0, or no player at all, yields STATE_NONE.
     */
    public int getPlaybackState() {
        int state = STATE_NONE;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                state = STATE_PLAYING;
            else if (mediaPlayer.getCurrentPosition() > 0 && !mediaPlayer.isPlaying())
                state = STATE_PAUSED;
        }
        return state;
    }

    public int getPosition() {
        // Milliseconds into the current file.
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogHelper.i("LocalService", "Received start id " + startId + ": " + intent);
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private void startDownload() {
        // Downloads are started inside playRecitation itself, so this only delegates to it.
        playRecitation();
    }

    public void playRecitation() {
        // Plays only when recitation listening is on, nothing is playing and the position is
        // within maxAyah. Example: with maxAyah 7 and position 8, control goes to the else branch,
        // which posts the download_message notification instead.
        if ((SharedData.getInstance().isListenRecitation() && !mediaPlayer.isPlaying()) && SharedData.getInstance().getSelectedPosition() <= maxAyah) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.reset();

            // Pads integers to three digits for file names: 7 becomes "007" and 114 stays "114".
            nft = new DecimalFormat("#000.###");
            nft.setDecimalSeparatorAlwaysShown(false);
            // Whole-surah mode is chosen only for an audio translator that has no per-ayah files
            // while translation listening is on. Otherwise the reciter's per-ayah file plays, and
            // AudioCompleted inserts any per-ayah translation after it.
            if (SharedData.getInstance().getTranslater() != null && SharedData.getInstance().getTranslater().isAudio() && SharedData.getInstance().isListenTranslation() && !SharedData.getInstance().getTranslater().isHasAyahs()) {
                if (Utils.hasSurahAudio(SharedData.getInstance().getSelectedSurahNumber(), SharedData.getInstance().getTranslater().getId())) {
                    SurahAudioHandler surahAudioHandler = new SurahAudioHandler(this);
                    // Each file gets a fresh MediaPlayer, and the previous one is released. Its
                    // completion handler routes back into AudioCompleted, which picks the next step.
                    mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnCompletionListener(surahAudioHandler);
                    fullSurah = true;
                    playMediaFile(mediaPlayer, Utils.getSurahAudioPath(SharedData.getInstance().getSelectedSurahNumber(), SharedData.getInstance().getTranslater().getId()));
                } else {
                    // The last argument is the download type, echoed back to downloadCompleted.
                    QuranDownloadHandler downloadHandler = new QuranDownloadHandler(this, this, Utils.DOWNLOAD_SURAH);
                    // Example: surah 36 asks for "036" plus the extension. When the file arrives,
                    // downloadCompleted starts it in whole-surah mode.
                    downloadHandler.downloadFromUrl(nft.format(SharedData.getInstance().getSelectedSurahNumber()) + Utils.AUDIO_EXTENSION, SharedData.getInstance().getTranslater());
                }

            } else {
                // Cleared before prepare, so onPrepared reports the ayah number instead of
                // starting the position thread.
                fullSurah = false;
                int recitationId = SharedData.getInstance().getReciter().getId();
                // The local file is found by surah, position and reciter id; the same three values
                // build the path and, below, the download name.
                if (Utils.hasAyahAudio(SharedData.getInstance().getSelectedSurahNumber(), SharedData.getInstance().getSelectedPosition(), recitationId)) {
                    QuranAudioHandler quranAudioHandler = new QuranAudioHandler(this);
                    mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnCompletionListener(quranAudioHandler);

                    playMediaFile(mediaPlayer, Utils.getAyahAudioPath(SharedData.getInstance().getSelectedSurahNumber(), SharedData.getInstance().getSelectedPosition(), recitationId));
                } else {
                    // Example: surah 2, position 255 gives "002255" plus the extension.
                    // downloadCompleted then plays that position's file for the reciter.
                    final String name = nft.format(SharedData.getInstance().getSelectedSurahNumber()) + nft.format(SharedData.getInstance().getSelectedPosition()) + Utils.AUDIO_EXTENSION;
                    QuranDownloadHandler downloadHandler = new QuranDownloadHandler(this, this, Utils.DOWNLOAD_ARABIC);
                    downloadHandler.downloadFromUrl(name, SharedData.getInstance().getReciter());
                }
            }

            QuranDatabase quranDatabase = QuranDatabase.getInstance(this);
            Surah surah = quranDatabase.getSelectedSurah(SharedData.getInstance().getSelectedSurahNumber());
            // On the download path of whole-surah mode, fullSurah still holds its previous value
            // here; downloadCompleted sends fresh metadata once it sets the flag.
            QuranMetaData metaData = new QuranMetaData(surah.getEnglishName(), SharedData.getInstance().getReciter().getName(),
                    SharedData.getInstance().getReciter().getIconUrl(),fullSurah);

            notifyMetaData(metaData);
            // Started for both playing and downloading, so the notification appears before any
            // audio is ready.
            mMediaNotificationManager.startNotification();
        } else {

            // Refusal branch: no audio starts, and the download_message notification is posted
            // under mNotificationId.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, MediaNotificationManager.channel(this))
                    .setSmallIcon(R.drawable.ic_notifiication_disable_audio)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_launcher))
                    .setContentTitle(getString(R.string.download_message));
            mNotifyMgr = NotificationManagerCompat.from(this);
            mNotifyMgr.notify(mNotificationId, mBuilder.build());

        }

    }

    /**
     * prepare() is synchronous, and onPrepared starts playback. On failure the mediaPlayer field
     * is reset and clients get STATE_ERROR; every caller in this class passes that same field.
     */
    private void playMediaFile(MediaPlayer player, String path) {
        try {
            // The listener is attached before prepare, so onPrepared is this service's for every
            // file played this way.
            player.setOnPreparedListener(this);
            player.setDataSource(path);
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // Reset returns the field's player to the idle state, so getPlaybackState then reports
            // STATE_NONE.
            mediaPlayer.reset();
            notifyStates(STATE_ERROR);
        }
    }

    /**
     * Starting a new surah restarts repetition counting at 1.
     */
    private void moveNext(boolean hasNext) {
        Utils.currentRepetition = 1;
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.reset();
        // Advances one surah and wraps past the last: surah 5 becomes 6, and surah TOTAL_SURAHS
        // becomes 1. The position always becomes 1.
        if (SharedData.getInstance().getSelectedSurahNumber() < Utils.TOTAL_SURAHS) {
            SharedData.getInstance().setSelectedSurahNumber(SharedData.getInstance().getSelectedSurahNumber() + 1);
            SharedData.getInstance().setSelectedPosition(1);
            if (SharedData.getInstance().getSelectedSurahNumber() == 1 || SharedData.getInstance().getSelectedSurahNumber() == 9)
                SharedData.getInstance().setSelectedPosition(1);
        } else {
            SharedData.getInstance().setSelectedSurahNumber(1);
            SharedData.getInstance().setSelectedPosition(1);
        }

        if (SharedData.getInstance().getSelectedSurahNumber() == 9 || SharedData.getInstance().getSelectedSurahNumber() == 1)
            SharedData.getInstance().setSelectedPosition(1);
        else
            SharedData.getInstance().setSelectedPosition(1);

        // Only maxAyah follows the new surah; startAyah keeps the value from the last play or
        // memorize.
        maxAyah = QuranDatabase.getInstance(this).getSelectedSurah(SharedData.getInstance().getSelectedSurahNumber()).getTotalAyat();
        // With hasNext false only the selection and range change.
        if (hasNext)
            playRecitation();

    }

    @Override
    public void onPrepared(final MediaPlayer mp) {

        // Runs after the synchronous prepare in playMediaFile, so by this point the file is loaded
        // and playback begins at once.
        mp.start();
        notifyStates(STATE_PLAYING);

        if (fullSurah) {
            // Reads the field rather than mp; the two are the same player because every caller of
            // playMediaFile passes the field.
            notifyLength(mediaPlayer.getDuration());
            // Each whole-surah start begins a new thread; an older thread stops once the field no
            // longer holds the player it started with.
            PlayBackService.startThread(this);
        } else
            notifyAyah(SharedData.getInstance().getSelectedPosition());

    }

    /**
     * AUDIO_ARABIC means a reciter ayah ended, AUDIO_TRANSLATION a translation ayah ended, and
     * AUDIO_SURAH a whole-surah file ended.
     */
    @Override
    public void AudioCompleted(int type) {
        // In the reciter branch the position only advances when no per-ayah translation follows;
        // otherwise the translation plays next for the same ayah.
        if (type == Utils.AUDIO_ARABIC) {
            // When per-ayah translation is on, the same ayah is followed by its translation. The
            // position only advances when that translation completes as AUDIO_TRANSLATION.
            if (SharedData.getInstance().getTranslater() != null && SharedData.getInstance().isListenTranslation() && SharedData.getInstance().getTranslater().isHasAyahs()) {
                TranslationAudioHandler translationAudioHandler = new TranslationAudioHandler(this);
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(translationAudioHandler);

                // The translation file for the current ayah plays if it is on disk; otherwise it
                // is downloaded with DOWNLOAD_TRANSLATION, and downloadCompleted plays it.
                if (Utils.hasAyahAudio(SharedData.getInstance().getSelectedSurahNumber(), SharedData.getInstance().getSelectedPosition(), SharedData.getInstance().getTranslater().getId())) {
                    playMediaFile(mediaPlayer, Utils.getAyahAudioPath(SharedData.getInstance().getSelectedSurahNumber(), SharedData.getInstance().getSelectedPosition(), SharedData.getInstance().getTranslater().getId()));
                } else {
                    if (SharedData.getInstance().getSelectedSurahNumber() != 9 && SharedData.getInstance().getSelectedPosition() == 0) {
                        if (Utils.isBismallahDownloaded(SharedData.getmSharedData().getTranslater().getId())) {
                            playMediaFile(mediaPlayer, Utils.getAyahAudioPath(1, 1, SharedData.getInstance().getTranslater().getId()));
                        } else {
                            // Formats 1 twice, giving "001001" plus the extension, the name of
                            // surah 1 ayah 1's translation file.
                            final String name = nft.format(1L) + nft.format(1L) + Utils.AUDIO_EXTENSION;
                            QuranDownloadHandler downloadHandler = new QuranDownloadHandler(this, this, Utils.DOWNLOAD_TRANSLATION);
                            downloadHandler.downloadFromUrl(name, SharedData.getInstance().getTranslater());
                        }
                    } else {
                        final String name = nft.format(SharedData.getInstance().getSelectedSurahNumber()) + nft.format(SharedData.getInstance().getSelectedPosition()) + Utils.AUDIO_EXTENSION;
                        QuranDownloadHandler downloadHandler = new QuranDownloadHandler(this, this, Utils.DOWNLOAD_TRANSLATION);
                        downloadHandler.downloadFromUrl(name, SharedData.getInstance().getTranslater());
                    }
                }
            } else {
                QuranAudioHandler quranAudioHandler = new QuranAudioHandler(this);
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(quranAudioHandler);

                // Advances first, then plays or downloads the new position while it is within
                // maxAyah. Example: with maxAyah 7, ayah 6 ending leads to ayah 7, and ayah 7
                // ending leads to position 8 and the block below.
                SharedData.getInstance().setSelectedPosition(SharedData.getInstance().getSelectedPosition() + 1);
                if (SharedData.getInstance().getSelectedPosition() <= maxAyah) {
                    if (Utils.hasAyahAudio(SharedData.getInstance().getSelectedSurahNumber(), SharedData.getInstance().getSelectedPosition(), SharedData.getInstance().getReciter().getId())) {
                        playMediaFile(mediaPlayer, Utils.getAyahAudioPath(SharedData.getInstance().getSelectedSurahNumber(), SharedData.getInstance().getSelectedPosition(), SharedData.getInstance().getReciter().getId()));
                    } else {
                        final String name = nft.format(SharedData.getInstance().getSelectedSurahNumber()) + nft.format(SharedData.getInstance().getSelectedPosition()) + Utils.AUDIO_EXTENSION;
                        QuranDownloadHandler downloadHandler = new QuranDownloadHandler(this, this, Utils.DOWNLOAD_ARABIC);
                        downloadHandler.downloadFromUrl(name, SharedData.getInstance().getReciter());
                    }
                }
                if (SharedData.getInstance().getSelectedPosition() > maxAyah) {
                    // The position returns to startAyah before any next step, so a repetition
                    // starts the range again. moveNext then replaces it with 1 when continuous
                    // listening is on.
                    SharedData.getInstance().setSelectedPosition(startAyah);

                    // Continuous listening takes precedence over repetition. Example: with 3
                    // repetitions the counter goes from 1 to 2, then to 3, and at 3 the test
                    // fails, so the range plays three times before STATE_STOPPED. stopSelf does
                    // not end a service that still has bound clients.
                    handleStopRequest("Surah Completed");
                    if (SharedData.getInstance().isContinueListenting())
                        moveNext(true);
                    else if (Utils.currentRepetition < SharedData.getInstance().getNumberOfRepeatation())
                        doNextRepetiton();
                    else
                        notifyStates(STATE_STOPPED);
                }
            }
        } else if (type == Utils.AUDIO_TRANSLATION) {
            // After a translation ends the position advances to the next reciter ayah. Example:
            // the translation of ayah 4 ending leads to the reciter's ayah 5.
            QuranAudioHandler quranAudioHandler = new QuranAudioHandler(this);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(quranAudioHandler);

            SharedData.getInstance().setSelectedPosition(SharedData.getInstance().getSelectedPosition() + 1);
            if (SharedData.getInstance().getSelectedPosition() <= maxAyah) {
                if (Utils.hasAyahAudio(SharedData.getInstance().getSelectedSurahNumber(), SharedData.getInstance().getSelectedPosition(), SharedData.getInstance().getReciter().getId())) {
                    playMediaFile(mediaPlayer, Utils.getAyahAudioPath(SharedData.getInstance().getSelectedSurahNumber(), SharedData.getInstance().getSelectedPosition(), SharedData.getInstance().getReciter().getId()));
                } else {
                    final String name = nft.format(SharedData.getInstance().getSelectedSurahNumber()) + nft.format(SharedData.getInstance().getSelectedPosition()) + Utils.AUDIO_EXTENSION;
                    QuranDownloadHandler downloadHandler = new QuranDownloadHandler(this, this, Utils.DOWNLOAD_ARABIC);
                    downloadHandler.downloadFromUrl(name, SharedData.getInstance().getReciter());
                }
            }
            if (SharedData.getInstance().getSelectedPosition() > maxAyah) {
                SharedData.getInstance().setSelectedPosition(startAyah);
                handleStopRequest("Surah Completed");
                if (SharedData.getInstance().isContinueListenting())
                    moveNext(true);
                else if (Utils.currentRepetition < SharedData.getInstance().getNumberOfRepeatation())
                    doNextRepetiton();
                else
                    notifyStates(STATE_STOPPED);
            }
        } else if (type == Utils.AUDIO_SURAH) {
            // A whole-surah file has no position to advance or reset. The same next-surah, repeat
            // or stop choice follows directly.
            handleStopRequest("Surah Completed");
            if (SharedData.getInstance().isContinueListenting())
                moveNext(true);
            else if (Utils.currentRepetition < SharedData.getInstance().getNumberOfRepeatation())
                doNextRepetiton();
            else
                notifyStates(STATE_STOPPED);
        }
    }

    /**
     * Steps back one position, but undoes the step when it would go below the floor: below 0 in
     * surahs after the first, below 1 in surah 1. Example: surah 2 at position 0 goes to -1 and
     * back to 0, and nothing is replayed even if playback was just reset.
     */
    public void handlePrevious() {
        if (mediaPlayer.isPlaying())
            mediaPlayer.reset();
        SharedData.getInstance().setSelectedPosition(SharedData.getInstance().getSelectedPosition() - 1);

        if (SharedData.getInstance().getSelectedPosition() < 0 && SharedData.getInstance().getSelectedSurahNumber() > 1)
            SharedData.getInstance().setSelectedPosition(SharedData.getInstance().getSelectedPosition() + 1);
        else if (SharedData.getInstance().getSelectedPosition() <= 0 && SharedData.getInstance().getSelectedSurahNumber() == 1)
            SharedData.getInstance().setSelectedPosition(SharedData.getInstance().getSelectedPosition() + 1);
        else
            playRecitation();
    }

    /**
     * Steps forward, undoing the step past maxAyah. Example: with maxAyah 7, position 7 becomes 8,
     * goes back to 7 and plays nothing.
     */
    public void handleNext() {
        if (mediaPlayer.isPlaying())
            mediaPlayer.reset();
        SharedData.getInstance().setSelectedPosition(SharedData.getInstance().getSelectedPosition() + 1);

        if (SharedData.getInstance().getSelectedPosition() > maxAyah)
            SharedData.getInstance().setSelectedPosition(SharedData.getInstance().getSelectedPosition() - 1);
        else
            playRecitation();
    }

    /**
     * Increments the repetition count before replaying, which AudioCompleted compares with
     * getNumberOfRepeatation. Surah 1 has no position 0, so that case is moved to 1.
     */
    private void doNextRepetiton() {
        Utils.currentRepetition++;
        if (SharedData.getInstance().getSelectedSurahNumber() <= 0)
            SharedData.getInstance().setSelectedSurahNumber(1);

        if (SharedData.getInstance().getSelectedSurahNumber() == 1 && SharedData.getInstance().getSelectedPosition() == 0)
            SharedData.getInstance().setSelectedPosition(1);
        playRecitation();
    }

    @Override
    public void downloadCompleted(int type) {

        // The download_message notification, if shown, goes once the file is here.
        if (mNotifyManager != null)
            mNotifyManager.cancel(mNotificationId);

        // Types match the ones passed to QuranDownloadHandler. DOWNLOAD_SURAH switches to
        // whole-surah mode, just as playRecitation does.
        if (type == Utils.DOWNLOAD_ARABIC) {
            // Plays the reciter file for the current surah and position, which rely on the
            // selection staying unchanged while the download ran.
            QuranAudioHandler quranAudioHandler = new QuranAudioHandler(this);
            if (mediaPlayer != null)
                mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(quranAudioHandler);
            playMediaFile(mediaPlayer, Utils.getAyahAudioPath(SharedData.getInstance().getSelectedSurahNumber(), SharedData.getInstance().getSelectedPosition(), SharedData.getInstance().getReciter().getId()));
        } else if (type == Utils.DOWNLOAD_TRANSLATION) {
            TranslationAudioHandler translationAudioHandler = new TranslationAudioHandler(this);
            if (mediaPlayer != null)
                mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(translationAudioHandler);
            // Position 0 outside surah 9 is the opening line, whose translation file is surah 1 ayah 1's.
            boolean openingLine = SharedData.getInstance().getSelectedSurahNumber() != 9 && SharedData.getInstance().getSelectedPosition() == 0;
            playMediaFile(mediaPlayer, openingLine ? Utils.getAyahAudioPath(1, 1, SharedData.getInstance().getTranslater().getId())
                    : Utils.getAyahAudioPath(SharedData.getInstance().getSelectedSurahNumber(), SharedData.getInstance().getSelectedPosition(), SharedData.getInstance().getTranslater().getId()));
        } else if (type == Utils.DOWNLOAD_SURAH) {
            SurahAudioHandler surahAudioHandler = new SurahAudioHandler(this);
            if (mediaPlayer != null)
                mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(surahAudioHandler);
            fullSurah = true;
            // Metadata is sent again because playRecitation reported it before fullSurah was set
            // on the download path.
            notifyMetaData(getMetadata());
            playMediaFile(mediaPlayer, Utils.getSurahAudioPath(SharedData.getInstance().getSelectedSurahNumber(), SharedData.getInstance().getTranslater().getId()));
        }
    }

    @Override
    public void onDestroy() {
        LogHelper.d(TAG, "onDestroy");


        // handleStopRequest queues a delayed stop message; the removeCallbacksAndMessages below
        // must come after it to cancel that message.
        handleStopRequest(null);
        running = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        // The field is null after this, so nothing can be played through this instance afterwards.
        mediaPlayer = null;
        mCallbacks.clear();
        // Service is being killed, so make sure we release our resources
        mDelayedStopHandler.removeCallbacksAndMessages(null);


        super.onDestroy();
    }

    public static Thread startThread(Runnable runnable) {
        // A plain thread with no name or priority set; onPrepared does not keep the returned
        // reference.
        Thread t = new Thread() {
            @Override
            public void run() {
                runnable.run();
            }
        };
        t.start();

        return t;
    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onPlaybackStatusChanged(int state) {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onMetadataChanged(String mediaId) {

    }

    @Override
    public void run() {
        // The duration is read once. The loop ends when the position reaches it, when another
        // player takes this one's place, or on any exception, such as the player being released.
        if (mediaPlayer != null && fullSurah) {

            // Snapshot of the current player; the loop compares it with the field on each pass to
            // notice a player swap.
            MediaPlayer player = mediaPlayer;
            int currentPosition = mediaPlayer.getCurrentPosition();
            int total = mediaPlayer.getDuration();

            // Report the playback position about every two seconds until the surah ends
            while (currentPosition < total && player == mediaPlayer) {
                try {
                    currentPosition = mediaPlayer.getCurrentPosition();

                    notifyPosition(mediaPlayer.getCurrentPosition());
                    Thread.sleep(1000);

                } catch (Exception e) {
                    // The finally block still runs first, so the thread sleeps one more second
                    // before it ends.
                    return;
                } finally {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * The surah, ayah, reciter and translator selected now, and whether translation is listened to.
     */
    private String selection() {
        SharedData data = SharedData.getInstance();
        // Example: surah 2, position 5, reciter id 3, no translator, translation off gives
        // "2/5/3/0/false".
        return data.getSelectedSurahNumber() + "/" + data.getSelectedPosition() + "/" + data.getReciter().getId()
                + "/" + (data.getTranslater() == null ? 0 : data.getTranslater().getId()) + "/" + data.isListenTranslation();
    }

    public void handlePauseRequest() {
        // The paused player and selection are recorded right after the pause, so play can tell
        // later whether resuming is still valid.
        mediaPlayer.pause();
        pausedPlayer = mediaPlayer;
        pausedSelection = selection();
        notifyStates(STATE_PAUSED);
        // Reset the delayed stop handler, so after STOP_DELAY it will be executed again,
        // potentially stopping the service.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mDelayedStopHandler.sendEmptyMessageDelayed(0, STOP_DELAY);
    }

    /**
     * stopSelf runs at once. The delayed message is a second attempt that the handler skips if the
     * player is playing again by then. Only a playing player is stopped: a new one that was never
     * prepared reports an error to its completion handler when stopped.
     */
    private void handleStopRequest(String withError) {
        if (mediaPlayer.isPlaying())
            mediaPlayer.stop();

        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mDelayedStopHandler.sendEmptyMessageDelayed(0, STOP_DELAY);
        // Clients get STATE_STOPPED here even when AudioCompleted goes straight on to the next
        // surah or repetition.
        notifyStates(STATE_STOPPED);
        stopSelf();
        mServiceStarted = false;
    }

    /**
     * Built fresh from the database and current selection on each call; isSurah reflects fullSurah
     * at that moment.
     */
    public QuranMetaData getMetadata() {
        QuranDatabase quranDatabase = QuranDatabase.getInstance(this);
        Surah surah = quranDatabase.getSelectedSurah(SharedData.getInstance().getSelectedSurahNumber());
        return new QuranMetaData(surah.getEnglishName(), SharedData.getInstance().getReciter().getName(),
                SharedData.getInstance().getReciter().getIconUrl(), fullSurah);
    }


    /**
     * A simple handler that stops the service if the media player is not playing
     */
    private static class DelayedStopHandler extends Handler {
        /**
         * A weak reference, so a pending delayed message does not keep a destroyed service alive.
         */
        private final WeakReference<PlayBackService> mWeakReference;

        private DelayedStopHandler(PlayBackService service) {
            mWeakReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayBackService quranPlayBackService = mWeakReference.get();
            // Nothing happens if the service has been collected or its player field is null, as it
            // is after onDestroy.
            if (quranPlayBackService != null && quranPlayBackService.mediaPlayer != null) {
                if (quranPlayBackService.mediaPlayer.isPlaying()) {
                    LogHelper.d(TAG, "Ignoring delayed stop since the media player is in use.");
                    return;
                }
                LogHelper.d(TAG, "Stopping service with delay handler.");
                quranPlayBackService.stopSelf();
                quranPlayBackService.mServiceStarted = false;
            }
        }
    }

}
