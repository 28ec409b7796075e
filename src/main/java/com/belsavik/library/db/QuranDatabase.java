/*
 * Keeps a single shared access point to an SQLite database holding ayahs, surahs, parahs, sajdahs
 * and a list of user options. getInstance builds the instance once with the application context,
 * then runs createDataBase on every call: it opens the database so the inner helper can create
 * empty tables on a fresh file, and when QuranTable has no rows it copies a prebuilt database out
 * of a zip archive and seeds the option rows. The lookup and update methods open the connection
 * through openDB, work through the shared cursor and contentValues fields, and finish with
 * closeDB. The search methods instead hand back an open cursor that the caller owns and can turn
 * into Ayah objects with getCursorToAyah. Most errors are printed and turned into blank objects,
 * empty lists, null or false rather than thrown.
 */
package com.belsavik.library.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.belsavik.library.R;
import com.belsavik.library.model.Ayah;
import com.belsavik.library.model.Option;
import com.belsavik.library.model.Parah;
import com.belsavik.library.model.SharedData;
import com.belsavik.library.model.Surah;
import com.belsavik.library.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class QuranDatabase {

    /**
     * Shared instance, created lazily by getInstance and replaceable through setInstance.
     */
    private static QuranDatabase instance;
    private DatabaseHelper databaseHelper;
    /**
     * Connection reused across calls while open; openDB recreates it after closeDB has set it to
     * null.
     */
    private SQLiteDatabase sqLiteDatabase;
    private ContentValues contentValues;
    /**
     * Cursor of the query method that ran last, kept as a field so closeDB can close it; the
     * cursors returned by the search methods are local and are not stored here.
     */
    private Cursor cursor;

    /**
     * Result of the last createDataBase run: true when QuranTable holds at least one row
     * afterwards.
     */
    public boolean isDataExists;
    /**
     * Application context, used for the helper, the raw zip resource, the package name in the obb
     * path and the option_list array.
     */
    private Context context;


    /**
     * Singleton Class
     */
    public static QuranDatabase getInstance(Context context){
        // createDataBase runs on every call, not just the first, so each call checks QuranTable
        // again and refills it if it is empty.
        if (instance == null)
            instance = new QuranDatabase(context.getApplicationContext());
        instance.createDataBase();
        return instance;
    }

    /**
     * Singleton Class
     */
    public static void setInstance(QuranDatabase quranDatabase) {
        // A replacement set here still gets createDataBase run on it by the next getInstance call.
        instance = quranDatabase;
    }

    private QuranDatabase(Context context){
        this.context = context;

    }

    /**
     * Creates the database and fills it from the packaged data when it is empty
     */
    private void createDataBase() {
        try {
            // Opening first makes the helper run onCreate on a new file, so QuranTable exists
            // before isEmptyDB queries it.
            openDB();
            // isDataExists ends up false when an exception, a failed copy among them, reaches the
            // catch below (the options are then not inserted) or the copy left QuranTable empty.
            isDataExists = true;
            // isEmptyDB closes the connection it used, so the copy below writes the file while no
            // connection is open.
            if (isEmptyDB()) {
                copyZippedDatabase();
                // Options are seeded only together with a fresh copy, so a database that already
                // has ayahs keeps its stored option rows.
                insertOptions();
                // Checked again after the copy, because an archive without a matching entry writes
                // nothing and throws nothing.
                isDataExists = !isEmptyDB();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isDataExists = false;
        }
    }

    /**
     * Method is check for Empty Database
     */
    private boolean isEmptyDB() {
        // Starts true, so a failed query, such as one on a missing table, also counts as empty and
        // triggers a copy.
        boolean isEmpty = true;
        try {
            openDB();
            // One row is enough to decide, so LIMIT 1 avoids reading the whole table.
            cursor = sqLiteDatabase.rawQuery("SELECT * FROM QuranTable LIMIT 1", null);
            if (cursor != null && cursor.getCount() > 0)
                isEmpty = false;
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            // Closing here also closes the shared cursor opened by the query above.
            closeDB();
        }
        return isEmpty;
    }

    /**
     * To Copy Zip Database into Application
     */
    public void copyZippedDatabase() throws IOException {
        ZipInputStream zipInputStream = null;
        try {
            // The source is the expansion file on external storage when Utils.hasExternalData is
            // set, otherwise the zip packaged as R.raw.data. For a package p and XAPK_VERSION v
            // the file is Android/obb/p/main.v.p.obb under the external storage directory.
            if (Utils.hasExternalData) {
                File externalStorageData = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + context.getPackageName() + "/main." + Utils.XAPK_VERSION + "." + context.getPackageName() + ".obb");
                InputStream inputStream = new FileInputStream(externalStorageData);
                zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
            } else {
                InputStream inputStream = context.getResources().openRawResource(R.raw.data);
                zipInputStream = new ZipInputStream(inputStream);
            }

            // Entries are scanned in archive order; getNextEntry returns null after the last one,
            // which ends the loop.
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            while (zipEntry != null) {
                // The entry name is compared to SharedData.databaseFileName ignoring case, so an
                // entry that differs only in letter case also matches.
                if (zipEntry.getName().equalsIgnoreCase(SharedData.getInstance().databaseFileName)) {
                    // The target is Utils.databasePath followed by SharedData.databaseName, the
                    // same name openDB passes to the helper; try-with-resources closes the file
                    // even when a write fails.
                    try (FileOutputStream fileOutputStream = new FileOutputStream(Utils.databasePath + SharedData.getInstance().databaseName)) {
                        byte[] buffer = new byte[10240];
                        while (true) {
                            int length = zipInputStream.read(buffer);
                            // read returns -1 once the current entry is exhausted, which ends the
                            // copy of that entry only.
                            if (length <= 0) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, length);
                        }
                        fileOutputStream.flush();
                    }
                    // Only the first matching entry is copied; any later entries are not read.
                    break;
                }
                zipEntry = zipInputStream.getNextEntry();
            }
        } catch (IOException e) {
            Log.e("DB", "IOException: " + e.getLocalizedMessage());
            // Rethrown after logging so that createDataBase's catch sets isDataExists to false.
            throw e;
        } finally {
            // The zip stream is closed on success and failure alike; a failure to close is only
            // logged so that it cannot hide the original exception.
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    Log.e("DB", "IOException: " + e.getLocalizedMessage());
                }
            }
        }
    }

    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * SQLiteOpenHelper calls this only when the database file is first created, from
         * getWritableDatabase in openDB.
         */
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            createDatabaseTables(sqLiteDatabase);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        }

        /**
         * Creates the Quran, Surah and option tables
         */
        private void createDatabaseTables(SQLiteDatabase sqLiteDatabase) {
            // A failure here is only printed, so the helper carries on with whichever tables were
            // created before it.
            try {
                // SQLite has no BOOL type and gives such columns numeric affinity, so the 1 or 0
                // that ContentValues stores for a Boolean reads back through getInt. The parah and
                // sajdah tables read further down are not created here, so those reads depend on
                // the file copied from the archive.
                String quranTableQuery = "CREATE TABLE IF NOT EXISTS QuranTable ("
                        + Utils.QURAN_COLUMN_NAMES[0] + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT , "
                        + Utils.QURAN_COLUMN_NAMES[1] + " INTEGER NOT NULL DEFAULT 0 , "
                        + Utils.QURAN_COLUMN_NAMES[2] + " INTEGER NOT NULL DEFAULT 0 , "
                        + Utils.QURAN_COLUMN_NAMES[3] + " BOOL DEFAULT 0 , "
                        + Utils.QURAN_COLUMN_NAMES[4] + " TEXT DEFAULT NULL, "
                        + Utils.QURAN_COLUMN_NAMES[5] + " TEXT DEFAULT NULL, "
                        + Utils.QURAN_COLUMN_NAMES[6] + " TEXT DEFAULT NULL, "
                        + Utils.QURAN_COLUMN_NAMES[7] + " TEXT DEFAULT NULL )";
                sqLiteDatabase.execSQL(quranTableQuery);

                String surahTableQuery = "CREATE TABLE IF NOT EXISTS SurahTable ("
                        + Utils.SURAH_COLUMN_NAMES[0] + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT , "
                        + Utils.SURAH_COLUMN_NAMES[1] + " TEXT DEFAULT NULL , "
                        + Utils.SURAH_COLUMN_NAMES[2] + " TEXT DEFAULT NULL , "
                        + Utils.SURAH_COLUMN_NAMES[3] + " TEXT DEFAULT NULL , "
                        + Utils.SURAH_COLUMN_NAMES[4] + " INTEGER DEFAULT 0, "
                        + Utils.SURAH_COLUMN_NAMES[5] + " TEXT DEFAULT NULL, "
                        + Utils.SURAH_COLUMN_NAMES[6] + " INTEGER DEFAULT 0 )";
                sqLiteDatabase.execSQL(surahTableQuery);

                String optionTableQuery = "CREATE TABLE IF NOT EXISTS optionTable ("
                        + Utils.OPTION_COLUMN_NAMES[0] + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT , "
                        + Utils.OPTION_COLUMN_NAMES[1] + " TEXT DEFAULT NULL , "
                        + Utils.OPTION_COLUMN_NAMES[2] + " BOOL DEFAULT 0 )";
                sqLiteDatabase.execSQL(optionTableQuery);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method Will Open the Database
     */
    public void openDB() {
        // Reopens when any piece is missing or the connection has been closed; otherwise the open
        // connection is reused and no new helper is built.
        if(databaseHelper == null || sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
            // getWritableDatabase creates the file on first use and calls onCreate, which is what
            // gives a fresh install its empty tables.
            databaseHelper = new DatabaseHelper(context, SharedData.getInstance().databaseName, null, Utils.DATABASE_VERSION);
            sqLiteDatabase = databaseHelper.getWritableDatabase();
        }
    }

    /**
     * Method Will Close the Database
     */
    public void closeDB() {
        // The connection is closed before the helper and both are nulled so that the next openDB
        // builds them again.
        if(sqLiteDatabase != null && sqLiteDatabase.isOpen()){
            sqLiteDatabase.close();
            databaseHelper.close();
            sqLiteDatabase = null;
            databaseHelper = null;
        }
        // Only the shared cursor field is closed here.
        if(cursor != null){
            cursor.close();
            cursor = null;
        }
        if(contentValues != null){
            contentValues = null;
        }
    }

    public Cursor searchArabic(String query) {
        // Matches the text anywhere inside column 7: a query "ab" finds rows whose value contains
        // "ab" at the start, middle or end. SQLite's LIKE ignores case only for ASCII letters.
        String[] args = {"" + query};
        // quotes are doubled so the search text stays inside the LIKE literal
        query = "SELECT * FROM QuranTable WHERE "
                + Utils.QURAN_COLUMN_NAMES[7] + " Like '%" + String.valueOf(query).replace("'", "''") + "%' ORDER BY "
                + Utils.QURAN_COLUMN_NAMES[0] + " ASC;";
        // The returned cursor stays open along with the connection; the caller must close it, and
        // the next method that ends with closeDB closes the connection under it.
        return searchArabic(query, args, null);
    }

    public Cursor searchTranslation(String query) {
        // The pattern puts a space on each side of the text, so "mercy" matches "the mercy of" but
        // not a translation that begins with "mercy" or has "mercy." followed by a period.
        String[] args = {"" + query};
        // quotes are doubled so the search text stays inside the LIKE literal
        query = "SELECT * FROM QuranTable WHERE "
                + Utils.QURAN_COLUMN_NAMES[6] + " Like '% " + String.valueOf(query).replace("'", "''") +" %' ORDER BY "
                + Utils.QURAN_COLUMN_NAMES[0] + " ASC;";
        return searchArabic(query, args, null);
    }

    /**
     * Runs the given raw SQL query and returns its cursor, or null on failure
     */

    public Cursor searchArabic(String query, String[] selectionArgs, String[] projection) {
        Cursor recordsCursor = null;
        try {
            openDB();
            // The cursor is kept in a local variable rather than the shared field, so a later
            // closeDB does not close it; on failure null is returned.
            recordsCursor = sqLiteDatabase.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recordsCursor;
    }


    /**getAyatsOfOneSurah method is used to return the Surah details accordingly
     * @param selectedNumber
     * @return ArrayList<Ayah> ayahList
     */
    public ArrayList<Ayah> getAyatsOfOneSurah(int selectedNumber) {
        ArrayList<Ayah> ayahList = new ArrayList<>();
        try {
            openDB();
            // Selects by the surah number column, the one copied into setSurahNumber.
            String selection = Utils.QURAN_COLUMN_NAMES[1] + " = ?";
            String[] selectArg = {"" + selectedNumber};
            // Rows are sorted by the column copied into setNumber, so the list follows that number
            // in ascending order.
            cursor = sqLiteDatabase.query(Utils.QURAN_TABLE_NAME, null, selection, selectArg, null, null, Utils.QURAN_COLUMN_NAMES[2], null);
            if (cursor != null && cursor.getCount() > 0) {
                // moveToFirst is needed before the do-while reads the first row; the getCount
                // check above keeps an empty result from being read at all.
                cursor.moveToFirst();
                do {
                    Ayah ayah = new Ayah();
                    ayah.setId(cursor.getInt(cursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[0])));
                    ayah.setSurahNumber(cursor.getInt(cursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[1])));
                    ayah.setNumber(cursor.getInt(cursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[2])));

                    // Any value above 0 counts as bookmarked, matching the 1 or 0 that
                    // updateBookmark stores.
                    if (cursor.getInt(cursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[3])) > 0) {
                        ayah.setBookmark(true);
                    } else {
                        ayah.setBookmark(false);
                    }

                    ayah.setNotes(cursor.getString(cursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[4])));
                    ayah.setArabicText(cursor.getString(cursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[5])));
                    ayah.setTranslation(cursor.getString(cursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[6])));

                    ayahList.add(ayah);
                } while (cursor.moveToNext());
            }
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            // The cursor and connection are closed even after a failure; rows read before it stay
            // in the returned list.
            closeDB();
        }
        return ayahList;
    }


    /**
     * Returns a blank Ayah, not null, when no row has this id or the query fails.
     */
    public Ayah getAyatById(int id) {
        Ayah ayah = new Ayah();
        try {
            openDB();
            // The id column is the autoincrement primary key, so at most one row comes back and
            // only the first is read.
            cursor = sqLiteDatabase.query(Utils.QURAN_TABLE_NAME, null, Utils.QURAN_COLUMN_NAMES[0] + " = ?", new String[]{"" + id}, null, null, Utils.QURAN_COLUMN_NAMES[1], null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                    ayah.setId(cursor.getInt(cursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[0])));
                    ayah.setSurahNumber(cursor.getInt(cursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[1])));
                    ayah.setNumber(cursor.getInt(cursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[2])));

                    if (cursor.getInt(cursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[3])) > 0) {
                        ayah.setBookmark(true);
                    } else {
                        ayah.setBookmark(false);
                    }

                    ayah.setNotes(cursor.getString(cursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[4])));
                    ayah.setArabicText(cursor.getString(cursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[5])));
                    ayah.setTranslation(cursor.getString(cursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[6])));
            }
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            closeDB();
        }
        return ayah;
    }


    /**
     * Method is used to give list  of Bookmarks available in DataBase
     * @return ArrayList<Ayah> ayahArrayList
     */

    public ArrayList<Ayah> getBookmarksList() {
        ArrayList<Ayah> ayahArrayList = new ArrayList<>();
        try {
            openDB();
            // The read runs inside a transaction that is ended in the finally block before
            // closeDB.
            sqLiteDatabase.beginTransaction();
            // The text argument "1" is compared with a numeric-affinity column, so SQLite converts
            // it and it matches the stored integer 1.
            cursor = sqLiteDatabase.query(Utils.QURAN_TABLE_NAME, null, Utils.QURAN_COLUMN_NAMES[3] + " = ?", new String[]{"" + 1}, null, null, Utils.QURAN_COLUMN_NAMES[1], null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Ayah ayah = new Ayah();
                    ayah.setId(cursor.getInt(cursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[0])));
                    ayah.setSurahNumber(cursor.getInt(cursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[1])));
                    ayah.setNumber(cursor.getInt(cursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[2])));
                    // Only id, surah number, number and the bookmark flag are filled in; notes and
                    // the two text columns are left unset.
                    ayah.setBookmark(true);
                    ayahArrayList.add(ayah);
                } while (cursor.moveToNext());
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            closeDB();
        }
        return ayahArrayList;
    }

    /**
     * Update to Database is done using this method
     * @param id
     * @param isBookmarked
     * @return boolean
     */
    public boolean updateBookmark(int id , boolean isBookmarked){
        try {
            openDB();
            contentValues = new ContentValues();
            // The Boolean is stored as 1 or 0, the values getBookmarksList and the other readers
            // test for.
            contentValues.put(Utils.QURAN_COLUMN_NAMES[3], isBookmarked);
            sqLiteDatabase.update(Utils.QURAN_TABLE_NAME, contentValues, Utils.QURAN_COLUMN_NAMES[0] + "=?", new String[]{"" +id});
            // true means the update ran without an exception; an id with no matching row still
            // returns true.
            return true;
        } catch (Exception e){
            return false;
        }finally {
            closeDB();
        }
    }

    /**
     * Returns the ayahs that have a note
     * @return ArrayList<Ayah> ayahArrayList
     */
    public ArrayList<Ayah> getNotesList() {
        ArrayList<Ayah> ayahArrayList = new ArrayList<>();
        try {
            openDB();
            sqLiteDatabase.beginTransaction();
            // In SQL, NULL != '' is not true, so both empty notes and NULL notes (the column
            // default) are left out; only rows with some text are returned.
            cursor = sqLiteDatabase.query(Utils.QURAN_TABLE_NAME, null, Utils.QURAN_COLUMN_NAMES[4] + " != ? ", new String[]{""}, null, null, Utils.QURAN_COLUMN_NAMES[1], null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Ayah ayah = new Ayah();
                    ayah.setId(cursor.getInt(cursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[0])));
                    ayah.setSurahNumber(cursor.getInt(cursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[1])));
                    ayah.setNumber(cursor.getInt(cursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[2])));
                    // Unlike getBookmarksList, this reads the flag from the row, so an ayah with a
                    // note can be either bookmarked or not.
                    ayah.setBookmark(cursor.getInt(cursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[3])) > 0);
                    ayah.setNotes(cursor.getString(cursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[4])));
                    ayahArrayList.add(ayah);
                } while (cursor.moveToNext());
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            closeDB();
        }
        return ayahArrayList;
    }

    /**
     * Updating Notes to a Database is done using this method
     * @return boolean
     * @param id
     * @param comment
     */

    public boolean updateNote(int id, String comment) {
        try {
            openDB();
            contentValues = new ContentValues();
            // Passing "" or null clears the note as far as getNotesList is concerned, since both
            // are filtered out there.
            contentValues.put(Utils.QURAN_COLUMN_NAMES[4], comment);
            sqLiteDatabase.update(Utils.QURAN_TABLE_NAME, contentValues, Utils.QURAN_COLUMN_NAMES[0] + "=?", new String[]{"" + id});
            return true;
        } catch (Exception e){
            return false;
        } finally {
            closeDB();
        }
    }

    /**
     * AllSurah method is used to return the all Surah details accordingly
     * @return ArrayList<Surah> surahArrayList
     */
    public ArrayList<Surah> getAllSurahs() {
        ArrayList<Surah> surahArrayList = new ArrayList<>();
        try {
            openDB();
            sqLiteDatabase.beginTransaction();
            // All surahs are read in order of the id column with no filter.
            cursor = sqLiteDatabase.query(Utils.SURAH_TABLE_NAME, null, null, null, null, null, Utils.SURAH_COLUMN_NAMES[0], null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Surah surah = new Surah();
                    surah.setId(cursor.getInt(cursor.getColumnIndex(Utils.SURAH_COLUMN_NAMES[0])));
                    surah.setEnglishName(cursor.getString(cursor.getColumnIndex(Utils.SURAH_COLUMN_NAMES[1])));
                    surah.setEnglishMeaning(cursor.getString(cursor.getColumnIndex(Utils.SURAH_COLUMN_NAMES[2])));
                    surah.setArabicName(cursor.getString(cursor.getColumnIndex(Utils.SURAH_COLUMN_NAMES[3])));
                    surah.setJuzNumber(cursor.getInt(cursor.getColumnIndex(Utils.SURAH_COLUMN_NAMES[4])));
                    surah.setOrigin(cursor.getString(cursor.getColumnIndex(Utils.SURAH_COLUMN_NAMES[5])));
                    surah.setTotalAyat(cursor.getInt(cursor.getColumnIndex(Utils.SURAH_COLUMN_NAMES[6])));
                    surahArrayList.add(surah);
                } while (cursor.moveToNext());
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the caller gets null rather than an empty list; an empty table instead
            // yields an empty list.
            return null;
        } finally {
            sqLiteDatabase.endTransaction();
            closeDB();
        }
        return surahArrayList;
    }

    /**
     * SelectedSurah method is used to return the details of the Surah with the given number
     * @return Surah surah
     */

    public Surah getSelectedSurah(int surahNumber) {
        Surah surah = new Surah();
        try {
            openDB();
            // Filtering on the autoincrement primary key leaves at most one row.
            cursor = sqLiteDatabase.query(Utils.SURAH_TABLE_NAME, null, Utils.SURAH_COLUMN_NAMES[0] + " = ?", new String[]{"" + surahNumber}, null, null, Utils.SURAH_COLUMN_NAMES[0],null );
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Each row overwrites the same Surah; when nothing matches, the blank Surah
                // created above is returned.
                do {
                    surah.setId(cursor.getInt(cursor.getColumnIndex(Utils.SURAH_COLUMN_NAMES[0])));
                    surah.setEnglishName(cursor.getString(cursor.getColumnIndex(Utils.SURAH_COLUMN_NAMES[1])));
                    surah.setEnglishMeaning(cursor.getString(cursor.getColumnIndex(Utils.SURAH_COLUMN_NAMES[2])));
                    surah.setArabicName(cursor.getString(cursor.getColumnIndex(Utils.SURAH_COLUMN_NAMES[3])));
                    surah.setJuzNumber(cursor.getInt(cursor.getColumnIndex(Utils.SURAH_COLUMN_NAMES[4])));
                    surah.setOrigin(cursor.getString(cursor.getColumnIndex(Utils.SURAH_COLUMN_NAMES[5])));
                    surah.setTotalAyat(cursor.getInt(cursor.getColumnIndex(Utils.SURAH_COLUMN_NAMES[6])));
                } while (cursor.moveToNext());
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            closeDB();
        }
        return surah;
    }

    /**
     * Method is used to fetch Parah details From Database
     */
    public ArrayList<Parah> getAllParahs() {
        ArrayList<Parah> parahArrayList = new ArrayList<>();
        try {
            openDB();
            sqLiteDatabase.beginTransaction();
            // Reads only the columns named in PARAH_COLUMNS_NAMES, sorted by the first of them;
            // like getAllSurahs it returns null on failure.
            cursor = sqLiteDatabase.query(Utils.PARAH_TABLE_NAME, Utils.PARAH_COLUMNS_NAMES, null, null, null, null, Utils.PARAH_COLUMNS_NAMES[0], null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Parah parah = new Parah();
                    parah.setId(cursor.getInt(cursor.getColumnIndex(Utils.PARAH_COLUMNS_NAMES[0])));
                    parah.setTitle(cursor.getString(cursor.getColumnIndex(Utils.PARAH_COLUMNS_NAMES[1])));
                    parah.setSurah(cursor.getInt(cursor.getColumnIndex(Utils.PARAH_COLUMNS_NAMES[2])));
                    parah.setAyah(cursor.getInt(cursor.getColumnIndex(Utils.PARAH_COLUMNS_NAMES[3])));

                    parahArrayList.add(parah);
                } while (cursor.moveToNext());
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            sqLiteDatabase.endTransaction();
            closeDB();
        }
        return parahArrayList;
    }

    /**
     * To fetch Sajadas From DataBase
     * @return int[] ids of the sajdah rows
     */
    public int[] getAllSajdas() {
        // Slots with no matching row keep Java's default value 0.
        int result[] = new int[15];
        try {
            openDB();
            sqLiteDatabase.beginTransaction();
            // Only the first sajdah column is read, and the rows come back sorted by it.
            cursor = sqLiteDatabase.query(Utils.SAJDAH_TABLE_NAME, Utils.SAJDAH_COLUMN_NAMES, null, null, null, null, Utils.SAJDAH_COLUMN_NAMES[0], null);
            int i = 0;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    int current_id = cursor.getInt(cursor.getColumnIndex(Utils.SAJDAH_COLUMN_NAMES[0]));
                    // Ids are written from slot 0 upwards in query order.
                    result[i]= current_id;
                    i++;
                } while (cursor.moveToNext());
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            closeDB();
        }
        return result;
    }

    /**
     * Inserts the options from the option_list resource, all unselected
     */

    private void insertOptions() {
        try {
            openDB();
            // Each string in the option_list array becomes one row with its selected flag at 0; on
            // an empty optionTable the autoincrement ids follow the array order starting at 1.
            String[] listStr = context.getResources().getStringArray(R.array.option_list);
            for (int i = 0; i < listStr.length ; i++){
                contentValues = new ContentValues();
                contentValues.put(Utils.OPTION_COLUMN_NAMES[1], listStr[i]);
                contentValues.put(Utils.OPTION_COLUMN_NAMES[2], 0);
                sqLiteDatabase.insert(Utils.OPTION_TABLE_NAME, null, contentValues);
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            closeDB();
        }
    }


    /**
     * Returns all options stored in the Database
     */
    public ArrayList<Option> getAllOptionsList() {
        // Returns every option sorted by id, the same order insertOptions used; an empty or failed
        // read gives an empty list.
        ArrayList<Option> optionArrayList = new ArrayList<>();
        try {
            openDB();
            cursor = sqLiteDatabase.query(Utils.OPTION_TABLE_NAME, null, null, null, null, null, Utils.OPTION_COLUMN_NAMES[0], null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Option op = new Option();
                    op.setId(cursor.getInt(cursor.getColumnIndex(Utils.OPTION_COLUMN_NAMES[0])));
                    op.setName(cursor.getString(cursor.getColumnIndex(Utils.OPTION_COLUMN_NAMES[1])));

                    // A stored value above 0 means selected, matching the 1 or 0 written by
                    // updateOptions.
                    if (cursor.getInt(cursor.getColumnIndex(Utils.OPTION_COLUMN_NAMES[2])) > 0) {
                        op.setSelected(true);
                    } else {
                        op.setSelected(false);
                    }
                    optionArrayList.add(op);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB();
        }
        return optionArrayList;
    }

    /**
     * Stores the selected state of the given options in the Database
     */
    public void updateOptions(ArrayList<Option> optionList) {
        try {
            openDB();
            for (int i = 0; i < optionList.size(); i++) {
                contentValues = new ContentValues();
                // Only the selected flag is written; each row is found by the option's id, so
                // names in the list are ignored.
                contentValues.put(Utils.OPTION_COLUMN_NAMES[2], optionList.get(i).isSelected());
                sqLiteDatabase.update(Utils.OPTION_TABLE_NAME, contentValues, Utils.OPTION_COLUMN_NAMES[0] + "=?", new String[]{"" + optionList.get(i).getId()});
            }
        } catch (Exception e) {
            // There is no transaction, so rows updated before a failure keep their new value while
            // the rest are skipped.
            return;
        } finally {
            closeDB();
        }
    }


    /**
    * Returns the selected options, padded with empty options to at least two entries
    **/
    public ArrayList<Option> getSelectedOptions() {
        ArrayList<Option> optionArrayList = new ArrayList<>();
        try {
            openDB();
            // Only rows whose flag equals 1 are returned, sorted by id.
            cursor = sqLiteDatabase.query(Utils.OPTION_TABLE_NAME, null, Utils.OPTION_COLUMN_NAMES[2] + " = ?", new String[]{"1"}, null, null, Utils.OPTION_COLUMN_NAMES[0], null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Option o = new Option();
                    o.setId(cursor.getInt(cursor.getColumnIndex(Utils.OPTION_COLUMN_NAMES[0])));
                    o.setSelected(true);
                    o.setName(cursor.getString(cursor.getColumnIndex(Utils.OPTION_COLUMN_NAMES[1])));
                    optionArrayList.add(o);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB();
        }

        // The result is padded so callers get at least two entries. With nothing selected the list
        // becomes two empty-named options. When the first selected option is named "None" (case
        // ignored), two empty options are added after it, so a single "None" gives three entries.
        if ((optionArrayList.size() == 0) || ((optionArrayList.get(0).getName().equalsIgnoreCase("None")))){
            optionArrayList.add(new Option(0, true, ""));
            optionArrayList.add(new Option(1, true, ""));
        } else {
            // With exactly one other option selected, an empty option is inserted at index 1,
            // giving two entries; with two or more selected the list is returned as read.
            if (optionArrayList.size() == 1){
                optionArrayList.add(1 , new Option(0, true, ""));
            }
        }
        return optionArrayList;
    }

    /**
     * Converts a cursor from the search methods into Ayah objects; it moves the cursor's position
     * but does not close it, so the caller still owns it.
     */
    public ArrayList<Ayah> getCursorToAyah(Cursor mCursor){
        ArrayList<Ayah> ayahs = new ArrayList<>();
        try {
            if (mCursor != null && mCursor.getCount() > 0) {
                // Column 7, the one searchArabic matches against, is not copied into the Ayah; a
                // null or empty cursor gives an empty list.
                mCursor.moveToFirst();
                do {
                    Ayah ayah = new Ayah();
                    ayah.setId(mCursor.getInt(mCursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[0])));
                    ayah.setSurahNumber(mCursor.getInt(mCursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[1])));
                    ayah.setNumber(mCursor.getInt(mCursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[2])));

                    if (mCursor.getInt(mCursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[3])) > 0) {
                        ayah.setBookmark(true);
                    } else {
                        ayah.setBookmark(false);
                    }

                    ayah.setNotes(mCursor.getString(mCursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[4])));
                    ayah.setArabicText(mCursor.getString(mCursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[5])));
                    ayah.setTranslation(mCursor.getString(mCursor.getColumnIndex(Utils.QURAN_COLUMN_NAMES[6])));

                    ayahs.add(ayah);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return ayahs;
    }

}
