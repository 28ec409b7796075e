package com.belsavik.library.interfaces;

public interface OnAudioCompeletionListener {
    /**
     * audio_type is 1 from QuranAudioHandler, 2 from TranslationAudioHandler, 3 from
     * SurahAudioHandler.
     */
    public void AudioCompleted(int audio_type);
}
