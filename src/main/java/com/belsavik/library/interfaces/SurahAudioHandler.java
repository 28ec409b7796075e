package com.belsavik.library.interfaces;

import android.media.MediaPlayer;

import com.belsavik.library.util.Utils;

public class SurahAudioHandler implements MediaPlayer.OnCompletionListener {
	OnAudioCompeletionListener listener;
	public SurahAudioHandler(OnAudioCompeletionListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Unlike the other two handlers, mp is not released here; it reports AUDIO_SURAH.
		listener.AudioCompleted(Utils.AUDIO_SURAH);
	}

	public OnAudioCompeletionListener getListener() {
		return listener;
	}

	public void setListener(OnAudioCompeletionListener listener) {
		this.listener = listener;
	}
	
}
