/*
 * Lets the user change recitation, translation and display settings, all of which live in the
 * SharedData singleton. onCreate loads the reciter and translation lists from two raw XML
 * resources through readXML, wires every control to this activity as listener, and calls
 * updateViews to copy SharedData into the widgets. Each click or check handler writes SharedData
 * first and then calls updateViews, so the screen always shows the singleton's state. Picking a
 * translation also switches the database name and reopens QuranDatabase in the background. The
 * whole singleton is written to a private file as JSON when the activity is destroyed.
 */
package com.belsavik.library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belsavik.library.db.QuranDatabase;
import com.belsavik.library.model.QuranReader;
import com.belsavik.library.model.SharedData;
import com.belsavik.library.util.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.playhaven.android.view.FullScreen;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SettingsActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Tag names matched case-insensitively by readXML; "item" opens a new reader and "icon" closes
	 * it, so an item's icon tag must come after its other fields.
	 */
	static final String KEY_ITEM = "item";
	static final String KEY_ID = "id";
	static final String KEY_NAME = "name";
	static final String KEY_AUDIO = "audio";
	static final String KEY_AYAHS = "ayahs";
	static final String KEY_ICON = "icon";
	static final String KEY_URL = "url";
	/**
	 * Start empty so the dialogs have a valid array even before onCreate fills them; each array is
	 * parallel to the list below it, index for index.
	 */
	private String[] reciterNames = new String[0];
	private String[] translatorNames = new String[0];
	private ArrayList<QuranReader> readers;
	private ArrayList<QuranReader> translations;

	private TextView reciterNameText;
	private TextView translationNameText;
	private TextView viewTranslationText;
	private TextView listenTranslationText;

	private TextView numberofRepeatetionText;
	private CheckBox surahNamesArabic;
	private CheckBox reciterNoneCheckBox;
	private CheckBox translationNoneCheckBox;
	private CheckBox viewTranslation;
	private CheckBox listenTranslation;
	private CheckBox listenContinuous;
	private CheckBox notesCheckBox;
	private LinearLayout listenOptionsPanel, listenTranslationPanel;
	private AdView adView;
	static final String TAG = "Settings";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both lists must be parsed before updateViews and the dialogs run, because the dialogs
		// map a chosen row index straight back into these lists.
		InputStream raw = getResources().openRawResource(
				Utils.readersFileName);
		readers = readXML(raw, true);
		reciterNames = new String[readers.size()];
		int i = 0;
		for (QuranReader reader : readers) {
			reciterNames[i] = reader.getName();
			i++;
		}

		raw = getResources().openRawResource(
				Utils.translaterFileName);
		translations = readXML(raw, true);
		translatorNames = new String[translations.size()];
		i = 0;
		for (QuranReader reader : translations) {
			translatorNames[i] = reader.getName();
			i++;
		}
		reciterNameText = (TextView) findViewById(R.id.settingsReciterNameText);
		reciterNameText.setOnClickListener(this);

		translationNameText = (TextView) findViewById(R.id.settingTranslationNameText);
		translationNameText.setOnClickListener(this);

		viewTranslationText = (TextView) findViewById(R.id.settingsViewTranslation);
		numberofRepeatetionText = (TextView) findViewById(R.id.settingsReapeatText);
		numberofRepeatetionText.setOnClickListener(this);
		listenTranslationText = (TextView) findViewById(R.id.settingsListenTranslation);

		listenTranslationPanel = (LinearLayout) findViewById(R.id.listenTranslationPanel);
		listenOptionsPanel = (LinearLayout) findViewById(R.id.settingSelectRepeatPanel);
		reciterNoneCheckBox = (CheckBox) findViewById(R.id.settingReciterNoneCheckBox);
		translationNoneCheckBox = (CheckBox) findViewById(R.id.settingsTranslatorNoneCheckbox);
		notesCheckBox = (CheckBox) findViewById(R.id.settingsNotesCheckbox);
		surahNamesArabic = (CheckBox) findViewById(R.id.settingSurahNamesCheckBox);

		listenTranslation = (CheckBox) findViewById(R.id.settingsListenTranslationCheckBox);
		viewTranslation = (CheckBox) findViewById(R.id.settingsViewTranslationCheckBox);
		listenContinuous = (CheckBox) findViewById(R.id.settingContinuousCheckBox);

		listenContinuous.setOnCheckedChangeListener(this);
		listenTranslation.setOnCheckedChangeListener(this);
		viewTranslation.setOnCheckedChangeListener(this);
		reciterNoneCheckBox.setOnCheckedChangeListener(this);
		translationNoneCheckBox.setOnCheckedChangeListener(this);
		notesCheckBox.setOnCheckedChangeListener(this);
		surahNamesArabic.setOnCheckedChangeListener(this);

		// Runs after every findViewById above, since updateViews touches all of these widgets.
		updateViews();

		// Banner and full-screen ad are shown only when an ad unit id is set and ads have not been
		// removed in SharedData; otherwise adView stays null, which onDestroy checks.
		if (Utils.AD_UNIT_ID != null && !Utils.AD_UNIT_ID.equals("") && !SharedData.getInstance().isRemoveAds()) {
			LinearLayout container = (LinearLayout) findViewById(R.id.settingsAdContainer);
			// Create the adView
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(Utils.AD_UNIT_ID);
			container.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

			// Load the fullscreen Ad
			startActivity(FullScreen.createIntent(SettingsActivity.this, Utils.TAG_SETTINGS));
		}
		
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.settings_layout;
	}

	/**
	 * Parses a reader list from XML; each item becomes a QuranReader flagged with isRecitation.
	 * Any parse error is logged and ends parsing, and the items collected so far are returned, so
	 * a bad file gives a short or empty list rather than an exception. The stream is closed after.
	 */
	public static ArrayList<QuranReader> readXML(InputStream raw,
			boolean isRecitation) {
		final ArrayList<QuranReader> list = new ArrayList<QuranReader>();
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			// Parse from the first event to END_DOCUMENT, handling only START_TAG events; the
			// other branches only log.
			factory.setValidating(false);
			XmlPullParser myxml = factory.newPullParser();
			myxml.setInput(raw, null);
			int eventType = myxml.getEventType();

			// Holds the item being filled between its "item" tag and its "icon" tag.
			QuranReader reader = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					Log.d(TAG, "In start document");
				} else if (eventType == XmlPullParser.START_TAG) {
					if (myxml.getName().equalsIgnoreCase(KEY_ITEM)) {
						reader = new QuranReader();
						reader.setRecitation(isRecitation);
						Log.d(TAG, "In start tag = " + myxml.getName());
					} else if (myxml.getName().equalsIgnoreCase(KEY_ID)) {
						// nextText reads the element's text and moves the parser to its end tag,
						// so the next() call below moves on to the following element.
						reader.setId(Integer.parseInt(myxml.nextText()));
					} else if (myxml.getName().equalsIgnoreCase(KEY_NAME)) {
						reader.setName(myxml.nextText());
					} else if (myxml.getName().equalsIgnoreCase(KEY_URL)) {
						reader.setUrl(myxml.nextText());
					} else if (myxml.getName().equalsIgnoreCase(KEY_AUDIO)) {
						reader.setAudio(Boolean.parseBoolean(myxml.nextText()));
					} else if (myxml.getName().equalsIgnoreCase(KEY_AYAHS)) {
						reader.setHasAyahs(Boolean.parseBoolean(myxml.nextText()));
					} else if (myxml.getName().equalsIgnoreCase(KEY_ICON)) {
						reader.setIconUrl(myxml.nextText());
						// An item is added only when its icon tag is reached; an item with no icon
						// tag is dropped.
						list.add(reader);
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					Log.d(TAG, "In end tag = " + myxml.getName());
				} else if (eventType == XmlPullParser.TEXT) {
					Log.d(TAG, "Have text = " + myxml.getText());
				}
				eventType = myxml.next();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			try {
				// Closed in finally, so the stream is released whether parsing ended normally or
				// on an exception.
				raw.close();
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			}
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.settingsReciterNameText) {
			// The checked row is the current reciter's id minus one, so rows line up with ids only
			// when the file lists ids counting up from 1 in order; e.g. id 5 preselects the fifth
			// row.
			showReciterDialog(SharedData.getInstance().getReciter().getId()-1);
			// Dialogs do not block, so this refresh runs before the user picks anything; the
			// choice handlers refresh again themselves.
			updateViews();
		} else if (v.getId() == R.id.settingTranslationNameText) {
			showTranslationDialog(SharedData.getInstance()
					.getLastSelectTranslation());
			updateViews();
		} else if (v.getId() == R.id.settingsReapeatText) {
			showRepeatDialog();
			updateViews();
		}
	}

	private void showTranslationDialog(int id) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		// The preselected row is the stored index of the last chosen translation, not a translator
		// id.
		adb.setSingleChoiceItems(translatorNames, id,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int index) {
						SharedData.getInstance().setLastSelectTranslation(index);
						SharedData.getInstance().setTranslater(
								translations.get(index));
						// The database is named after the translator id, e.g. id 41 gives "41"
						// plus the SQLite extension, so each translation has its own database
						// file.
						SharedData.getInstance().databaseFileName = SharedData.getInstance().getTranslater().getId()+Utils.SQLITE_EXTENSION;
						SharedData.getInstance().databaseName = SharedData.getInstance().getTranslater().getId()+"";
						// Reopening the database happens off the UI thread behind a progress
						// dialog that cannot be cancelled, so the user cannot act until the new
						// data is checked.
						new AsyncTask<Void, Void, Boolean>() {
							private ProgressDialog progressDialog;

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								progressDialog = new ProgressDialog(SettingsActivity.this);
								progressDialog.setCancelable(false);
								progressDialog.setCanceledOnTouchOutside(false);
								progressDialog.setIcon(R.drawable.ic_launcher);
								progressDialog.setMessage("Loading data...");
								progressDialog.show();
							}
							@Override
							protected Boolean doInBackground(Void... params) {
								// Clearing the singleton forces getInstance to open a new database
								// under the name just set, instead of returning the one for the
								// previous translation.
								QuranDatabase.setInstance(null);
								return QuranDatabase.getInstance(getApplicationContext()).isDataExists;
							}

							@Override
							protected void onPostExecute(Boolean result) {
								super.onPostExecute(result);
								progressDialog.dismiss();
								// If the new database has no data, the user is shown a message
								// whose only button closes this screen.
								if (result) {
									updateViews();
								} else {
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SettingsActivity.this);
									alertDialogBuilder.setMessage("Application Data not found. Please, clear data from app settings and try again.");
									alertDialogBuilder
									.setCancelable(false)
									.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int id) {
													// if this button is clicked, close
													// current activity
													finish();
												}
											}
											);
									AlertDialog alert = alertDialogBuilder.create();
									alert.setTitle(R.string.app_name);
									alert.setIcon(R.drawable.ic_launcher);
									alert.show();
								}
							}}.execute();
						// Runs right after the task starts, before its result, so the new
						// translator name appears at once.
						updateViews();
					}
				});
		// The negative button carries the "OK" label and only closes the dialog; the choice is
		// already applied when a row is tapped.
		adb.setNegativeButton(android.R.string.ok, null);
		adb.setTitle(R.string.select_translation);
		adb.show();
	}

	private void showRepeatDialog() {
		class RepeatDialog extends Dialog implements View.OnClickListener {
			private Button okButton;
			private TextView msgText;
			private Button cancelButton;
			private NumberPicker picker;
			private int number;

			public RepeatDialog(Context context) {
				super(context, R.style.Theme_Quran_Dialog);
				setContentView(R.layout.repeat_settings_layout);
				setTitle(R.string.app_name);
				okButton = (Button) findViewById(R.id.repeatButtonOk);
				okButton.setOnClickListener(this);
				msgText = (TextView) findViewById(R.id.repeateInfoText);
				msgText.setText(R.string.recitation_repeatition);
				cancelButton = (Button) findViewById(R.id.repeatButtonCancel);
				cancelButton.setOnClickListener(this);
				picker = (NumberPicker) findViewById(R.id.numberPicker);
				// Repeat count is limited to 1 through 25, and the picker starts at the stored
				// count.
				picker.setMinValue(1);
				picker.setMaxValue(25);
				picker.setValue(SharedData.getInstance().getNumberOfRepeatation());
				picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						number = newVal;
					}
				});
			}

			@Override
			public void onClick(View view) {
				if (view.getId() == R.id.repeatButtonOk) {
					// Reads the picker's current value directly, so the count is saved only on OK
					// and Cancel leaves SharedData unchanged.
					SharedData.getInstance().setNumberOfRepeatation(picker.getValue());
					updateViews();
					dismiss();

				} else if (view.getId() == R.id.repeatButtonCancel) {
					dismiss();
				}

			}
		}

		new RepeatDialog(this).show();
	}

	private void showReciterDialog(int id) {

		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setSingleChoiceItems(reciterNames, id,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int index) {
						// The tapped row index is used straight into readers, which is parallel to
						// reciterNames.
						SharedData.getInstance().setReciter(readers.get(index));
						updateViews();
					}
				});
		adb.setNegativeButton(android.R.string.ok, null);
		adb.setTitle(R.string.select_reciter);
		adb.show();
	}

	private void updateViews() {
		// Panel is made visible first and then hidden again below if recitation is off or the
		// translator has no audio, so it shows only when both allow it.
		listenTranslationPanel.setVisibility(View.VISIBLE);
		if (SharedData.getInstance().getReciter() != null) {
			reciterNameText
					.setText(SharedData.getInstance().getReciter().getName());
		}
		if (SharedData.getInstance().getTranslater() != null) {
			translationNameText
					.setText(SharedData.getInstance().getTranslater().getName());
		}
		if (SharedData.getInstance().isListenRecitation()) {
			reciterNameText.setEnabled(true);
		} else {
			// Only ever checks the None box, never clears it; the box is already checked when this
			// runs from its own handler, so setChecked does not fire onCheckedChanged again.
			reciterNoneCheckBox.setChecked(true);
			reciterNameText.setEnabled(false);
			listenTranslationPanel.setVisibility(View.GONE);

		}
		if (SharedData.getInstance().isEnableTranslation()) {
			translationNameText.setEnabled(true);
			viewTranslationText.setEnabled(true);
			listenTranslationText.setEnabled(true);

			viewTranslation.setEnabled(true);
			listenTranslation.setEnabled(true);
		} else {
			translationNoneCheckBox.setChecked(true);
			translationNameText.setEnabled(false);
			viewTranslationText.setEnabled(false);
			listenTranslationText.setEnabled(false);

			viewTranslation.setEnabled(false);
			listenTranslation.setEnabled(false);
		}
		viewTranslation.setChecked(SharedData.getInstance().isShowTranslation());
		listenTranslation.setChecked(SharedData.getInstance().isListenTranslation());
		notesCheckBox.setChecked(SharedData.getInstance().isShowNotes());
		listenContinuous.setChecked(SharedData.getInstance().isContinueListenting());
		surahNamesArabic
				.setChecked(SharedData.getInstance().isSurahNamesInArabic());
		// A missing translator or one without audio hides the listen-translation panel whatever
		// the recitation setting.
		if (SharedData.getInstance().getTranslater() == null || !SharedData.getInstance().getTranslater().isAudio()) {
			listenTranslationPanel.setVisibility(View.GONE);
		}
		// Continuous listening disables the repeat control; the label shows the count between the
		// "repeat" and "times" strings, e.g. "Repeat 3 times".
		numberofRepeatetionText
				.setEnabled(!SharedData.getInstance().isContinueListenting());
		numberofRepeatetionText
				.setText(getString(R.string.repeat)
						+ " "
						+ SharedData.getInstance().getNumberOfRepeatation()
						+ " "
						+ getString(R.string.times));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (buttonView.getId() == R.id.settingReciterNoneCheckBox) {
			// The None box is the inverse of the setting: checking it turns recitation off.
			SharedData.getInstance().setListenRecitation(!isChecked);
			reciterNameText.setEnabled(!isChecked);
			// When unchecked, the panel shows only if the translator has audio, matching the rule
			// in updateViews.
			if (isChecked) {
				listenTranslationPanel.setVisibility(View.GONE);
			} else if (SharedData.getmSharedData().getTranslater() != null && SharedData.getmSharedData().getTranslater().isAudio()) {
				listenTranslationPanel.setVisibility(View.VISIBLE);
			}
			updateViews();
		} else if (buttonView.getId() == R.id.settingsTranslatorNoneCheckbox) {
			// Checking None disables translation and greys out every translation control in one
			// step.
			SharedData.getInstance().setEnableTranslation(!isChecked);
			translationNameText.setEnabled(!isChecked);
			viewTranslationText.setEnabled(!isChecked);
			listenTranslationText.setEnabled(!isChecked);
			viewTranslation.setEnabled(!isChecked);
			listenTranslation.setEnabled(!isChecked);
			updateViews();
		} else if (buttonView.getId() == R.id.settingsNotesCheckbox) {
			SharedData.getInstance().setShowNotes(isChecked);
			updateViews();
		} else if (buttonView.getId() == R.id.settingSurahNamesCheckBox) {
			SharedData.getInstance().setSurahNamesInArabic(isChecked);
			updateViews();
		} else if (buttonView.getId() == R.id.settingsViewTranslationCheckBox) {
			SharedData.getInstance().setShowTranslation(isChecked);
			updateViews();
		} else if (buttonView.getId() == R.id.settingsListenTranslationCheckBox) {
			SharedData.getInstance().setListenTranslation(isChecked);
			updateViews();
		} else if (buttonView.getId() == R.id.settingContinuousCheckBox) {
			SharedData.getInstance().setContinueListenting(isChecked);
			updateViews();
		}
	}

	@Override
	protected void onDestroy() {
		// Saves before the ad view is released and before the superclass call, so settings are
		// written every time this screen is destroyed.
		saveData();
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	private final String FILENAME = "AppData";

	public void saveData() {
		Gson gson = new Gson();
		// The whole singleton is serialized, so any field Gson can reach ends up in the file.
		String json = gson.toJson(SharedData.getInstance());

		// MODE_PRIVATE replaces the previous file contents on each save; write errors are only
		// printed.
		try (FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE)) {
			fos.write(json.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
