package com.belsavik.library.interfaces;

import android.media.MediaPlayer;

import com.belsavik.library.util.Utils;

public class TranslationAudioHandler implements MediaPlayer.OnCompletionListener {
	OnAudioCompeletionListener listener;
	public TranslationAudioHandler(OnAudioCompeletionListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The player is released before the listener hears AUDIO_TRANSLATION, so the listener must
		// create a new player.
		mp.release();
		listener.AudioCompleted(Utils.AUDIO_TRANSLATION);
	}

	public OnAudioCompeletionListener getListener() {
		return listener;
	}

	public void setListener(OnAudioCompeletionListener listener) {
		this.listener = listener;
	}
	
}
