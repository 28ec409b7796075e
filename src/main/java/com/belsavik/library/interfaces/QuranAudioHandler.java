package com.belsavik.library.interfaces;

import android.media.MediaPlayer;

import com.belsavik.library.util.Utils;

public class QuranAudioHandler implements MediaPlayer.OnCompletionListener {
	OnAudioCompeletionListener listener;
	
	public QuranAudioHandler(OnAudioCompeletionListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The player is released before the listener hears AUDIO_ARABIC, so the listener must not
		// reuse mp.
		mp.release();
		listener.AudioCompleted(Utils.AUDIO_ARABIC);
	}

	public OnAudioCompeletionListener getListener() {
		return listener;
	}

	public void setListener(OnAudioCompeletionListener listener) {
		this.listener = listener;
	}
	
}
