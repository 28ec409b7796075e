package com.belsavik.library.playback;

import com.belsavik.library.playback.IPlaybackCallback;

interface IPlaybackService {
    boolean isRunning();
    void registerCallback(IPlaybackCallback cb);
    void unregisterCallback(IPlaybackCallback cb);
    void play();
    void pause();
    void next();
    void previous();
    void requestStatus();
    void memorize(int startPosition, int endPosition);
    void seekTo(int position);
}
