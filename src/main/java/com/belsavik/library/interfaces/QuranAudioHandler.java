package com.belsavik.library.interfaces;

import android.media.MediaPlayer;

public class QuranAudioHandler implements MediaPlayer.OnCompletionListener {
	OnAudioCompeletionListener listener;
	
	public QuranAudioHandler(OnAudioCompeletionListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The player is released before the listener hears type 1, so the listener must not reuse
		// mp.
		mp.release();
		listener.AudioCompleted(1);
	}

	public OnAudioCompeletionListener getListener() {
		return listener;
	}

	public void setListener(OnAudioCompeletionListener listener) {
		this.listener = listener;
	}
	
}
