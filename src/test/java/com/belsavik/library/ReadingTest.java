/*
 * Drives the reading screen through its views as a user would. It opens a surah from the table of
 * contents, scrolls with the fast scroller and the seek bar, and switches surah and parah from the
 * side drawers. It also uses the row context menu, the font dialog, back handling and the menu
 * items. Tests share the reader field set when the screen opens, and the ayah helper reads
 * expected texts straight from QuranDatabase. In the reading list adapter positions equal ayah
 * numbers, and the main looper is idled after each step so posted work runs before the asserts.
 */
package com.belsavik.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belsavik.library.adapter.AyahRecyclerAdapter;
import com.belsavik.library.adapter.ParahRecyclerAdapter;
import com.belsavik.library.adapter.SurahRecyclerAdapter;
import com.belsavik.library.arabic.UrduUtilities;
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

    /**
     * Set when a test opens the reading screen; the helpers below look up views through it.
     */
    private MainActivity reader;

    /** Launches the app and taps surah {@code surah} in the table of contents. */
    private void open(int surah) throws InterruptedException {
        TableOfContentActivity toc = launchToTableOfContent();
        ListView surahs = toc.findViewById(R.id.tocSurahList);
        // List positions start at 0, so surah n is item n - 1.
        shadowOf(surahs).performItemClick(surah - 1);
        reader = startNext(toc, MainActivity.class);
        idle();
    }

    private Ayah ayah(int surah, int number) {
        // Ayah numbers start at 1, hence the index number - 1.
        return QuranDatabase.getInstance(app).getAyatsOfOneSurah(surah).get(number - 1);
    }

    private void idle() {
        // One second of main-looper time lets posted layout and loading work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The frames of a drawer's slide: a device's drawing pass calls computeScroll. */
    private void slide() {
        DrawerLayout drawers = reader.findViewById(R.id.drawer_layout);
        // Runs fifty 16 ms frames, 800 ms in all, for the drawer's slide to play out.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawers.computeScroll();
        }
    }

    private View row(int ayah) {
        RecyclerView list = reader.findViewById(R.id.mainAyatListview);
        // RecyclerView returns a holder only for rows that are laid out, so this helper is used
        // for rows near the top.
        return list.findViewHolderForAdapterPosition(ayah).itemView;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void touch(View v, int action, float x, float y) {
        // Uses down time 0, the current uptime as the event time, and meta state 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Long-presses the row of {@code ayah} and picks {@code title} in its context menu. */
    private void contextItem(int ayah, int title) {
        row(ayah).performLongClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int i = 0;
        while (!((MenuItem) items.getItemAtPosition(i)).getTitle().equals(reader.getString(title))) i++;
        shadowOf(items).performItemClick(i);
        idle();
    }

    @Test
    public void readingShowsTheSurahAndNavigates() throws Exception {
        open(2);
        View screen = reader.getWindow().getDecorView();
        assertEquals(ayah(2, 1).getArabicText(), text(row(1), R.id.rowAyatArabicText));
        assertEquals(ayah(2, 1).getTranslation(), text(row(1), R.id.rowTranslationText1));
        // The header labels name the surah and the juz of its first ayah.
        assertEquals("Surah : Al-Baqarah", text(screen, R.id.mainVerseNumberText));
        assertEquals("Juz : 1", text(screen, R.id.mainJuzNumberText));

        // the bubble names the ayah the handle points at; the handle follows the list
        FastScroller scroller = reader.findViewById(R.id.fastscroller);
        TextView bubble = (TextView) scroller.getChildAt(0);
        // Touches two pixels inside the right edge, first at the top and then at half the height.
        float x = scroller.getWidth() - 2, middle = scroller.getHeight() / 2f;
        touch(scroller, MotionEvent.ACTION_DOWN, x, 0);
        touch(scroller, MotionEvent.ACTION_MOVE, x, middle);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        // Half the height of a list with 287 positions lands at position 143, which the bubble
        // shows as ayah 143.
        assertEquals("143", bubble.getText().toString());
        touch(scroller, MotionEvent.ACTION_UP, x, middle);
        RecyclerView list = reader.findViewById(R.id.mainAyatListview);
        list.scrollToPosition(0);
        idle();
        // Once the list is back at the top, the scroller's second child returns to y 0.
        assertEquals(0f, scroller.getChildAt(1).getY(), 0);

        SeekBar bar = reader.findViewById(R.id.mainSurahSeekBar);
        View panel = reader.findViewById(R.id.mainAyahInfoPanel);
        touch(bar, MotionEvent.ACTION_DOWN, 100, 10);
        touch(bar, MotionEvent.ACTION_MOVE, 200, 10);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // While the seek bar is dragged, the info panel shows text that starts with AYAH and a
        // line break; releasing the bar hides the panel.
        assertTrue(text(panel, R.id.ayahInfoText).startsWith("AYAH\n"));
        touch(bar, MotionEvent.ACTION_UP, 200, 10);
        assertEquals(View.GONE, panel.getVisibility());

        DrawerLayout drawers = reader.findViewById(R.id.drawer_layout);
        reader.findViewById(R.id.top_title_surah).performClick();
        slide();
        RecyclerView surahDrawer = reader.findViewById(R.id.right_drawer);
        assertTrue(drawers.isDrawerOpen(surahDrawer));
        // Position 3 in the surah drawer opens surah 3, so its positions also match surah numbers.
        surahDrawer.findViewHolderForAdapterPosition(3).itemView.performClick();
        slide();
        assertEquals(ayah(3, 1).getArabicText(), text(row(1), R.id.rowAyatArabicText));

        reader.findViewById(R.id.top_title_parah).performClick();
        slide();
        RecyclerView parahDrawer = reader.findViewById(R.id.left_drawer);
        assertTrue(drawers.isDrawerOpen(parahDrawer));
        // Position 1 in the parah drawer is the first parah, which starts at surah 1, ayah 1.
        parahDrawer.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(ayah(1, 1).getArabicText(), text(row(1), R.id.rowAyatArabicText));
    }

    @Test
    public void opensWithNoTranslatorSelected() throws Exception {
        TableOfContentActivity toc = launchToTableOfContent();
        // The translator is cleared after the table of contents opens and before the reader
        // starts, so the reader must open with none set.
        SharedData.getInstance().setTranslater(null);
        shadowOf((ListView) toc.findViewById(R.id.tocSurahList)).performItemClick(1);
        reader = startNext(toc, MainActivity.class);
        idle();
        assertEquals(ayah(2, 1).getArabicText(), text(row(1), R.id.rowAyatArabicText));
        shadowOf(reader).clickMenuItem(R.id.menu_setting);
        SettingsActivity settings = startNext(reader, SettingsActivity.class);
        // With no translator, the settings screen hides the listen-translation panel.
        assertEquals(View.GONE, settings.findViewById(R.id.listenTranslationPanel).getVisibility());
    }

    /** Binds the adapter's first row, as a list does. */
    private View firstRow(RecyclerView.Adapter adapter) {
        ViewGroup parent = reader.findViewById(R.id.mainAyatListview);
        // Creates and binds a holder by hand, so the adapter's own view type decides what row 0
        // is, with no layout pass.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return holder.itemView;
    }

    @Test
    public void listsWithoutAHeaderStartAtTheirFirstItem() throws Exception {
        open(2);
        QuranDatabase db = QuranDatabase.getInstance(app);
        // Passing null as the last argument gives an adapter whose position 0 is already ayah 1,
        // unlike the reading list.
        AyahRecyclerAdapter ayahs = new AyahRecyclerAdapter(db.getAyatsOfOneSurah(2), reader, reader, reader, null);
        assertEquals(ayah(2, 1).getArabicText(), text(firstRow(ayahs), R.id.rowAyatArabicText));
        // The bubble text is the position plus one: position 285 shows 286.
        assertEquals("286", ayahs.getTextToShowInBubble(285));
        assertEquals("Al-Fatihah", text(firstRow(new SurahRecyclerAdapter(db.getAllSurahs(), reader, reader, null)), R.id.parahText));
        assertEquals(db.getAllParahs().get(0).getTitle(), text(firstRow(new ParahRecyclerAdapter(db.getAllParahs(), reader, reader, null)), R.id.parahText));
    }

    @Test
    public void contextMenuBookmarksTheAyah() throws Exception {
        open(2);
        contextItem(3, R.string.add_bookmark);
        // Ayah 3 of Al-Baqarah becomes the only bookmark, and its row shows the bookmark icon.
        assertEquals(ayah(2, 3).getId(), QuranDatabase.getInstance(app).getBookmarksList().get(0).getId());
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.rowBookmarkImage).getVisibility());
        // The same menu then offers removal, which empties the bookmark list.
        contextItem(3, R.string.remove_bookmark);
        assertTrue(QuranDatabase.getInstance(app).getBookmarksList().isEmpty());
    }

    @Test
    public void notesDialogSavesTheNote() throws Exception {
        open(2);
        contextItem(2, R.string.add_notes_message);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText note = dialog.findViewById(R.id.mainNotesEditText);
        note.setText("read again");
        dialog.findViewById(R.id.mainNotesButtonSave).performClick();
        idle();
        assertEquals("read again", QuranDatabase.getInstance(app).getNotesList().get(0).getNotes());
        // The saved note appears in the row's second text line with a Notes prefix.
        assertEquals("Notes: read again", text(row(2), R.id.rowTranslationText2));
    }

    @Test
    public void shareSendsTheAyahThroughAChooser() throws Exception {
        open(2);
        contextItem(5, R.string.share);
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose text begins with the Arabic text, a newline and
        // the translation.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(ayah(2, 5).getArabicText() + "\n" + ayah(2, 5).getTranslation()));
    }

    @Test
    public void fontSizeStaysWithinBounds() throws Exception {
        open(2);
        shadowOf(reader).clickMenuItem(R.id.menu_resize_text);
        idle();
        View dialog = reader.getSupportFragmentManager().findFragmentByTag("fragment_font").getView();
        SharedData data = SharedData.getInstance();
        dialog.findViewById(R.id.fontLargerButton).performClick();
        idle();
        // One step larger gives 22 sp.
        assertEquals(22, data.getFontSize());
        TextView arabic = row(1).findViewById(R.id.rowAyatArabicText);
        // Text size is in pixels: sp times scaledDensity.
        assertEquals(22 * reader.getResources().getDisplayMetrics().scaledDensity, arabic.getTextSize(), 0.01);
        // Forty steps in each direction overshoot both ends, so the size must stop at each limit.
        for (int i = 0; i < 40; i++) dialog.findViewById(R.id.fontLargerButton).performClick();
        assertEquals(Utils.MAXIMUM_FONT_SIZE, data.getFontSize());
        for (int i = 0; i < 40; i++) dialog.findViewById(R.id.fontSmallerButton).performClick();
        assertEquals(Utils.MINIMUM_FONT_SIZE, data.getFontSize());

        SeekBar inline = reader.findViewById(R.id.resizeTextSeekBar);
        // Calling the listener directly with the bar's maximum, flagged as from the user, also
        // gives the largest size.
        shadowOf(inline).getOnSeekBarChangeListener().onProgressChanged(inline, inline.getMax(), true);
        assertEquals(Utils.MAXIMUM_FONT_SIZE, data.getFontSize());
    }

    @Test
    public void backAsksToLeaveUntilToldNotTo() throws Exception {
        open(2);
        DrawerLayout drawers = reader.findViewById(R.id.drawer_layout);
        reader.findViewById(R.id.top_title_surah).performClick();
        slide();
        // The first back only closes the open drawer: no dialog appears and the activity stays.
        reader.onBackPressed();
        slide();
        assertFalse(drawers.isDrawerOpen(GravityCompat.END));
        assertFalse(reader.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        reader.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // The second back asks before leaving.
        assertEquals(reader.getString(R.string.text_continue_msg), text(exit.getWindow().getDecorView(), R.id.dialogMessageText));
        // Ticking the box before OK both finishes the activity and stores that the dialog is not
        // to be shown again.
        exit.findViewById(R.id.dialogCheckbox).performClick();
        exit.findViewById(R.id.dialogOk).performClick();
        assertTrue(reader.isFinishing());
        assertFalse(SharedData.getInstance().isShowExitDialog());

        // A new reader with the same intent reads that stored setting. Back then finishes at once
        // and shows no new dialog, so the latest dialog is still the old one.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, reader.getIntent()).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertSame(exit, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateReportAndHelpSendTheirIntents() throws Exception {
        open(2);
        shadowOf(reader).clickMenuItem(R.id.menu_rate);
        // Each menu click starts one activity, and they are read back in click order.
        assertEquals("market://details?id=com.belsavik.library", shadowOf(reader).getNextStartedActivity().getDataString());
        shadowOf(reader).clickMenuItem(R.id.menu_report_error);
        assertEquals("support@helpdesk.example", shadowOf(reader).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        shadowOf(reader).clickMenuItem(R.id.menu_help);
        assertEquals("http://help.example/quran/", shadowOf(reader).getNextStartedActivity().getDataString());
    }

    /**
     * Calls reshape directly, so no activity is needed.
     */
    @Test
    public void urduLettersTakeTheirJoinedForms() {
        // keheh initial, teh medial, alef final, beh; heh goal initial, yeh barree final
        assertEquals("\uFB90\uFE98\uFE8E\uFE8F \uFBA8\uFBAF", UrduUtilities.reshape("\u06A9\u062A\u0627\u0628 \u06C1\u06D2"));
    }
}
