package com.belsavik.library.interfaces;

public interface OnAudioCompeletionListener {
    /**
     * audio_type is Utils.AUDIO_ARABIC from QuranAudioHandler, AUDIO_TRANSLATION from
     * TranslationAudioHandler, AUDIO_SURAH from SurahAudioHandler.
     */
    public void AudioCompleted(int audio_type);
}
