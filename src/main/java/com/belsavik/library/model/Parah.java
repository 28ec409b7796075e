/*
 * Plain data holder with an id, a surah number, an ayah number and a title, each read and written
 * through its own getter and setter, with no checks.
 */
package com.belsavik.library.model;

public class Parah {
	private int id;
	private int surah;
	private int ayah;
	private String title;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getAyah() {
		return ayah;
	}
	public void setAyah(int ayah) {
		this.ayah = ayah;
	}
	
	public int getSurah() {
		return surah;
	}
	public void setSurah(int surah) {
		this.surah = surah;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
