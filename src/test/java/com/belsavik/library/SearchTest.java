/*
 * Checks SearchActivity for both ways the search dialog reaches it: ACTION_SEARCH with a typed
 * query, and ACTION_VIEW from a tapped suggestion built from the searchable XML. Results come as a
 * list of ayahs under a count label. Tapping a result, or opening a suggestion, starts
 * MainActivity at that ayah and finishes the search screen. assertOpensAt checks this through the
 * header labels and SharedData's selected position.
 */
package com.belsavik.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.library.db.QuranDatabase;
import com.belsavik.library.model.SharedData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.xmlpull.v1.XmlPullParser;

/** Searching from the search dialog: typed queries (ACTION_SEARCH) and tapped suggestions (ACTION_VIEW). */
public class SearchTest extends AppTestSupport {

    /**
     * Namespace used to read android: attributes from the searchable XML.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /** The search dialog hands SearchActivity what was typed. */
    private SearchActivity search(String query) throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Idling the main looper lets result loading posted there finish before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** MainActivity, started from the search, shows the surah and the ayah's juz, at the ayah. */
    private void assertOpensAt(SearchActivity from, String surah, int ayah, int juz) throws Exception {
        MainActivity reader = startNext(from, MainActivity.class);
        assertTrue(from.isFinishing());
        assertEquals("Surah : " + surah, text(reader.getWindow().getDecorView(), R.id.mainVerseNumberText));
        assertEquals("Juz : " + juz, text(reader.getWindow().getDecorView(), R.id.mainJuzNumberText));
        // The selected position holds the ayah number, not a zero-based index.
        assertEquals(ayah, SharedData.getInstance().getSelectedPosition());
    }

    @Test
    public void translationWordListsItsAyahsAndATapOpensTheAyah() throws Exception {
        launchToTableOfContent();
        SearchActivity activity = search("Cow");
        assertEquals("286 Results", text(activity.getWindow().getDecorView(), R.id.search_area));
        ListView list = (ListView) activity.findViewById(R.id.results_list);
        // Child 1 is the second result, ayah 2, so the results list has no header row.
        assertEquals("Found in surah [ Al-Baqarah, Ayah 2 ]", text(list.getChildAt(1), R.id.searchRowReferenceText));

        shadowOf(list).performItemClick(285);
        // Item 285 is ayah 286, the last one, which falls in juz 3.
        assertOpensAt(activity, "Al-Baqarah", 286, 3);
        // 2:141 is the last ayah of juz 1
        activity = search("Cow");
        shadowOf((ListView) activity.findViewById(R.id.results_list)).performItemClick(140);
        assertOpensAt(activity, "Al-Baqarah", 141, 1);
    }

    @Test
    public void arabicTextGoesThroughTheArabicSearch() throws Exception {
        launchToTableOfContent();
        // The query is the first word of ayah 1; it matches seven ayahs, the first being 1:1.
        String firstWord = QuranDatabase.getInstance(app).getAyatById(1).getArabicText().split(" ")[0];
        SearchActivity activity = search(firstWord);
        assertEquals("7 Results", text(activity.getWindow().getDecorView(), R.id.search_area));
        ListView list = (ListView) activity.findViewById(R.id.results_list);
        assertEquals("Found in surah [ Al-Fatihah, Ayah 1 ]", text(list.getChildAt(0), R.id.searchRowReferenceText));
    }

    @Test
    public void aQueryMatchingNothingGivesNoResults() throws Exception {
        launchToTableOfContent();
        SearchActivity activity = search("Zebra");
        assertEquals("0 Results", text(activity.getWindow().getDecorView(), R.id.search_area));
        // A query with no matches leaves the label at 0 and the list empty.
        assertEquals(0, ((ListView) activity.findViewById(R.id.results_list)).getCount());
    }

    /** Asks for suggestions as the search dialog does with res/xml/searchable, then taps the fifth. */
    @Test
    public void aTappedSuggestionOpensItsAyahDirectly() throws Exception {
        launchToTableOfContent();
        XmlResourceParser searchable = app.getResources().getXml(R.xml.searchable);
        // Advances to the first start tag, the root element, whose attributes configure the
        // suggestions.
        while (searchable.next() != XmlPullParser.START_TAG) { }
        // Builds the URI shape the search dialog queries: the authority, the suggest query path
        // and a limit of 50.
        Uri uri = new Uri.Builder().scheme("content").authority(searchable.getAttributeValue(ANDROID, "searchSuggestAuthority"))
                .appendPath(SearchManager.SUGGEST_URI_PATH_QUERY).appendQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT, "50").build();
        Cursor suggestions = app.getContentResolver().query(uri, null,
                searchable.getAttributeValue(ANDROID, "searchSuggestSelection"), new String[]{"Cow"}, null);
        // All 286 Al-Baqarah ayahs match, but the limit caps the cursor at 50 rows.
        assertEquals(50, suggestions.getCount());
        suggestions.moveToPosition(4);
        // Rows come in ayah order, so position 4 is ayah 5.
        assertEquals("Al-Baqarah, Ayah 5", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));

        String action = searchable.getAttributeValue(ANDROID, "searchSuggestIntentAction");
        String data = searchable.getAttributeValue(ANDROID, "searchSuggestIntentData") + "/";
        // The row's data id is appended to the intent data after a slash, as the dialog does.
        Intent tap = new Intent(action, Uri.parse(data
                + suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID))));
        suggestions.close();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, tap).setup().get();
        assertOpensAt(activity, "Al-Baqarah", 5, 1);

        // an id that is not a number opens nothing
        activity = Robolectric.buildActivity(SearchActivity.class, new Intent(action, Uri.parse(data + "abc"))).setup().get();
        // An id that is not a number finishes the activity without starting the reader.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
