/*
 * Read-only content provider for searches. query matches the Uri against two patterns and runs the
 * search text, selectionArgs[0], through QuranDatabase, choosing the Arabic or the translation
 * search by whether the text contains Arabic. Plain searches return the database cursor unchanged.
 * Suggestion requests read that cursor into Ayah objects, close it, and build a MatrixCursor in
 * the search dialog's column layout. insert, update and delete change nothing.
 */
package com.belsavik.library.db;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.belsavik.library.R;
import com.belsavik.library.model.Ayah;
import com.belsavik.library.model.Surah;
import com.belsavik.library.util.Utils;

import java.util.ArrayList;

/**
 * Answers the app's searches at Utils.AUTHORITY: quran/search (Utils.SEARCH_URI) for SearchActivity,
 * and the search dialog's suggestions. In both the query text is selectionArgs[0].
 */
public class QuranDataProvider extends ContentProvider {

    /**
     * Codes returned by uriMatcher.match; any other Uri gives NO_MATCH, and query throws.
     */
    private static final int SEARCH = 1;
    private static final int SUGGEST = 2;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI(Utils.AUTHORITY, "quran/search", SEARCH);
        uriMatcher.addURI(Utils.AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SUGGEST);
    }

    /** A suggestion's intent data is searchSuggestIntentData + "/" + the ayah id, as SearchActivity reads it. */
    private static final String[] SUGGEST_COLUMNS = {BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (uriMatcher.match(uri)) {
            case SEARCH:
                return search(selectionArgs[0]);
            case SUGGEST:
                return getSuggestions(selectionArgs[0], uri.getQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT));
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
    }

    private Cursor search(String query) {
        QuranDatabase database = QuranDatabase.getInstance(getContext());
        // The same test later picks the suggestion text, so a query is searched and shown in one
        // language.
        if (Utils.doesStringContainArabic(query)) {
            return database.searchArabic(query);
        }
        return database.searchTranslation(query);
    }

    /**
     * One row per found ayah, at most limit rows: "surah name, Ayah n" over the matched text.
     */
    private Cursor getSuggestions(String query, String limit) {
        QuranDatabase database = QuranDatabase.getInstance(getContext());
        Cursor cursor = search(query);
        // The ayahs are read before any other call closes the database under the cursor.
        ArrayList<Ayah> ayahs = database.getCursorToAyah(cursor);
        if (cursor != null) {
            cursor.close();
        }
        ArrayList<Surah> surahs = database.getAllSurahs();
        boolean arabic = Utils.doesStringContainArabic(query);
        String ayahLabel = getContext().getString(R.string.quran_ayah);

        MatrixCursor suggestions = new MatrixCursor(SUGGEST_COLUMNS);
        // The search framework passes limit as text, and null means no cap: 120 hits with limit
        // "50" give 50 rows. A limit that is not a number makes parseInt throw
        // NumberFormatException.
        int count = limit == null ? ayahs.size() : Math.min(ayahs.size(), Integer.parseInt(limit));
        for (int i = 0; i < count; i++) {
            Ayah a = ayahs.get(i);
            // The surah list is indexed by surah number minus one, so it must hold every surah in
            // order. Surah 2, ayah 255 gives the English name of surah 2, a comma, the quran_ayah
            // string and 255. The ayah id fills both _ID and the intent data id.
            suggestions.addRow(new Object[]{a.getId(),
                    surahs.get(a.getSurahNumber() - 1).getEnglishName() + ", " + ayahLabel + " " + a.getNumber(),
                    arabic ? a.getArabicText() : a.getTranslation(), a.getId()});
        }
        return suggestions;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is declared for either Uri.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
