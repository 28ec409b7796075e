package com.belsavik.library.playback;

/**
 * What a screen hears from the playback service (see BaseActivity.playbackListener).
 */
public interface PlaybackListener {
    void onPlaybackStateChanged(int state);

    void onMetadataChanged(QuranMetaData metadata);

    void onSessionDestroyed();

    void currentPosition(int position);

    void totalLength(int length);

    void currentAyah(int ayah);
}
