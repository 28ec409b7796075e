package com.belsavik.library.network;

/**
 * Hears that a QuranDownloadHandler finished; type is the one the handler was made with.
 */
public interface OnDownloadCompleteListener {
    void downloadCompleted(int type);
}
