/*
 * Plain data holder for one ayah row: ids, surah and juz numbers, two flags and three texts, all
 * set through setters with no checks. getSelectedString picks the translation or the notes by
 * matching a label against the option_list string array, and on a match it also clears the shared
 * Utils.IS_SPANNABLE flag.
 */
package com.belsavik.library.model;

import android.content.Context;

import com.belsavik.library.R;
import com.belsavik.library.util.Utils;

public class Ayah {
	private int id;
	private int number;
	private int surahNumber;
	private int juzNumber;
	private boolean isMadni;
	private boolean isBookmark;
	private String arabicText;
	private String translation;
	private String notes;
	/**
	 * The output begins with "Ayat" and prints the full texts, so long strings appear whole.
	 */
	@Override
	public String toString() {
		return "Ayat [id=" + id + ", number=" + number + ", surahNumber="
				+ surahNumber + ", juzNumber=" + juzNumber + ", isMadni="
				+ isMadni + ", isBookmark=" + isBookmark + ", arabicText="
				+ arabicText + ", translation=" + translation + ", notes="
				+ notes + "]";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getSurahNumber() {
		return surahNumber;
	}

	public void setSurahNumber(int surahNumber) {
		this.surahNumber = surahNumber;
	}

	public int getJuzNumber() {
		return juzNumber;
	}

	public void setJuzNumber(int juzNumber) {
		this.juzNumber = juzNumber;
	}

	public boolean isMadni() {
		return isMadni;
	}

	public void setMadni(boolean isMadni) {
		this.isMadni = isMadni;
	}

	public boolean isBookmark() {
		return isBookmark;
	}

	public void setBookmark(boolean isBookmark) {
		this.isBookmark = isBookmark;
	}

	public String getArabicText() {
		return arabicText;
	}

	public void setArabicText(String arabicText) {
		this.arabicText = arabicText;
	}

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * Compares string, ignoring case, with entries 0 and 1 of R.array.option_list. Entry 0 returns
	 * the translation and entry 1 returns the notes. Any other value, including null, returns the
	 * empty string and leaves Utils.IS_SPANNABLE untouched. A matched field that was never set
	 * comes back as null.
	 */
	public String getSelectedString(String string, Context context) {
		String returnstring = "";
		if (context.getResources().getStringArray(R.array.option_list)[0]
				.equalsIgnoreCase(string)) {
			Utils.IS_SPANNABLE = false;
			returnstring = getTranslation();
		} else if (context.getResources().getStringArray(R.array.option_list)[1]
				.equalsIgnoreCase(string)) {
			Utils.IS_SPANNABLE = false;
			returnstring = getNotes();
		}
		
		return returnstring;
	}
}
