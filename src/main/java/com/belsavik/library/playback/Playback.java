package com.belsavik.library.playback;

/**
 * A player of Quran audio; Callback is how it reports back.
 */
public interface Playback {

    interface Callback {
        void onCompletion();

        void onPlaybackStatusChanged(int state);

        void onError(String error);

        void onMetadataChanged(String mediaId);
    }
}
