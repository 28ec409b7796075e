package com.belsavik.library.playback;

oneway interface IPlaybackCallback {
    void playbackStateChanged(int state);
    void playbackMetadataChanged(String surah, String reciter, String artUrl, boolean isSurah);
    void sessionDestroyed();
    void currentAyah(int ayah);
    void totalLength(int length);
    void currentPosition(int position);
}
