package com.belsavik.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belsavik.library.db.QuranDatabase;
import com.belsavik.library.model.Ayah;
import com.belsavik.library.model.SharedData;
import com.belsavik.library.util.Utils;
import com.belsavik.library.view.FastScroller;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The reading screen (MainActivity), opened from the table of contents as a user does. */
public class ReadingTest extends AppTestSupport {

    private MainActivity reader;

    /** Launches the app and taps surah {@code surah} in the table of contents. */
    private MainActivity open(int surah) throws InterruptedException {
        TableOfContentActivity toc = launchToTableOfContent();
        ListView list = (ListView) toc.findViewById(R.id.tocSurahList);
        shadowOf(list).performItemClick(surah - 1);
        reader = startNext(toc, MainActivity.class);
        idle();
        return reader;
    }

    /** Lets a second pass with the screen drawing its frames (drawer slides run on them). */
    private void idle() {
        View decor = reader.getWindow().getDecorView();
        Canvas screen = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(screen);
        }
    }

    private View row(int ayah) {
        RecyclerView list = (RecyclerView) reader.findViewById(R.id.mainAyatListview);
        return list.findViewHolderForAdapterPosition(ayah).itemView;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Long-presses the row of {@code ayah} and picks {@code title} in its context menu. */
    private void contextItem(int ayah, int title) {
        row(ayah).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getTitle().equals(reader.getString(title))) {
                shadowOf(items).performItemClick(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + reader.getString(title));
    }

    @Test
    public void readingShowsTheSurahAndItsDrawersFastScrollerAndSeekBarNavigate() throws Exception {
        open(2);
        Ayah first = QuranDatabase.getInstance(app).getAyatsOfOneSurah(2).get(0);
        assertEquals(first.getArabicText(), text(row(1), R.id.rowAyatArabicText));
        assertEquals(first.getTranslation(), text(row(1), R.id.rowTranslationText1));
        assertEquals("Surah : Al-Baqarah", text(reader.getWindow().getDecorView(), R.id.mainVerseNumberText));
        assertEquals("Juz : 1", text(reader.getWindow().getDecorView(), R.id.mainJuzNumberText));

        DrawerLayout drawers = (DrawerLayout) reader.findViewById(R.id.drawer_layout);
        reader.findViewById(R.id.top_title_surah).performClick();
        idle();
        View surahDrawer = reader.findViewById(R.id.right_drawer);
        assertTrue(drawers.isDrawerOpen(surahDrawer));
        ((RecyclerView) surahDrawer).findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();
        assertFalse(drawers.isDrawerOpen(surahDrawer));
        assertEquals(QuranDatabase.getInstance(app).getAyatsOfOneSurah(3).get(0).getArabicText(),
                text(row(1), R.id.rowAyatArabicText));

        reader.findViewById(R.id.top_title_parah).performClick();
        idle();
        RecyclerView parahDrawer = (RecyclerView) reader.findViewById(R.id.left_drawer);
        assertTrue(drawers.isDrawerOpen(parahDrawer));
        parahDrawer.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(1, SharedData.getInstance().getSelectedSurahNumber());
        assertEquals(QuranDatabase.getInstance(app).getAyatsOfOneSurah(1).get(0).getArabicText(),
                text(row(1), R.id.rowAyatArabicText));

        FastScroller scroller = (FastScroller) reader.findViewById(R.id.fastscroller);
        TextView bubble = (TextView) scroller.getChildAt(0);
        float x = scroller.getWidth() - 2;
        touch(scroller, MotionEvent.ACTION_DOWN, x, 0);
        touch(scroller, MotionEvent.ACTION_MOVE, x, scroller.getHeight() / 2f);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("4", bubble.getText().toString());
        touch(scroller, MotionEvent.ACTION_UP, x, scroller.getHeight() / 2f);
        assertEquals(View.INVISIBLE, bubble.getVisibility());

        SeekBar bar = (SeekBar) reader.findViewById(R.id.mainSurahSeekBar);
        View panel = reader.findViewById(R.id.mainAyahInfoPanel);
        float y = bar.getHeight() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() - 10, y);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(text(panel, R.id.ayahInfoText).startsWith("AYAH\n"));
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() - 10, y);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void contextMenuBookmarksTheAyah() throws Exception {
        open(2);
        contextItem(3, R.string.add_bookmark);
        Ayah marked = QuranDatabase.getInstance(app).getBookmarksList().get(0);
        assertEquals(2, marked.getSurahNumber());
        assertEquals(3, marked.getNumber());
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.rowBookmarkImage).getVisibility());
        contextItem(3, R.string.remove_bookmark);
        assertTrue(QuranDatabase.getInstance(app).getBookmarksList().isEmpty());
    }

    @Test
    public void notesDialogSavesTheNote() throws Exception {
        open(2);
        contextItem(2, R.string.add_notes_message);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.mainNotesEditText)).setText("read again");
        dialog.findViewById(R.id.mainNotesButtonSave).performClick();
        idle();
        assertEquals("read again", QuranDatabase.getInstance(app).getNotesList().get(0).getNotes());
        assertEquals("Notes: read again", text(row(2), R.id.rowTranslationText2));
    }

    @Test
    public void shareSendsTheAyahThroughAChooser() throws Exception {
        open(2);
        shadowOf(reader).getNextStartedActivity();
        contextItem(5, R.string.share);
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Ayah ayah = QuranDatabase.getInstance(app).getAyatsOfOneSurah(2).get(4);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(ayah.getArabicText() + "\n" + ayah.getTranslation()));
    }

    @Test
    public void fontDialogAndInlineBarResizeTheRowsWithinBounds() throws Exception {
        open(2);
        shadowOf(reader).clickMenuItem(R.id.menu_resize_text);
        idle();
        View dialog = ((DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("fragment_font")).getView();
        dialog.findViewById(R.id.fontLargerButton).performClick();
        idle();
        assertEquals(22, SharedData.getInstance().getFontSize());
        float px = reader.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(22 * px, ((TextView) row(1).findViewById(R.id.rowAyatArabicText)).getTextSize(), 0.01);
        for (int i = 0; i < 40; i++) dialog.findViewById(R.id.fontLargerButton).performClick();
        assertEquals(Utils.MAXIMUM_FONT_SIZE, SharedData.getInstance().getFontSize());
        for (int i = 0; i < 40; i++) dialog.findViewById(R.id.fontSmallerButton).performClick();
        assertEquals(Utils.MINIMUM_FONT_SIZE, SharedData.getInstance().getFontSize());

        SeekBar inline = (SeekBar) reader.findViewById(R.id.resizeTextSeekBar);
        shadowOf(inline).getOnSeekBarChangeListener().onProgressChanged(inline, inline.getMax(), true);
        assertEquals(Utils.MAXIMUM_FONT_SIZE, SharedData.getInstance().getFontSize());
    }

    @Test
    public void backWithDrawersClosedAsksToLeaveUntilToldNotTo() throws Exception {
        open(2);
        reader.findViewById(R.id.top_title_surah).performClick();
        idle();
        reader.onBackPressed();
        idle();
        assertFalse(((DrawerLayout) reader.findViewById(R.id.drawer_layout)).isDrawerOpen(reader.findViewById(R.id.right_drawer)));
        assertFalse(reader.isFinishing());

        reader.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(reader.getString(R.string.text_continue_msg), text(exit.findViewById(android.R.id.content), R.id.dialogMessageText));
        exit.findViewById(R.id.dialogCheckbox).performClick();
        exit.findViewById(R.id.dialogOk).performClick();
        assertTrue(reader.isFinishing());
        assertFalse(SharedData.getInstance().isShowExitDialog());

        MainActivity again = Robolectric.buildActivity(MainActivity.class, reader.getIntent()).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertSame(exit, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateReportAndHelpSendTheirIntents() throws Exception {
        open(2);
        shadowOf(reader).getNextStartedActivity();
        shadowOf(reader).clickMenuItem(R.id.menu_rate);
        assertEquals("market://details?id=com.belsavik.library", shadowOf(reader).getNextStartedActivity().getDataString());
        shadowOf(reader).clickMenuItem(R.id.menu_report_error);
        Intent mail = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@helpdesk.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        shadowOf(reader).clickMenuItem(R.id.menu_help);
        assertEquals("http://help.example/quran/", shadowOf(reader).getNextStartedActivity().getDataString());
    }
}
