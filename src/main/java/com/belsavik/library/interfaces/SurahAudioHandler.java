package com.belsavik.library.interfaces;

import android.media.MediaPlayer;

public class SurahAudioHandler implements MediaPlayer.OnCompletionListener {
	OnAudioCompeletionListener listener;
	public SurahAudioHandler(OnAudioCompeletionListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Unlike the other two handlers, mp is not released here; it reports type 3.
		listener.AudioCompleted(3);
	}

	public OnAudioCompeletionListener getListener() {
		return listener;
	}

	public void setListener(OnAudioCompeletionListener listener) {
		this.listener = listener;
	}
	
}
