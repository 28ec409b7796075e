/*
 * Shows the bookmarked ayahs from QuranDatabase in a RecyclerView under a header row. A tap hands
 * the ayah at the tapped position to openAyah, which stores the target in SharedData, starts
 * MainActivity with ACTION_VIEW_SURAH and closes this screen. NotesListActivity reuses openAyah.
 */
package com.belsavik.library;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belsavik.library.adapter.BookmarksRecyclerAdapter;
import com.belsavik.library.db.QuranDatabase;
import com.belsavik.library.interfaces.OnItemClickListener;
import com.belsavik.library.model.Ayah;
import com.belsavik.library.model.SharedData;
import com.belsavik.library.util.Utils;

import java.util.ArrayList;

/**
 * Lists the bookmarked ayahs; a tap opens MainActivity at that ayah.
 */
public class BookmarksListActivity extends BaseActivity implements OnItemClickListener {
	private ArrayList<Ayah> bookmarkList;

	public static void start(BaseActivity activity) {
		activity.startActivity(new Intent(activity, BookmarksListActivity.class));
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.toc_list_layout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QuranDatabase database = QuranDatabase.getInstance(getApplicationContext());
		// The list is kept in a field because onItemClick looks up the tapped ayah by position in
		// it.
		bookmarkList = database.getBookmarksList();

		RecyclerView list = (RecyclerView) findViewById(R.id.tocRecyclerView);
		list.setLayoutManager(new LinearLayoutManager(this));
		// The header is inflated against the list for its layout params but not attached; the
		// adapter receives it.
		View header = LayoutInflater.from(this).inflate(R.layout.toc_list_header, list, false);
		((TextView) header.findViewById(R.id.tocListHeaderText)).setText(R.string.toc_bookmarks);
		list.setAdapter(new BookmarksRecyclerAdapter(bookmarkList, database.getAllSurahs(), this, this, header));
	}

	@Override
	public void onItemClick(View v, int position) {
		openAyah(this, bookmarkList.get(position));
	}

	/**
	 * Opens MainActivity at the ayah; as in SearchActivity, the target goes through SharedData.
	 */
	static void openAyah(BaseActivity activity, Ayah ayah) {
		// SharedData is filled before MainActivity starts, because the intent carries only the
		// action and no extras.
		SharedData.getInstance().setSelectedSurahNumber(ayah.getSurahNumber());
		SharedData.getInstance().setSelectedPosition(ayah.getNumber());
		Intent intent = new Intent(activity, MainActivity.class);
		intent.setAction(Utils.ACTION_VIEW_SURAH);
		activity.startActivity(intent);
		// Finishing means back from MainActivity does not return to this list.
		activity.finish();
	}
}
