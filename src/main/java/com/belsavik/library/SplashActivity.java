/*
 * Shows a splash screen, sets the default database paths, raw resource ids, reciter and translator
 * in Utils and SharedData, then opens the table of contents. A background thread counts up to the
 * splash time in 100 ms steps and stops early when a touch clears _active. Its finally block
 * finishes the splash and starts TableOfContentActivity unless the activity is already finishing.
 */
package com.belsavik.library;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;

import com.belsavik.library.model.QuranReader;
import com.belsavik.library.model.SharedData;
import com.belsavik.library.util.Utils;

public class SplashActivity extends BaseActivity {
	/**
	 * volatile because the touch handler on the UI thread writes it and the splash thread reads
	 * it.
	 */
	protected volatile boolean _active = true;
	protected int _splashTime = 5000; // time to display the splash screen in ms

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Overwritten below with names taken from the translator id, e.g. translator 41 gives "41"
		// plus the SQLite extension.
		SharedData.getInstance().databaseFileName = "quran_db.sqlite";
		SharedData.getInstance().databaseName = "quran_db";
		
        
        // Static Utils values are set here so that screens opened later, such as the settings
        // screen reading the raw list files, can use them.
        Utils.databasePath = Environment.getDataDirectory() + "/data/" + this.getPackageName() + "/databases/";
        Utils.readersFileName = R.raw.readers_1;
        Utils.translaterFileName = R.raw.translaters;
		
		QuranReader reader = new QuranReader(5, "Alafasy", "http://audio.example/quran/Alafasy_64kbps/");
		SharedData.getInstance().setReciter(reader);
		
		QuranReader translater = new QuranReader(41, "English", "http://audio.example/quran/translations/urdu_shamshad_ali_khan_46kbps/");
		translater.setHasAyahs(true);
		translater.setRecitation(false);
		SharedData.getInstance().setTranslater(translater);
		
		SharedData.getInstance().databaseFileName = SharedData.getInstance().getTranslater().getId()+Utils.SQLITE_EXTENSION;
		SharedData.getInstance().databaseName = SharedData.getInstance().getTranslater().getId()+"";
		
		// thread for displaying the SplashScreen
		Thread splashThread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// 5000 ms in 100 ms steps gives at most 50 sleeps; a touch makes the loop end
					// after the current sleep.
					while (_active && (waited < _splashTime)) {
						sleep(100);
						// The count is not raised after a touch, so the loop ends on the _active
						// test and not on the time limit.
						if (_active) {
							waited += 100;
						}
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// Runs on normal timeout, early exit and interrupt alike, so the table of
					// contents opens unless the user has already left the splash (back).
					if (!isFinishing()) {
						// Finishing the splash first keeps it off the back stack, so Back from the
						// table of contents does not return here.
						finish();
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						Intent intent = new Intent(SplashActivity.this,
								TableOfContentActivity.class);					
						startActivity(intent);
					}
				}
			}
		};
		splashThread.start();

	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_splash;
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			// Only a finger-down event ends the splash early; returning true consumes every touch
			// event.
			_active = false;
		}
		return true;
	}
}
