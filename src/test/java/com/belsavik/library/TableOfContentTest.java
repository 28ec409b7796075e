/*
 * Walks the launcher flow with Robolectric, from splash to table of contents and on to the reader,
 * bookmarks, notes and sign-in screens, using the base class's launch and startNext helpers. Tests
 * seed the database or SharedData, click rows or menu items, and check which activity was started
 * and what SharedData now selects. The bookmark and note tests share listShowsAndOpens and differ
 * only in menu item, screen class and row view ids.
 */
package com.belsavik.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.library.db.QuranDatabase;
import com.belsavik.library.model.Parah;
import com.belsavik.library.model.SharedData;
import com.belsavik.socialnetwork.SignInActivity;
import com.google.gson.Gson;

import org.junit.Test;

import java.io.FileOutputStream;

/** Splash, table of contents, its menu, and the bookmarks and notes lists. */
public class TableOfContentTest extends AppTestSupport {

    /**
     * Surah 1 has 7 ayahs, so surah 2 ayah 5 has global id 7 + 5 = 12.
     */
    private static final int BAQARAH_5 = 7 + 5; // global id of surah 2, ayah 5

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void splashWaitsUntilTouchedThenOpensTheTableOfContent() throws Exception {
        SplashActivity splash = launch();
        // After 300 ms nothing has started and the splash is still open, so elapsed time alone
        // does not move it on.
        Thread.sleep(300);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());
        long now = SystemClock.uptimeMillis();
        splash.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        startNext(splash, TableOfContentActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheSplashLeavesTheAppClosed() throws Exception {
        SplashActivity splash = launch();
        // Back finishes the splash; a touch afterwards, followed by 500 ms and an idle looper,
        // must still start nothing.
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        long now = SystemClock.uptimeMillis();
        splash.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void listsSurahsAndParahsAndASurahTapOpensTheReader() throws Exception {
        TableOfContentActivity toc = launchToTableOfContent();
        ListView surahs = (ListView) toc.findViewById(R.id.tocSurahList);
        ListView parahs = (ListView) toc.findViewById(R.id.tocParahList);
        assertEquals(114, surahs.getAdapter().getCount());
        assertEquals(30, parahs.getAdapter().getCount());
        // Row 1 is the second surah; getChildAt needs the rows to be laid out, which the launch
        // has already done.
        assertEquals("Al-Baqarah", text(surahs.getChildAt(1), R.id.parahText));

        shadowOf(surahs).performItemClick(1);
        MainActivity reader = startNext(toc, MainActivity.class);
        // List position 1 maps to surah number 2, because surah numbers start at 1.
        assertEquals(2, SharedData.getInstance().getSelectedSurahNumber());
        assertEquals("Surah : Al-Baqarah", text(reader.getWindow().getDecorView(), R.id.mainVerseNumberText));
    }

    @Test
    public void aParahTapOpensTheReaderAtItsFirstAyah() throws Exception {
        TableOfContentActivity toc = launchToTableOfContent();
        toc.findViewById(R.id.tocParahButton).performClick();
        // Idling after the button click lets the switch to the parah list take effect before its
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        ListView parahs = (ListView) toc.findViewById(R.id.tocParahList);
        assertEquals(View.VISIBLE, parahs.getVisibility());
        // The expected surah and ayah come from the same database query that backs the list;
        // position 2 gives parah number 3.
        Parah third = QuranDatabase.getInstance(app).getAllParahs().get(2);
        shadowOf(parahs).performItemClick(2);
        startNext(toc, MainActivity.class);
        assertEquals(third.getSurah(), SharedData.getInstance().getSelectedSurahNumber());
        assertEquals(third.getAyah(), SharedData.getInstance().getSelectedPosition());
        assertEquals(3, SharedData.getInstance().getSelectedParahNumber());
    }

    @Test
    public void menuReachesBookmarksNotesAndSignIn() throws Exception {
        TableOfContentActivity toc = launchToTableOfContent();
        int[] items = {R.id.toc_menu_bookmarks, R.id.toc_menu_notes, R.id.toc_menu_sign_in};
        Class<?>[] screens = {BookmarksListActivity.class, NotesListActivity.class, SignInActivity.class};
        // Each click must report that it was handled, and getNextStartedActivity consumes the
        // intent, so each pass sees only its own screen.
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(toc).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(),
                    shadowOf(toc).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Opens the list from the menu; checks the row of surah 2 ayah 5, taps it and checks the reader. */
    private void listShowsAndOpens(TableOfContentActivity toc, int menuItem, Class<? extends BaseActivity> screen, int nameId, int numberId) throws Exception {
        shadowOf(toc).clickMenuItem(menuItem);
        BaseActivity list = startNext(toc, screen);
        // The seeded surah 2 ayah 5 entry is expected at adapter position 1.
        View row = ((RecyclerView) list.findViewById(R.id.tocRecyclerView)).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Al-Baqarah", text(row, nameId));
        assertEquals("Ayah 5", text(row, numberId));
        // Only the notes row carries the note text, shown behind a "Notes: " prefix.
        if (screen == NotesListActivity.class) assertEquals("Notes: patience", text(row, R.id.noteText));
        row.performClick();
        startNext(list, MainActivity.class);
        assertEquals(2, SharedData.getInstance().getSelectedSurahNumber());
        assertEquals(5, SharedData.getInstance().getSelectedPosition());
        // After opening the reader at surah 2 ayah 5, the list screen finishes itself.
        assertTrue(list.isFinishing());
    }

    @Test
    public void bookmarksListShowsTheBookmarkAndOpensIt() throws Exception {
        TableOfContentActivity toc = launchToTableOfContent();
        QuranDatabase.getInstance(app).updateBookmark(BAQARAH_5, true);
        listShowsAndOpens(toc, R.id.toc_menu_bookmarks, BookmarksListActivity.class,
                R.id.bookmarkSurahNameText, R.id.bookmarkAyatNumberText);
    }

    @Test
    public void notesListShowsTheNoteAndOpensIt() throws Exception {
        TableOfContentActivity toc = launchToTableOfContent();
        QuranDatabase.getInstance(app).updateNote(BAQARAH_5, "patience");
        listShowsAndOpens(toc, R.id.toc_menu_notes, NotesListActivity.class,
                R.id.notesSurahNameText, R.id.noteAyatNumberText);
    }

    @Test
    public void savedAppDataHoldsAfterARestart() throws Exception {
        launchToTableOfContent();
        SharedData.getInstance().setFontSize(33);
        SharedData.getInstance().setNumberOfRepeatation(7);
        // as SettingsActivity.saveData writes it
        FileOutputStream out = app.openFileOutput("AppData", 0);
        out.write(new Gson().toJson(SharedData.getInstance()).getBytes());
        out.close();

        // With the singletons cleared, the relaunch must reload font size 33 and repeat count 7
        // from the file; reciter id 5 is unchanged from the start.
        SharedData.setmSharedData(null);
        QuranDatabase.setInstance(null);
        launchToTableOfContent();
        assertEquals(33, SharedData.getInstance().getFontSize());
        assertEquals(7, SharedData.getInstance().getNumberOfRepeatation());
        assertEquals(5, SharedData.getInstance().getReciter().getId());
    }
}
