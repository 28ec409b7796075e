/*
 * Tests of recitation playback that serve audio from a LocalFileServer over a temporary folder.
 * ShadowMediaPlayer stands in for decoding and reports every source as LENGTH long. played records
 * every data source given to a player, in order, and players records every MediaPlayer created.
 * hears consumes played one entry at a time through heard, so each test checks the exact sequence
 * of files. The main looper is paused, so time moves only when a test idles it; ends advances it
 * past one file to finish the current track.
 */
package com.belsavik.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belsavik.library.model.QuranReader;
import com.belsavik.library.model.SharedData;
import com.belsavik.library.stubs.LocalFileServer;
import com.belsavik.library.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Recitation playback, memorize and surah download, against the local file server (stubs/). */
public class PlaybackTest extends AppTestSupport {
    /** Every file plays 1:05 on the shadow player. */
    private static final int LENGTH = 65000;

    /**
     * The rule deletes this folder after each test, taking the hosted files with it.
     */
    @Rule
    public TemporaryFolder hosts = new TemporaryFolder();
    private LocalFileServer server;
    private final List<DataSource> played = new ArrayList<>();
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * How many entries of played the test has already matched.
     */
    private int heard;
    private MainActivity reader;
    private TableOfContentActivity toc;

    @Before
    public void serve() throws Exception {
        server = LocalFileServer.start(hosts.getRoot(), 0);
        // Called when a player is given a source: it records the source and reports LENGTH with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                played.add(source);
                return new ShadowMediaPlayer.MediaInfo(LENGTH, 0);
            }
        });
        // Like a device, a call in a state that does not allow it reports an error to the player's listeners.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
                // Kept so tests can check that replaced players were released.
                players.add(player);
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Puts a few bytes on the file server at each of the reader's files. */
    private void host(QuranReader reader, String... files) throws Exception {
        // Each file is stored under its URL's host and path, e.g. the reader's url plus
        // "001001.mp3".
        for (String name : files) {
            URL u = new URL(reader.getUrl() + name);
            File file = new File(hosts.getRoot(), u.getHost() + u.getPath());
            file.getParentFile().mkdirs();
            // Three bytes are enough because the shadow player never decodes them.
            Files.write(file.toPath(), new byte[]{1, 2, 3});
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background downloads and their answers on the main thread run for a moment. */
    private void pump() throws InterruptedException {
        // The sleep lets download threads make real progress; idle then delivers what they posted.
        Thread.sleep(50);
        idle();
    }

    /** Waits until the next file the player starts is path (downloaded here first if needed). */
    private void hears(String path) throws Exception {
        // Up to 100 pumps (about 5 s) for a new source. The file must also exist locally, so it
        // was saved before it was played; the match then advances heard.
        for (int i = 0; i < 100 && played.size() <= heard; i++) pump();
        assertTrue(path, played.size() > heard && new File(path).isFile());
        assertEquals(DataSource.toDataSource(path), played.get(heard++));
        idle();
    }

    /**
     * Tests use reader id 5 for the recitation and 41 for the per-ayah translation.
     */
    private void hears(int surah, int ayah, int readerId) throws Exception {
        hears(Utils.getAyahAudioPath(surah, ayah, readerId));
    }

    /** The playing file ends. */
    private void ends() {
        // The clock advances 10 ms past LENGTH so the player's completion fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LENGTH + 10));
    }

    /** Opens the surah from the table of contents (scrolled to it); waits for the reader's server check to answer. */
    private void open(int surah) throws Exception {
        toc = launchToTableOfContent();
        ListView surahs = (ListView) toc.findViewById(R.id.tocSurahList);
        // Scrolls the row into view, since performItemClick needs its child view: surah 113 with
        // first visible position 110 is child 2.
        surahs.setSelection(surah - 1);
        idle();
        surahs.performItemClick(surahs.getChildAt(surah - 1 - surahs.getFirstVisiblePosition()), surah - 1, surah - 1);
        reader = startNext(toc, MainActivity.class);
        // Gives up after 100 pumps and carries on.
        for (int i = 0; i < 100 && data().getReciter().getIconUrl() == null; i++) pump();
    }

    /**
     * Reads from the table of contents, where the player controls live.
     */
    private String text(int id) {
        return ((TextView) toc.findViewById(id)).getText().toString();
    }

    private void fab() {
        reader.findViewById(R.id.fab_play).performClick();
    }

    /**
     * The drawable's source resource tells play from pause.
     */
    private int fabIcon() {
        return shadowOf(((ImageButton) reader.findViewById(R.id.fab_play)).getDrawable()).getCreatedFromResId();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private SharedData data() {
        return SharedData.getInstance();
    }

    @Test
    public void fabDownloadsPlaysAndMovesOn() throws Exception {
        open(1);
        data().setListenTranslation(false);
        host(data().getReciter(), "001001.mp3", "001002.mp3", "001003.mp3");
        reader.getPlaybackStatus();
        assertEquals(R.mipmap.ic_fab_play, fabIcon());
        fab();
        // With translation off, only recitation files play, starting at ayah 1.
        hears(1, 1, 5);
        assertEquals(R.mipmap.ic_fab_pause, fabIcon());
        ends();
        hears(1, 2, 5);
        // every player but the one playing is released
        for (MediaPlayer player : players.subList(0, players.size() - 1))
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // Gathers the title and text of every notification; one must show surah 1 and the reciter.
        String shown = "";
        for (Notification n : notifications().getAllNotifications())
            shown += n.extras.get(Notification.EXTRA_TITLE) + "/" + n.extras.get(Notification.EXTRA_TEXT) + ";";
        assertTrue(shown, shown.contains("Al-Fatihah/" + data().getReciter().getName() + ";"));
        // Plays 20 s of ayah 2 and then pauses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        fab();
        assertEquals(R.mipmap.ic_fab_play, fabIcon());
        // play resumes the paused ayah where it stopped
        fab();
        assertEquals(R.mipmap.ic_fab_pause, fabIcon());
        // Resuming must not load a new source, and must continue from at least 20 s.
        assertEquals(heard, played.size());
        assertTrue(players.get(players.size() - 1).getCurrentPosition() >= 20000);
        // Pauses again so the context menu starts playback afresh.
        fab();
        // the context menu's Play (its first item) plays the pressed ayah
        ((RecyclerView) reader.findViewById(R.id.mainAyatListview)).findViewHolderForAdapterPosition(3).itemView.performLongClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        hears(1, 3, 5);
    }

    @Test
    public void translationAudio() throws Exception {
        open(113);
        QuranReader english = data().getTranslater();
        host(data().getReciter(), "113000.mp3", "113001.mp3");
        host(english, "001001.mp3", "113001.mp3");
        fab();
        // the opening line's translation is surah 1 ayah 1's, downloaded on first use
        hears(113, 0, 5);
        ends();
        // Translation files use reader id 41 and follow each recitation: 113:0, 1:1, 113:1, then
        // 113:1 again.
        hears(1, 1, 41);
        ends();
        hears(113, 1, 5);
        ends();
        hears(113, 1, 41);
        fab();
        // Whole-surah translation (Settings' second translator), played from the controls.
        QuranReader surahTranslation = SettingsActivity.readXML(app.getResources().openRawResource(R.raw.translaters), false).get(1);
        data().setTranslater(surahTranslation);
        host(surahTranslation, "113.mp3");
        toc.findViewById(R.id.play_pause).performClick();
        // A whole-surah file (id 42) hides next and shows the 65000 ms LENGTH as 00:01:05.
        hears(Utils.getSurahAudioPath(113, 42));
        assertEquals(View.GONE, toc.findViewById(R.id.next).getVisibility());
        assertEquals("00:01:05", text(R.id.endText));
        SeekBar bar = (SeekBar) toc.findViewById(R.id.player_seekBar);
        // A user seek to 61000 ms must show 00:01:01 once the position update reaches the screen.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 61000, true);
        for (int i = 0; i < 100 && !text(R.id.startText).equals("00:01:01"); i++) pump();
        assertEquals("00:01:01", text(R.id.startText));
        // Advancing a full LENGTH from 61 s passes the end, and the FAB returns to play.
        ends();
        assertEquals(R.mipmap.ic_fab_play, fabIcon());
        // back to per-ayah audio: the controls show previous and next again
        data().setTranslater(english);
        fab();
        hears(113, 1, 5);
        // Per-ayah audio brings the next button back.
        assertEquals(View.VISIBLE, toc.findViewById(R.id.next).getVisibility());
    }

    @Test
    public void repeatsThenContinuesToNextSurah() throws Exception {
        open(1);
        data().setListenTranslation(false);
        // With 2 repetitions, each FAB press plays ayahs 1 to 7 twice and then stops.
        data().setNumberOfRepeatation(2);
        // "00100" + ayah only works for one-digit ayahs: 001001 to 001007, and 002001 to 002008
        // below.
        for (int ayah = 1; ayah <= 7; ayah++) host(data().getReciter(), "00100" + ayah + ".mp3");
        for (int ayah = 1; ayah <= 8; ayah++) host(data().getReciter(), "00200" + ayah + ".mp3");
        for (int play = 0; play < 2; play++) { // every play repeats the range
            fab();
            for (int round = 0; round < 2; round++) {
                for (int ayah = 1; ayah <= 7; ayah++) {
                    hears(1, ayah, 5);
                    ends();
                }
            }
            assertEquals(R.mipmap.ic_fab_play, fabIcon());
        }
        // With continue on, surah 1 plays once and then surah 2 follows, which also becomes the
        // selected surah.
        data().setContinueListenting(true);
        fab();
        for (int ayah = 1; ayah <= 7; ayah++) {
            hears(1, ayah, 5);
            ends();
        }
        hears(2, 1, 5);
        assertEquals(2, data().getSelectedSurahNumber());
        // Ayahs 2 to 8 show that surah 2 uses its own length, not surah 1's 7 ayahs.
        for (int ayah = 2; ayah <= 8; ayah++) { // past the length of surah 1
            ends();
            hears(2, ayah, 5);
        }
    }

    @Test
    public void memorizePlaysTheRangeAndRepeatsIt() throws Exception {
        open(1);
        data().setListenTranslation(false);
        data().setNumberOfRepeatation(2);
        // Only ayahs 2 and 3 are hosted, matching the range picked below.
        host(data().getReciter(), "001002.mp3", "001003.mp3");
        shadowOf(reader).clickMenuItem(R.id.menu_memorize);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.startnumberPicker)).setValue(2);
        ((NumberPicker) dialog.findViewById(R.id.numberPicker)).setValue(3);
        dialog.findViewById(R.id.repeatButtonOk).performClick();
        for (int round = 0; round < 2; round++) {
            hears(1, 2, 5);
            ends();
            hears(1, 3, 5);
            ends();
        }
        // Two ayahs twice gives 4 sources in all; nothing outside the range was loaded.
        assertEquals(4, played.size());
        assertEquals(R.mipmap.ic_fab_play, fabIcon());
    }

    @Test
    public void controlsReachTheServiceAndShowWhatPlays() throws Exception {
        open(1);
        data().setListenTranslation(false);
        QuranReader qari = data().getReciter();
        host(qari, "001001.mp3", "001002.mp3");
        URL icon = new URL(qari.getIconUrl());
        File png = new File(hosts.getRoot(), icon.getHost() + icon.getPath());
        png.getParentFile().mkdirs();
        // A real 4 by 4 PNG at the icon URL gives AlbumArtCache a decodable bitmap for the album
        // art.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        toc.findViewById(R.id.play_pause).performClick();
        hears(1, 1, 5);
        assertEquals("Al-Fatihah", text(R.id.title));
        assertEquals(qari.getName(), text(R.id.artist));
        assertEquals(R.drawable.ic_menu_next, shadowOf(((ImageButton) toc.findViewById(R.id.next)).getDrawable()).getCreatedFromResId());
        toc.findViewById(R.id.next).performClick();
        hears(1, 2, 5);
        // Previous loads ayah 1 again as a new source.
        toc.findViewById(R.id.previous).performClick();
        hears(1, 1, 5);
        // A second press on play_pause pauses.
        toc.findViewById(R.id.play_pause).performClick();
        assertEquals(R.mipmap.ic_fab_play, fabIcon());
        ImageView art = (ImageView) toc.findViewById(R.id.album_art);
        // The art arrives asynchronously, so this pumps up to 100 times for it.
        for (int i = 0; i < 100 && art.getDrawable() == null; i++) pump();
        assertTrue(art.getDrawable() != null);
    }

    @Test
    public void downloadSurahOnceAtATime() throws Exception {
        open(1);
        for (int ayah = 0; ayah <= 7; ayah++) {
            host(data().getReciter(), "00100" + ayah + ".mp3");
            // Ayah 0's translation file is 001001, so surah 1's translator needs files 1 to 7.
            host(data().getTranslater(), "00100" + Math.max(ayah, 1) + ".mp3");
        }
        shadowOf(reader).clickMenuItem(R.id.menu_download_surah);
        Intent start = shadowOf(app).getNextStartedService();
        // The started service is created and run by hand, since Robolectric does not start it.
        Robolectric.buildService(SurahDownloadService.class, start).create().startCommand(0, 1);
        // A second request while the download runs must only show the already-running dialog.
        shadowOf(reader).clickMenuItem(R.id.menu_download_surah);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.service_already_running), message.getText().toString());
        // Waits up to 200 pumps (about 10 s) for the service to clear the running flag.
        for (int i = 0; i < 200 && Utils.SURAH_SERVICE_RUNNING; i++) pump();
        for (int ayah = 1; ayah <= 7; ayah++)
            assertTrue(new File(Utils.getAyahAudioPath(1, ayah, 5)).isFile() && new File(Utils.getAyahAudioPath(1, ayah, 41)).isFile());
        // Notification 112 reports completion.
        assertEquals(app.getString(R.string.download_completed), notifications().getNotification(112).extras.get(Notification.EXTRA_TEXT));
    }
}
