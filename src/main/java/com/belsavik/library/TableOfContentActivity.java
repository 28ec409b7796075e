package com.belsavik.library;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belsavik.library.adapter.ParahNamesListAdapter;
import com.belsavik.library.adapter.SurahNamesListAdapter;
import com.belsavik.library.db.QuranDatabase;
import com.belsavik.library.model.Parah;
import com.belsavik.library.model.SharedData;
import com.belsavik.library.model.Surah;
import com.belsavik.library.util.Utils;
import com.belsavik.socialnetwork.SignInActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Table of contents opened by SplashActivity: a surah list and a parah list, one shown at a time
 * through the two buttons above them; a tap opens MainActivity there. The playback controls sit
 * below the lists.
 */
public class TableOfContentActivity extends BaseActivity {
	private ArrayList<Surah> surahList;
	private ArrayList<Parah> parahList;

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_table_of_content;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a fresh start the settings SettingsActivity saved replace SplashActivity's defaults.
		if (savedInstanceState == null) {
			readAppData();
		}

		QuranDatabase database = QuranDatabase.getInstance(getApplicationContext());
		surahList = database.getAllSurahs();
		parahList = database.getAllParahs();

		final ListView surahListView = (ListView) findViewById(R.id.tocSurahList);
		surahListView.setAdapter(new SurahNamesListAdapter(this, R.layout.toc_parah_names_row_layout, surahList));
		surahListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int surah = surahList.get(position).getId();
				SharedData.getInstance().setSelectedSurahNumber(surah);
				// As in MainActivity's surah drawer: surahs 1 and 9 open at 1, all others at 0.
				SharedData.getInstance().setSelectedPosition(surah == 1 || surah == 9 ? 1 : 0);
				MainActivity.launchSurah(TableOfContentActivity.this, view);
			}
		});

		final ListView parahListView = (ListView) findViewById(R.id.tocParahList);
		parahListView.setAdapter(new ParahNamesListAdapter(this, R.layout.toc_parah_names_row_layout, parahList));
		parahListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Parah parah = parahList.get(position);
				SharedData.getInstance().setSelectedSurahNumber(parah.getSurah());
				SharedData.getInstance().setSelectedParahNumber(parah.getId());
				SharedData.getInstance().setSelectedPosition(parah.getAyah());
				MainActivity.launchParah(TableOfContentActivity.this, view);
			}
		});

		final View surahButton = findViewById(R.id.tocSurahButton);
		final View parahButton = findViewById(R.id.tocParahButton);
		View.OnClickListener showList = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean surahs = v == surahButton;
				surahListView.setVisibility(surahs ? View.VISIBLE : View.GONE);
				parahListView.setVisibility(surahs ? View.GONE : View.VISIBLE);
				surahButton.setEnabled(!surahs);
				parahButton.setEnabled(surahs);
			}
		};
		surahButton.setOnClickListener(showList);
		parahButton.setOnClickListener(showList);
	}

	/**
	 * Reads the private file AppData, the JSON that SettingsActivity.saveData writes, and makes
	 * it the shared settings. Without the file the current settings stay.
	 */
	private void readAppData() {
		try {
			InputStreamReader reader = new InputStreamReader(openFileInput("AppData"));
			SharedData data = new Gson().fromJson(reader, SharedData.class);
			reader.close();
			if (data != null) {
				SharedData.setmSharedData(data);
			}
		} catch (IOException e) {
			// nothing saved yet
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.toc, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.toc_menu_bookmarks) {
			Utils.handleMenuItem(this, BookmarksListActivity.class.toString());
		} else if (id == R.id.toc_menu_notes) {
			Utils.handleMenuItem(this, NotesListActivity.class.toString());
		} else if (id == R.id.toc_menu_sign_in) {
			Utils.handleMenuItem(this, SignInActivity.class.toString());
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
