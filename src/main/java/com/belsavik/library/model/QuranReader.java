/*
 * Plain data holder for a reader entry: an id, a name, a url, three flags and an icon url. It is
 * filled through one of three constructors or the setters, and none of them checks values.
 */
package com.belsavik.library.model;

public class QuranReader {
	private int id;
	private String name;
	private String url;
	private boolean hasAyahs;
	private boolean isRecitation;
	private boolean isAudio;
	private String iconUrl;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	/**
	 * The parameter named ulr is stored into url.
	 */
	public void setUrl(String ulr) {
		this.url = ulr;
	}
	
	/**
	 * Leaves every field at its Java default: id 0, strings null and flags false.
	 */
	public QuranReader(){
		
	}
	/**
	 * Sets only id, name and url; the three flags stay false and iconUrl stays null.
	 */
	public QuranReader(int id, String name, String ulr) {
		super();
		this.id = id;
		this.name = name;
		this.url = ulr;
	}
	public QuranReader(int id, String name, String url, boolean hasAyahs,
			boolean isRecitation, boolean isAudio, String iconUrl) {
		super();
		this.id = id;
		this.name = name;
		this.url = url;
		this.hasAyahs = hasAyahs;
		this.isRecitation = isRecitation;
		this.isAudio = isAudio;
		this.iconUrl = iconUrl;
	}
	public boolean isHasAyahs() {
		return hasAyahs;
	}
	public void setHasAyahs(boolean hasAyahs) {
		this.hasAyahs = hasAyahs;
	}
	public boolean isRecitation() {
		return isRecitation;
	}
	public void setRecitation(boolean isRecitation) {
		this.isRecitation = isRecitation;
	}
	public boolean isAudio() {
		return isAudio;
	}
	public void setAudio(boolean isAudio) {
		this.isAudio = isAudio;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	/**
	 * Leaves out isAudio and iconUrl, so two readers that differ only in those fields print the
	 * same text.
	 */
	@Override
	public String toString() {
		return "QuranReader [id=" + id + ", name=" + name + ", url=" + url
				+ ", hasAyahs=" + hasAyahs + ", isRecitation=" + isRecitation
				+ "]";
	}	
}
