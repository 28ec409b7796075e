/*
 * Checks the data QuranDatabase serves from the shipped archive, for the default translator and
 * for others. Each test calls open, which launches the app so the database path and translator are
 * set, and then reads the singleton. switchTo changes the shared database names and clears that
 * singleton, so the next getInstance opens another translator's file. Counts are checked against
 * fixed totals: 114 surahs, 6236 ayahs and 30 parahs. Ayah ids follow one running numbering across
 * all surahs.
 */
package com.belsavik.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.belsavik.library.db.QuranDatabase;
import com.belsavik.library.model.Ayah;
import com.belsavik.library.model.Option;
import com.belsavik.library.model.Parah;
import com.belsavik.library.model.QuranReader;
import com.belsavik.library.model.SharedData;
import com.belsavik.library.model.Surah;
import com.belsavik.library.util.Utils;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;

/** The shipped data (res/raw/data.zip, made by tools/make-data.py) as QuranDatabase serves it. */
public class QuranDatabaseTest extends AppTestSupport {

    /** Starts the app (SplashActivity sets translator 41 and the database path) and opens its database. */
    private QuranDatabase open() {
        launch();
        return QuranDatabase.getInstance(app);
    }

    @Test
    public void firstStartCopiesTheTranslatorsDatabaseWithAllSurahsAyahsAndParahs() throws Exception {
        // No copy exists before launch, so the asserts below prove the first start made it.
        assertFalse(app.getDatabasePath("41").exists());
        QuranDatabase db = open();
        assertTrue(db.isDataExists);
        File copy = new File(Utils.databasePath + "41");
        // Equal canonical paths show the copy sits where the platform keeps the app's databases,
        // under the name 41.
        assertEquals(app.getDatabasePath("41").getCanonicalPath(), copy.getCanonicalPath());
        assertTrue(copy.length() > 100000);

        ArrayList<Surah> surahs = db.getAllSurahs();
        assertEquals(114, surahs.size());
        int total = 0;
        for (Surah s : surahs) total += s.getTotalAyat();
        assertEquals(6236, total);
        assertEquals("Al-Baqarah", surahs.get(1).getEnglishName());

        ArrayList<Ayah> baqarah = db.getAyatsOfOneSurah(2);
        assertEquals(286, baqarah.size());
        for (int i = 0; i < 286; i++) {
            assertEquals(i + 1, baqarah.get(i).getNumber());
            // Ids run across the whole book. Al-Fatihah holds ids 1 to 7, so ayah 2:1 is id 8 and
            // 2:286 is id 293.
            assertEquals(8 + i, baqarah.get(i).getId());
        }
        // Index 5 is the sixth and last ayah of surah 114, and its id equals the total of 6236.
        assertEquals(6236, db.getAyatsOfOneSurah(114).get(5).getId());

        ArrayList<Parah> parahs = db.getAllParahs();
        assertEquals(30, parahs.size());
        for (Parah p : parahs) {
            // Each parah starts at a surah and an ayah. That first ayah's id must map to the parah
            // itself and the id just before it to the previous parah; id 1 maps to 0 because
            // nothing precedes it.
            int first = db.getAyatsOfOneSurah(p.getSurah()).get(p.getAyah() - 1).getId();
            assertEquals(p.getId(), Utils.getParahNumber(first));
            assertEquals(p.getId() - 1, first == 1 ? 0 : Utils.getParahNumber(first - 1));
        }
    }

    @Test
    public void bookmarkAndNoteRoundTripIntoTheirLists() {
        QuranDatabase db = open();
        // Id 262 is ayah 2:255 (7 ayahs of Al-Fatihah plus 255), which is why the list entry
        // reports number 255 and surah 2.
        assertTrue(db.updateBookmark(262, true));
        assertTrue(db.updateNote(262, "read again"));
        assertTrue(db.getAyatById(262).isBookmark());
        assertEquals(1, db.getBookmarksList().size());
        assertEquals(255, db.getBookmarksList().get(0).getNumber());
        ArrayList<Ayah> notes = db.getNotesList();
        assertEquals(1, notes.size());
        assertEquals("read again", notes.get(0).getNotes());
        assertEquals(2, notes.get(0).getSurahNumber());

        // Clearing the bookmark and saving an empty note each take the ayah off its list.
        db.updateBookmark(262, false);
        db.updateNote(262, "");
        assertEquals(0, db.getBookmarksList().size());
        assertEquals(0, db.getNotesList().size());
    }

    @Test
    public void selectedOptionsArePaddedToTwo() {
        QuranDatabase db = open();
        // With nothing chosen the list still holds two entries: one with an empty name and one
        // with id 1.
        ArrayList<Option> selected = db.getSelectedOptions();
        assertEquals(2, selected.size());
        assertEquals("", selected.get(0).getName());
        assertEquals(1, selected.get(1).getId());

        ArrayList<Option> all = db.getAllOptionsList();
        assertEquals(2, all.size());
        // Choosing the first option puts it in the first slot and pads the second slot with an
        // entry of id 0.
        all.get(0).setSelected(true);
        db.updateOptions(all);
        selected = db.getSelectedOptions();
        assertEquals(2, selected.size());
        assertEquals("Translation", selected.get(0).getName());
        assertEquals(0, selected.get(1).getId());
        Ayah ayah = db.getAyatById(1);
        // The option name picks which ayah text is returned, and Translation yields the
        // translation.
        assertEquals(ayah.getTranslation(), ayah.getSelectedString(selected.get(0).getName(), app));

        all.get(1).setSelected(true);
        db.updateOptions(all);
        selected = db.getSelectedOptions();
        assertEquals(2, selected.size());
        assertEquals("Notes", selected.get(1).getName());
    }

    @Test
    public void switchingTheTranslatorOpensItsOwnData() {
        QuranDatabase db = open();
        // Under translator 41 every Al-Baqarah translation names the surah, so both searches hit
        // all 286 of its ayahs.
        assertTrue(db.getAyatById(8).getTranslation().startsWith("English: Surah Al-Baqarah"));
        assertEquals(286, hits(db, db.searchTranslation("Cow")));
        assertEquals(286, hits(db, db.searchArabic("البقرة")));
        // This bookmark must not appear under translator 42, because each translator keeps its own
        // database file.
        db.updateBookmark(8, true);

        switchTo(42);
        db = QuranDatabase.getInstance(app);
        assertTrue(db.isDataExists);
        Ayah ayah = db.getAyatById(8);
        assertEquals("البقرة ﴿١﴾", ayah.getArabicText());
        assertEquals("سورۃ البقرة کی آیت ۱", ayah.getTranslation());
        assertFalse(ayah.isBookmark());

        // every translator the settings list offers ships its data
        for (QuranReader translator : SettingsActivity.readXML(app.getResources().openRawResource(R.raw.translaters), false)) {
            switchTo(translator.getId());
            assertTrue(translator.getName(), QuranDatabase.getInstance(app).isDataExists);
        }
        switchTo(99); // a database name data.zip does not hold
        assertFalse(QuranDatabase.getInstance(app).isDataExists);

        // the expansion file, which is not on the storage: a failed copy gets no options either
        Utils.hasExternalData = true;
        switchTo(98);
        db = QuranDatabase.getInstance(app);
        Utils.hasExternalData = false;
        assertFalse(db.isDataExists);
        assertTrue(db.getAllOptionsList().isEmpty());
    }

    private int hits(QuranDatabase db, Cursor cursor) {
        // Counts the ayahs the cursor yields, then closes it; each caller passes a fresh cursor.
        int n = db.getCursorToAyah(cursor).size();
        cursor.close();
        return n;
    }

    /** What SettingsActivity's translator dialog does for a pick. */
    private void switchTo(int id) {
        // Clearing the singleton is what makes the next getInstance open the new name; without
        // that step the old database stays in use.
        SharedData.getInstance().databaseFileName = id + ".sqlite";
        SharedData.getInstance().databaseName = id + "";
        QuranDatabase.setInstance(null);
    }
}
