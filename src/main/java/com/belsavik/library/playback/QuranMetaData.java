package com.belsavik.library.playback;

/**
 * What is playing: the surah name, the reciter, the reciter's icon url, and whether it is one
 * whole-surah file. A reciter without an icon gets an empty url: getArtUrl never returns null.
 */
public class QuranMetaData {
    private final String surah;
    private final String reciter;
    private final String artUrl;
    private final boolean isSurah;

    public QuranMetaData(String surah, String reciter, String artUrl, boolean isSurah) {
        this.surah = surah;
        this.reciter = reciter;
        this.artUrl = artUrl == null ? "" : artUrl;
        this.isSurah = isSurah;
    }

    public String getSurah() {
        return surah;
    }

    public String getReciter() {
        return reciter;
    }

    public String getArtUrl() {
        return artUrl;
    }

    public boolean isSurah() {
        return isSurah;
    }

    @Override
    public String toString() {
        return surah + " / " + reciter;
    }
}
