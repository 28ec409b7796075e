/*
 * Plain bean for one surah, filled through its setters. id, englishName, juzNumber and totalAyat
 * can be read back; englishMeaning, arabicName and origin have setters but no getters.
 */
package com.belsavik.library.model;

/**
 * One row of SurahTable: the surah's number, names, juz, origin (Meccan or Medinan) and ayah count.
 */
public class Surah {
	private int id;
	private String englishName;
	private String englishMeaning;
	private String arabicName;
	private int juzNumber;
	private String origin;
	/**
	 * Number of ayahs in the surah.
	 */
	private int totalAyat;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getEnglishName() {
		return englishName;
	}
	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}
	public void setEnglishMeaning(String englishMeaning) {
		this.englishMeaning = englishMeaning;
	}
	public void setArabicName(String arabicName) {
		this.arabicName = arabicName;
	}
	public int getJuzNumber() {
		return juzNumber;
	}
	public void setJuzNumber(int juzNumber) {
		this.juzNumber = juzNumber;
	}
	public void setOrigin(String origin) {
		this.origin = origin;
	}
	public int getTotalAyat() {
		return totalAyat;
	}
	public void setTotalAyat(int totalAyat) {
		this.totalAyat = totalAyat;
	}
}
