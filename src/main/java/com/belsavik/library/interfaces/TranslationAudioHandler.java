package com.belsavik.library.interfaces;

import android.media.MediaPlayer;

public class TranslationAudioHandler implements MediaPlayer.OnCompletionListener {
	OnAudioCompeletionListener listener;
	public TranslationAudioHandler(OnAudioCompeletionListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The player is released before the listener hears type 2, so the listener must create a
		// new player.
		mp.release();
		listener.AudioCompleted(2);
	}

	public OnAudioCompeletionListener getListener() {
		return listener;
	}

	public void setListener(OnAudioCompeletionListener listener) {
		this.listener = listener;
	}
	
}
