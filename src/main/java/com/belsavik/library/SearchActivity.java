/*
 * Shows Quran search results as a list of ayahs and opens the chosen ayah in the surah view. A
 * search intent passes its query to the content provider at Utils.SEARCH_URI, turns the returned
 * cursor into Ayah objects and shows them through the inner adapter. A view intent, or a tap on a
 * result, stores the surah and ayah in the SharedData singleton, then starts MainActivity and
 * finishes this screen. The adapter uses the fonts and option list that onCreate loads before it
 * handles the first intent.
 */
package com.belsavik.library;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.content.CursorLoader;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.library.arabic.ArabicUtilities;
import com.belsavik.library.db.QuranDatabase;
import com.belsavik.library.model.Ayah;
import com.belsavik.library.model.Option;
import com.belsavik.library.model.SharedData;
import com.belsavik.library.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

	/**
	 * textView shows the result count, for example "3 Results" for a three-row cursor.
	 */
	private TextView textView, warningView;
	private Typeface arabicFont, gillsansFont;
	/**
	 * The adapter is built on this same list, so the click listener can index it directly by row
	 * position.
	 */
	private ArrayList<Ayah> results;
	/**
	 * The adapter reads the entry at index 1 for each row's second text line, so this list needs
	 * at least two selected options.
	 */
	private ArrayList<Option> optionList;

	private Button btnGetTranslations;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		textView = (TextView) findViewById(R.id.search_area);
		warningView = (TextView) findViewById(R.id.search_warning);
		btnGetTranslations = (Button) findViewById(R.id.btnGetTranslations);

		QuranDatabase database = QuranDatabase.getInstance(getApplicationContext());
		arabicFont = Typeface.createFromAsset(getAssets(), "fonts/me_quran22.ttf");
		gillsansFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		optionList = database.getSelectedOptions();

		// Runs after the fonts and options are loaded, because showResults builds the adapter that
		// uses them.
		handleIntent(getIntent());
		// Enable the Up button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected int getLayoutResource(){
		return R.layout.search;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replacing the stored intent makes later getIntent calls return this newest intent, not
		// the one that first created the activity.
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// A search action carries a typed query. A view action carries a data URI whose last
		// segment is an ayah id.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			showResults(query);
		}else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri intentData = intent.getData();
			
			String query = intent.getStringExtra(SearchManager.QUERY);
			
			Bundle extras = intent.getExtras();
			// The user_query extra is read only when no QUERY extra exists, and only if it holds a
			// SpannableString; any other type leaves query null.
			if (extras != null &&query==null) {
			    Object obj = extras.get("user_query");
			    if (obj != null) {
			        if (obj instanceof SpannableString) {
			            query = ((SpannableString)obj).toString();
			        }
			    }
			}
			
	        Integer number = null;
	        // The last path segment of the data URI is read as the ayah id; a non-numeric segment
	        // is logged, number stays null and the screen ends without opening an ayah.
	        try {
	        	if (intentData.getLastPathSegment() != null) {
	        		// A URI ending in "255", for example, gives ayah id 255.
	        		number =Integer.valueOf(intentData.getLastPathSegment());
	        	}else{
	        		number = null;
	        	}
	        } catch (NumberFormatException e) {
	            Log.i("QDB", e.getMessage());
	        }
	        if (number == null) {
	            finish();
	            return;
	        }
	        
	        //query can be null
	        Log.i("Ayat Number", number+"");
	        // The id is looked up in the database, and the surah and ayah numbers of the result
	        // decide where the main screen opens.
	        Ayah a = QuranDatabase.getInstance(getApplicationContext()).getAyatById(number);
	        Log.i("Ayat", a.toString());
			
			jumpToResult(a.getSurahNumber(), a.getNumber());
		}
	}
	
	/**
	 * MainActivity receives the selection through SharedData, not through intent extras, so both
	 * values are set before startActivity. Finishing takes the search screen off the back stack,
	 * and the transition call after it swaps in the slide animations.
	 */
	private void jumpToResult(int sura, int ayah){
			Intent viewSurahIntent = new Intent(this, MainActivity.class);
			viewSurahIntent.setAction(Utils.ACTION_VIEW_SURAH);

			SharedData.getInstance().setSelectedSurahNumber(sura);
			SharedData.getInstance().setSelectedPosition(ayah);

			startActivity(viewSurahIntent);

			finish();

			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private void showResults(String query) {
		
		// The query is the only selection argument. Projection, selection and sort order are null,
		// so the provider decides them. The load runs synchronously on this thread.
		CursorLoader cursorLoader = new CursorLoader(getApplicationContext(), Utils.SEARCH_URI, null, null, new String[]{query}, null);
		Cursor cursor =  cursorLoader.loadInBackground();
		
		if (cursor != null) {
			int count = cursor.getCount();
			String text = count + " Results";
			textView.setText(text);
			
			// The list is shown only when the provider returns a cursor. With a null cursor the
			// count text and list stay unchanged.
			results = QuranDatabase.getInstance(getApplicationContext()).getCursorToAyah(cursor);

			ListView lv = (ListView) findViewById(R.id.results_list);
			SearchListAdapter adapter = new SearchListAdapter(getApplicationContext(), R.layout.ayah_row_layout, results);
			lv.setAdapter(adapter);

			// React to user clicks on item
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Ayah ayat = results.get(position);
					jumpToResult(ayat.getSurahNumber(), ayat.getNumber());
				}

			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			break;
		default:
			return super.onOptionsItemSelected(menuItem);
		}
		return true;
	}
	
	/**
	 * Fills each result row with a reference line, the reshaped Arabic text, up to two translation
	 * lines, and bookmark and note icons.
	 */
	private class SearchListAdapter extends ArrayAdapter <Ayah> {
		private List <Ayah> objects;
		
		public SearchListAdapter(Context context, int textViewResourceId, List<Ayah> objects) {
			super(context, textViewResourceId, objects);
			this.objects = objects;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// A recycled row is reused as is. A new row is inflated only when convertView is null,
			// so every view's visibility is set again below for each position.
			if (row == null) {
				LayoutInflater inflator = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflator.inflate(R.layout.search_ayat_row_layout, null);
			}
			
			Ayah a = objects.get(position);

			// For surah 2, ayah 255 this gives the found_in_sura string, then " [ ", the surah's
			// English name, ", ", the quran_ayah string, " 255 ]".
			String strRef = getContext().getString(R.string.found_in_sura)+ " [ " + QuranDatabase.getInstance(getContext()).getSelectedSurah(a.getSurahNumber()).getEnglishName() + ", " + getContext().getString(R.string.quran_ayah) +" "+ a.getNumber()+" ]";
				
			TextView referenceText = (TextView) row.findViewById(R.id.searchRowReferenceText);
			referenceText.setText(strRef);
			
			TextView ayatArabicText = (TextView) row.findViewById(R.id.searchRowAyatArabicText);
			ayatArabicText.setTypeface(arabicFont);
			ayatArabicText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			ayatArabicText.setText(ArabicUtilities.reshape(objects.get(position).getArabicText()));
		
			TextView ayatTranslationText1 = (TextView) row.findViewById(R.id.searchRowTranslationText1);
			
			ayatTranslationText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			ayatTranslationText1.setTypeface(gillsansFont);
			String translation = "";
			// Both flags must be true. Otherwise translation stays empty and the first line is
			// hidden.
			if(SharedData.getInstance().isShowTranslation() && SharedData.getInstance().isEnableTranslation()){
				translation = a.getTranslation();
			}
			
			if(translation.equalsIgnoreCase("")){
				ayatTranslationText1.setVisibility(View.GONE);
			}else{
				ayatTranslationText1.setVisibility(View.VISIBLE);
			}
			ayatTranslationText1.setText(Html.fromHtml(translation));
			
			TextView ayatTranslationText2 = (TextView) row.findViewById(R.id.searchRowTranslationText2);
			ayatTranslationText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			ayatTranslationText2.setTypeface(gillsansFont);
			// The second line shows the ayah text chosen by the name of the option at index 1.
			String notes = a.getSelectedString(optionList.get(1).getName(), getApplicationContext());
			if(notes == null || notes.equalsIgnoreCase("")){
				ayatTranslationText2.setVisibility(View.GONE);
			}else{
				ayatTranslationText2.setVisibility(View.VISIBLE);
			}
			// Utils.IS_SPANNABLE decides whether HTML tags in the text are rendered or shown as
			// plain characters.
			if (Utils.IS_SPANNABLE) {
				// use html tags
				ayatTranslationText2.setText(Html.fromHtml(notes));
			} else {
				// use non spannable string
				ayatTranslationText2.setText(notes);
			}
			
			
			//Get selected bookmark, if book mark on show else don't
			ImageView bookmarkImage = (ImageView) row.findViewById(R.id.searchRowBookmarkImage);
			if(a.isBookmark()){
				bookmarkImage.setVisibility(View.VISIBLE);
			}else{
				bookmarkImage.setVisibility(View.GONE);
			}
			
			ImageView notesImage = (ImageView) row.findViewById(R.id.searchRowNotesImage);
			// The note icon appears only for a non-null, non-empty note.
			if(a.getNotes()!=null && !a.getNotes().equalsIgnoreCase("")){
				notesImage.setVisibility(View.VISIBLE);
			}else{
				notesImage.setVisibility(View.GONE);
			}
			
			return row;
		}
		
	}
}
