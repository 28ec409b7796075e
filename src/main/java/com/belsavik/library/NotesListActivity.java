/*
 * Same screen as BookmarksListActivity, using the same layout, but fed by the database's notes
 * list and headed with the notes string. A tap passes the ayah at the tapped position to
 * BookmarksListActivity.openAyah, which routes to MainActivity through SharedData and closes this
 * screen.
 */
package com.belsavik.library;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belsavik.library.adapter.NotesRecyclerAdapter;
import com.belsavik.library.db.QuranDatabase;
import com.belsavik.library.interfaces.OnItemClickListener;
import com.belsavik.library.model.Ayah;

import java.util.ArrayList;

/**
 * Lists the ayahs that have a note; a tap opens MainActivity at that ayah.
 */
public class NotesListActivity extends BaseActivity implements OnItemClickListener {
	private ArrayList<Ayah> notesList;

	public static void start(BaseActivity activity) {
		activity.startActivity(new Intent(activity, NotesListActivity.class));
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.toc_list_layout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QuranDatabase database = QuranDatabase.getInstance(getApplicationContext());
		// Held in a field so that onItemClick can map a tapped position back to its ayah.
		notesList = database.getNotesList();

		RecyclerView list = (RecyclerView) findViewById(R.id.tocRecyclerView);
		list.setLayoutManager(new LinearLayoutManager(this));
		View header = LayoutInflater.from(this).inflate(R.layout.toc_list_header, list, false);
		((TextView) header.findViewById(R.id.tocListHeaderText)).setText(R.string.notes);
		list.setAdapter(new NotesRecyclerAdapter(notesList, database.getAllSurahs(), this, this, header));
	}

	@Override
	public void onItemClick(View v, int position) {
		// openAyah is package-private and shared, so bookmarks and notes open an ayah in the same
		// way.
		BookmarksListActivity.openAyah(this, notesList.get(position));
	}
}
