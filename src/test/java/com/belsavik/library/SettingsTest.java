/*
 * Drives the settings screen through Robolectric along the path a user takes: the table of
 * contents opens surah 1 in the reader, and the reader's menu starts SettingsActivity. Each test
 * then clicks views and dialogs, and checks SharedData, QuranDatabase and the text shown on
 * screen. Both activity controllers are kept in fields so a test can later pause, destroy or
 * restart them. Background work is awaited by polling with idle, which runs the main looper
 * forward and also sleeps in real time so worker threads can progress.
 */
package com.belsavik.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belsavik.library.db.QuranDatabase;
import com.belsavik.library.model.QuranReader;
import com.belsavik.library.model.SharedData;
import com.belsavik.library.util.Utils;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/** The settings screen, opened from the reading screen's menu as a user does. */
public class SettingsTest extends AppTestSupport {

    /**
     * Kept so openSettings can pause and stop the reader, and so the translator test can restart
     * it and check that the reader shows the new data.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<SettingsActivity> settings;

    /** Launches the app, opens surah 1 and waits for the reader-list check (no server answers here). */
    private MainActivity openReader() throws Exception {
        TableOfContentActivity toc = launchToTableOfContent();
        shadowOf((ListView) toc.findViewById(R.id.tocSurahList)).performItemClick(0);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(toc).getNextStartedActivity()).setup();
        // Polls up to 400 times at 25 ms, about ten seconds, and stops as soon as the readers file
        // equals the bundled raw resource.
        for (int i = 0; i < 400 && Utils.readersFileName != R.raw.readers; i++) idle(25);
        return main.get();
    }

    private SettingsActivity openSettings() throws Exception {
        shadowOf(openReader()).clickMenuItem(R.id.menu_setting);
        // Pausing and stopping the reader leaves it as the system would behind a new screen, so a
        // later restart().resume() runs its normal return path.
        main.pause().stop();
        // Replays the intent that the reader's menu handler started, so the settings screen
        // receives whatever extras the app itself would pass.
        settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        return settings.get();
    }

    /**
     * Advancing the looper clock alone only runs main-thread work; the real sleep gives background
     * threads the same span, so each call costs ms of wall time.
     */
    private void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(ms);
    }

    /**
     * The generic return lets a caller assign the view to the type it needs; a wrong type fails
     * with ClassCastException at that assignment.
     */
    private <T extends View> T view(int id) {
        return settings.get().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Picks a row of the translator list and waits for the database to load in the background. */
    private void pickTranslator(int row) throws Exception {
        // Each call clicks the label again and opens a new list dialog, so getLatestAlertDialog
        // returns that dialog and not an earlier one still open.
        view(R.id.settingTranslationNameText).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The ProgressDialog must appear as soon as a row is chosen, before any idling; the loop
        // then waits up to about ten seconds for it to close.
        assertTrue(progress instanceof ProgressDialog);
        for (int i = 0; i < 400 && progress.isShowing(); i++) idle(25);
    }

    @Test
    public void checkUrlWithoutServerUsesBundledReadersAndLooksUpCurrentReciter() throws Exception {
        openReader();
        // With no server answering, the check falls back to the bundled readers resource.
        assertEquals(R.raw.readers, Utils.readersFileName);
        ArrayList<QuranReader> bundled = SettingsActivity.readXML(app.getResources().openRawResource(R.raw.readers), true);
        QuranReader reciter = SharedData.getInstance().getReciter();
        // The current reciter has id 5, which is index 4 of the bundled list; the two are matched
        // by icon url.
        assertEquals(5, reciter.getId());
        assertEquals(bundled.get(4).getIconUrl(), reciter.getIconUrl());
        assertTrue(reciter.isRecitation());
    }

    @Test
    public void choosingAReciterSetsItAndShowsItsName() throws Exception {
        openSettings();
        assertEquals("Alafasy", text(R.id.settingsReciterNameText));
        view(R.id.settingsReciterNameText).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // Six reciters are listed and id 5 is checked at position 4, so ids run one above
        // positions: clicking position 2 gives id 3.
        assertEquals(6, list.getListView().getCount());
        assertEquals(4, list.getListView().getCheckedItemPosition());
        shadowOf(list).clickOnItem(2);
        assertEquals(3, SharedData.getInstance().getReciter().getId());
        assertEquals(SharedData.getInstance().getReciter().getName(), text(R.id.settingsReciterNameText));
        assertEquals("http://audio.example/quran/Abu_Bakr_Ash-Shaatree_64kbps/", SharedData.getInstance().getReciter().getUrl());
    }

    @Test
    public void choosingATranslatorSwitchesTheDatabaseAndTheReaderShowsIt() throws Exception {
        openSettings();
        // The translation of ayah id 2 is read before the switch so the test can show that it
        // changes afterwards.
        String before = QuranDatabase.getInstance(app).getAyatById(2).getTranslation();
        view(R.id.settingTranslationNameText).performClick();
        ListView rows = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals("English", rows.getItemAtPosition(rows.getCheckedItemPosition()));
        // Row 1 should set databaseName to "42" and the label to Urdu.
        pickTranslator(1);
        assertEquals("42", SharedData.getInstance().databaseName);
        assertEquals("Urdu", text(R.id.settingTranslationNameText));
        String after = QuranDatabase.getInstance(app).getAyatById(2).getTranslation();
        assertNotEquals(before, after);

        settings.pause().stop().destroy();
        // Destroying settings and then restarting and resuming the reader runs the reader's return
        // path; idle(100) lets the list rebind before row 2 is read.
        main.restart().resume();
        idle(100);
        RecyclerView ayahs = main.get().findViewById(R.id.mainAyatListview);
        View row = ayahs.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(after, ((TextView) row.findViewById(R.id.rowTranslationText1)).getText().toString());
    }

    @Test
    public void aTranslatorWithoutDataShowsTheDataNotFoundDialog() throws Exception {
        openSettings();
        // Reflection reaches the live activity's private translations list, so changing row 0
        // there changes what pickTranslator selects.
        Field translators = SettingsActivity.class.getDeclaredField("translations");
        translators.setAccessible(true);
        ((ArrayList<QuranReader>) translators.get(settings.get())).get(0).setId(99); // data.zip holds no 99.sqlite
        pickTranslator(0);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("Application Data not found"));
        // Confirming the not-found alert must finish the settings activity.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(settings.get().isFinishing());
    }

    @Test
    public void withAnAdUnitIdTheBannerIsAdded() throws Exception {
        // AD_UNIT_ID is static, so the finally block resets it; otherwise later tests in the same
        // JVM would also get the banner.
        Utils.AD_UNIT_ID = "test-unit";
        try {
            openSettings();
            assertTrue(((ViewGroup) view(R.id.settingsAdContainer)).getChildAt(0) instanceof AdView);
            assertFalse(settings.get().isFinishing());
        } finally {
            Utils.AD_UNIT_ID = null;
        }
    }

    @Test
    public void repeatDialogSetsOneToTwentyFive() throws Exception {
        openSettings();
        view(R.id.settingsReapeatText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.numberPicker);
        assertEquals(1, picker.getMinValue());
        assertEquals(25, picker.getMaxValue());
        // 25 is the picker's upper bound; OK must store it, relabel the text and close the dialog.
        picker.setValue(25);
        dialog.findViewById(R.id.repeatButtonOk).performClick();
        assertEquals(25, SharedData.getInstance().getNumberOfRepeatation());
        assertEquals("Repeat 25 times", text(R.id.settingsReapeatText));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void optionsChangeSharedDataAndDependentControls() throws Exception {
        openSettings();
        SharedData data = SharedData.getInstance();
        assertEquals(View.GONE, view(R.id.listenTranslationPanel).getVisibility());
        // The listen-translation panel starts hidden and appears once translator row 2 is chosen;
        // turning recitation off hides it again.
        pickTranslator(2);
        assertEquals(View.VISIBLE, view(R.id.listenTranslationPanel).getVisibility());
        view(R.id.settingReciterNoneCheckBox).performClick();
        assertFalse(data.isListenRecitation());
        assertFalse(view(R.id.settingsReciterNameText).isEnabled());
        assertEquals(View.GONE, view(R.id.listenTranslationPanel).getVisibility());

        view(R.id.settingsTranslatorNoneCheckbox).performClick();
        assertFalse(data.isEnableTranslation());
        assertFalse(view(R.id.settingTranslationNameText).isEnabled());
        assertFalse(view(R.id.settingsViewTranslationCheckBox).isEnabled());

        // The checkbox is disabled at this point, but performClick still runs its listener, so the
        // flag toggles.
        view(R.id.settingsViewTranslationCheckBox).performClick();
        assertFalse(data.isShowTranslation());
        view(R.id.settingsListenTranslationCheckBox).performClick();
        assertFalse(data.isListenTranslation());
        view(R.id.settingsNotesCheckbox).performClick();
        assertFalse(data.isShowNotes());
        view(R.id.settingSurahNamesCheckBox).performClick();
        assertTrue(data.isSurahNamesInArabic());
        view(R.id.settingContinuousCheckBox).performClick();
        assertTrue(data.isContinueListenting());
        // Continuous listening disables the repeat setting.
        assertFalse(view(R.id.settingsReapeatText).isEnabled());
    }

    @Test
    public void choicesHoldAfterTheScreenIsDestroyedAndTheAppRestarts() throws Exception {
        openSettings();
        view(R.id.settingsReciterNameText).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pickTranslator(1);
        view(R.id.settingsNotesCheckbox).performClick();
        view(R.id.settingContinuousCheckBox).performClick();
        settings.pause().stop().destroy();

        // Nulling both singletons forces the next launch to rebuild them, so these asserts test
        // what was saved, not what stayed in memory.
        SharedData.setmSharedData(null);
        QuranDatabase.setInstance(null);
        openSettings();
        SharedData data = SharedData.getInstance();
        // Reciter row 0 is id 1, following the position-plus-one pattern.
        assertEquals(1, data.getReciter().getId());
        assertEquals("42", data.databaseName);
        assertFalse(data.isShowNotes());
        assertTrue(data.isContinueListenting());
        assertEquals("Abdul Basit", text(R.id.settingsReciterNameText));
        assertEquals("Urdu", text(R.id.settingTranslationNameText));
        assertFalse(((CheckBox) view(R.id.settingsNotesCheckbox)).isChecked());
        assertTrue(((CheckBox) view(R.id.settingContinuousCheckBox)).isChecked());
    }
}
