/*
 * Base screen that every activity here extends: onCreate inflates the subclass's layout, installs
 * the toolbar when the layout has one, and binds PlayBackService. Once the service connects, the
 * AIDL callback stub is registered with it. Each event the stub receives is reposted to the UI
 * thread and passed to playbackListener and to the attached PlaybackControlsFragment. The
 * transport methods forward to the service and do nothing while no connection is held. onDestroy
 * unregisters the callback before unbinding.
 */
package com.belsavik.library;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.belsavik.library.fragments.PlaybackControlsFragment;
import com.belsavik.library.playback.IPlaybackCallback;
import com.belsavik.library.playback.IPlaybackService;
import com.belsavik.library.playback.PlayBackService;
import com.belsavik.library.playback.PlaybackListener;
import com.belsavik.library.playback.QuranMetaData;

/**
 * Parent of every screen: sets the layout and its toolbar, and binds PlayBackService. Playback
 * callbacks go to playbackListener and to the screen's PlaybackControlsFragment, on the UI thread.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Subclasses set this to hear playback events; it may stay null, and every dispatch checks it
     * first.
     */
    protected PlaybackListener playbackListener;
    /**
     * This screen while it is alive, null after onDestroy.
     */
    protected BaseActivity activity;

    private Toolbar mActionBarToolbar;
    private IPlaybackService mService;
    private PlaybackControlsFragment mControlsFragment;

    /**
     * Binder calls arrive on a binder thread, so each method hands its work to runOnUiThread
     * before touching listeners or views. Arguments are captured as final locals so the Runnable
     * can read them.
     */
    private final IPlaybackCallback.Stub mCallback = new IPlaybackCallback.Stub() {
        @Override
        public void playbackStateChanged(final int state) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (playbackListener != null)
                        playbackListener.onPlaybackStateChanged(state);
                    if (mControlsFragment != null)
                        mControlsFragment.onPlaybackStateChanged(state);
                }
            });
        }

        @Override
        public void playbackMetadataChanged(String surah, String reciter, String artUrl, boolean isSurah) {
            // The metadata object is built once on the binder thread, and the same instance goes
            // to both receivers.
            final QuranMetaData data = new QuranMetaData(surah, reciter, artUrl, isSurah);
            runOnUiThread(new Runnable() {
                public void run() {
                    if (playbackListener != null)
                        playbackListener.onMetadataChanged(data);
                    if (mControlsFragment != null)
                        mControlsFragment.onMetadataChanged(data);
                }
            });
        }

        // Session end and the current ayah go only to playbackListener; the controls fragment is
        // not told of them.
        @Override
        public void sessionDestroyed() {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (playbackListener != null)
                        playbackListener.onSessionDestroyed();
                }
            });
        }

        @Override
        public void currentAyah(final int ayah) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (playbackListener != null)
                        playbackListener.currentAyah(ayah);
                }
            });
        }

        @Override
        public void totalLength(final int length) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (playbackListener != null)
                        playbackListener.totalLength(length);
                    if (mControlsFragment != null)
                        mControlsFragment.totalLength(length);
                }
            });
        }

        @Override
        public void currentPosition(final int position) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (playbackListener != null)
                        playbackListener.currentPosition(position);
                    if (mControlsFragment != null)
                        mControlsFragment.positionChanged(position);
                }
            });
        }
    };

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Events start flowing only after this registration, so a screen that needs the
            // current state asks for it with getPlaybackStatus.
            mService = IPlaybackService.Stub.asInterface(binder);
            try {
                if (mService != null)
                    mService.registerCallback(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes the transport methods no-ops until onServiceConnected
            // runs again and registers the callback anew.
            mService = null;
        }
    };

    protected abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The abstract getLayoutResource is called from here, before a subclass's own onCreate
        // body runs, so it must not depend on state that body sets up.
        setContentView(getLayoutResource());
        View toolbar = findViewById(R.id.toolbar);
        // instanceof is also false for a null view, so a layout without R.id.toolbar gets no
        // support action bar, and getActionBarToolbar returns null.
        if (toolbar instanceof Toolbar) {
            mActionBarToolbar = (Toolbar) toolbar;
            setSupportActionBar(mActionBarToolbar);
        }
        // BIND_AUTO_CREATE starts the service if needed, but the connection arrives later, so
        // mService is still null when onCreate returns.
        bindService(new Intent(this, PlayBackService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The controls fragment is a framework fragment, kept when it attaches (layout tag or added).
     */
    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof PlaybackControlsFragment)
            mControlsFragment = (PlaybackControlsFragment) fragment;
    }

    @Override
    protected void onDestroy() {
        // The callback is unregistered before unbinding so the service stops calling into this
        // screen; a RemoteException is printed and teardown continues.
        try {
            if (mService != null)
                mService.unregisterCallback(mCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        unbindService(mConnection);
        mService = null;
        activity = null;
        super.onDestroy();
    }

    public Toolbar getActionBarToolbar() {
        return mActionBarToolbar;
    }

    /**
     * Returns the size (in pixels) of the Action Bar, -1 when the theme has none.
     */
    protected int getActionBarSize() {
        TypedArray a = obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        // The -1 default comes back when the theme does not resolve actionBarSize.
        int height = a.getDimensionPixelSize(0, -1);
        a.recycle();
        return height;
    }

    /**
     * Gets the height of the content view; 0 until it has been laid out.
     */
    protected int getScreenHeight() {
        return findViewById(android.R.id.content).getHeight();
    }

    /**
     * Each transport method below follows one pattern: it is skipped while mService is null, and a
     * RemoteException is printed and swallowed, so callers get no sign that a command did not
     * reach the service.
     */
    public void play() {
        try {
            if (mService != null)
                mService.play();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            if (mService != null)
                mService.pause();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void next() {
        try {
            if (mService != null)
                mService.next();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void previous() {
        try {
            if (mService != null)
                mService.previous();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void seekTo(int position) {
        try {
            if (mService != null)
                mService.seekTo(position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the service to push its current state to the registered callbacks.
     */
    public void getPlaybackStatus() {
        try {
            if (mService != null)
                mService.requestStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * start and end go to the service unchanged, with no range check here.
     */
    public void memorize(int start, int end) {
        try {
            if (mService != null)
                mService.memorize(start, end);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
