/*
 * Playback control strip for framework fragments. The host pushes state in through
 * onMetadataChanged, onPlaybackStateChanged, totalLength and positionChanged. Button taps and user
 * seeks go back out as calls on the host, cast to BaseActivity. playbackState is written by
 * onPlaybackStateChanged and read by the button listener to choose between play and pause.
 * onCreateView must have run before any update method, because each update writes straight to the
 * views found there. The host must be a BaseActivity, or the casts throw.
 */
package com.belsavik.library.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belsavik.library.BaseActivity;
import com.belsavik.library.MainActivity;
import com.belsavik.library.R;
import com.belsavik.library.playback.AlbumArtCache;
import com.belsavik.library.playback.PlayBackService;
import com.belsavik.library.playback.QuranMetaData;
import com.belsavik.library.util.LogHelper;

import java.text.DecimalFormat;

/**
 * A fragment with the playback controls: play/pause, next/previous, seek bar and track info.
 */
public class PlaybackControlsFragment extends Fragment implements SeekBar.OnSeekBarChangeListener{

    private static final String TAG = LogHelper.makeLogTag(PlaybackControlsFragment.class);

    private ImageButton mPlayPause;
    private TextView mTitle;
    private TextView mSubtitle;
    private TextView mExtraInfo;
    private TextView mStartText;
    private TextView mEndText;
    private ImageView mAlbumArt;
    /**
     * Last art URL shown; a matching URL in onMetadataChanged skips reloading the image.
     */
    private String mArtUrl;
    private SeekBar mSeekbar;
    private ImageButton mPrevious;
    private ImageButton mNext;
    private RelativeLayout mProgressContainer;

    private int playbackState = PlayBackService.STATE_NONE;
    private int totalLength;

    /**
     * One listener serves play/pause, next and previous and dispatches on the clicked view's id.
     */
    private View.OnClickListener mButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((BaseActivity) getActivity()).getPlaybackStatus();
            // This is the last state passed to onPlaybackStateChanged, STATE_NONE until the first
            // call. On play_pause, any state not listed below does nothing.
            int state = playbackState;
            String message = "Button pressed, in state " + state;
            LogHelper.d(TAG, message);

            if (v.getId() == R.id.play_pause) {
                LogHelper.d(TAG, "Play button pressed, in state " + state);
                // Paused, stopped and none start playback, playing pauses it
                if (state == PlayBackService.STATE_PAUSED ||
                        state == PlayBackService.STATE_STOPPED ||
                        state == PlayBackService.STATE_NONE) {
                    playMedia();
                } else if (state == PlayBackService.STATE_PLAYING) {
                    pauseMedia();
                }
            } else if (v.getId() == R.id.next) {
                playNext();
            } else if (v.getId() == R.id.previous) {
                playPrevious();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the caller adds the returned view to the container.
        View rootView = inflater.inflate(R.layout.fragment_playback_controls, container, false);

        mPlayPause = (ImageButton) rootView.findViewById(R.id.play_pause);
        mPlayPause.setEnabled(true);
        mPlayPause.setOnClickListener(mButtonListener);
        // Each button gets the same accent-tinted icon treatment from getTintedDrawable.
        mPlayPause.setImageDrawable(getTintedDrawable(getActivity(), R.drawable.ic_menu_play,
                R.color.colorAccent, PorterDuff.Mode.SRC_IN));

        mPrevious = (ImageButton) rootView.findViewById(R.id.previous);
        mPrevious.setEnabled(true);
        mPrevious.setOnClickListener(mButtonListener);
        mPrevious.setImageDrawable(getTintedDrawable(getActivity(), R.drawable.ic_menu_previous,
                R.color.colorAccent, PorterDuff.Mode.SRC_IN));

        mNext = (ImageButton) rootView.findViewById(R.id.next);
        mNext.setEnabled(true);
        mNext.setOnClickListener(mButtonListener);
        mNext.setImageDrawable(getTintedDrawable(getActivity(), R.drawable.ic_menu_next,
                R.color.colorAccent, PorterDuff.Mode.SRC_IN));

        // Next and previous start hidden; showHideControls reveals them only for non-surah
        // metadata.
        mNext.setVisibility(View.GONE);
        mPrevious.setVisibility(View.GONE);

        mProgressContainer = (RelativeLayout)rootView.findViewById(R.id.progress_container);

        mSeekbar = (SeekBar) rootView.findViewById(R.id.player_seekBar);
        // This fragment is the seek bar listener, but only changes made by the user cause a seek.
        mSeekbar.setOnSeekBarChangeListener(this);

        mTitle = (TextView) rootView.findViewById(R.id.title);
        mSubtitle = (TextView) rootView.findViewById(R.id.artist);
        mExtraInfo = (TextView) rootView.findViewById(R.id.extra_info);
        mAlbumArt = (ImageView) rootView.findViewById(R.id.album_art);
        mStartText = (TextView)rootView.findViewById(R.id.startText);
        mEndText = (TextView)rootView.findViewById(R.id.endText);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open main activity
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // SINGLE_TOP reuses an existing MainActivity at the top of the stack instead of
                // stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogHelper.d(TAG, "fragment.onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogHelper.d(TAG, "fragment.onStop");
    }

    /**
     * Surah items show the seek bar and time labels and hide next, previous and the subtitle.
     * Anything else shows the reverse set.
     */
    private void showHideControls(boolean isSurah){
        if(isSurah){
            mProgressContainer.setVisibility(View.VISIBLE);
            mNext.setVisibility(View.GONE);
            mPrevious.setVisibility(View.GONE);
            mSubtitle.setVisibility(View.GONE);
        }else{
            mProgressContainer.setVisibility(View.GONE);
            mNext.setVisibility(View.VISIBLE);
            mPrevious.setVisibility(View.VISIBLE);
            mSubtitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calls are ignored while detached or for null metadata; otherwise the title, subtitle,
     * control set and art are refreshed.
     */
    public void onMetadataChanged(QuranMetaData metadata) {
        LogHelper.d(TAG, "onMetadataChanged ", metadata);
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            LogHelper.w(TAG, "onMetadataChanged called when getActivity null," +
                    "this should not happen if the callback was properly unregistered. Ignoring.");
            return;
        }
        if (metadata == null) {
            return;
        }
        showHideControls(metadata.isSurah());
        mTitle.setText(metadata.getSurah());
        mSubtitle.setText(metadata.getReciter());

        // The art is reloaded only when the URL changes. A cached icon is shown at once; otherwise
        // it is fetched asynchronously. mArtUrl is updated before the fetch completes, so a repeat
        // of the same URL does not start a second fetch.
        String artUrl = metadata.getArtUrl().toString();
        if (!TextUtils.equals(artUrl, mArtUrl)) {
            mArtUrl = artUrl;
            AlbumArtCache cache = AlbumArtCache.getInstance();
            Bitmap art = cache.getIconImage(mArtUrl);
            if (art != null) {
                mAlbumArt.setImageBitmap(art);
            } else {
                cache.fetch(artUrl, new AlbumArtCache.FetchListener() {
                    @Override
                    public void onFetched(String artUrl, Bitmap bitmap, Bitmap icon) {
                        if (icon != null) {
                            LogHelper.d(TAG, "album art icon of w=", icon.getWidth(),
                                    " h=", icon.getHeight());
                            // The fetch may finish after the fragment is detached; isAdded() keeps
                            // it from touching views then.
                            if (isAdded()) {
                                mAlbumArt.setImageBitmap(icon);
                            }
                        }
                    }
                });
            }
        }
    }

    public void onPlaybackStateChanged(int state) {
        LogHelper.d(TAG, "onPlaybackStateChanged ", state);
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            LogHelper.w(TAG, "onPlaybackStateChanged called when getActivity null," +
                    "this should not happen if the callback was properly unregistered. Ignoring.");
            return;
        }

        // Stored before the icon update so the next button tap sees the new state.
        playbackState = state;

        // None, paused and stopped show the play icon, all others the pause icon
        boolean enablePlay = false;
        switch (state) {
            case PlayBackService.STATE_NONE:
            case PlayBackService.STATE_PAUSED:
            case PlayBackService.STATE_STOPPED:
                enablePlay = true;
                break;
            default:
                break;
        }

        if (enablePlay) {
            mPlayPause.setImageDrawable(getTintedDrawable(getActivity(), R.drawable.ic_menu_play,
                    R.color.colorAccent, PorterDuff.Mode.SRC_IN));
        } else {
            mPlayPause.setImageDrawable(getTintedDrawable(getActivity(), R.drawable.ic_menu_pause,
                    R.color.colorAccent, PorterDuff.Mode.SRC_IN));
        }
    }


    /**
     * Lengths are in milliseconds. Using the same value as the seek bar max makes progress units
     * milliseconds too, matching positionChanged and seekTo. The max should be set before
     * positions arrive, because progress above it is clamped.
     */
    public void totalLength(int length) {
        totalLength = length;
        mEndText.setText(getMillitoTime(length));
        mSeekbar.setMax(length);
    }

    public void positionChanged(int position) {
        // setProgress from code reports fromUser as false, so updating the position here never
        // triggers a seek.
        mStartText.setText(getMillitoTime(position));
        mSeekbar.setProgress(position);
    }

    /**
     * Formats milliseconds as hh:mm:ss with each field zero-padded to two digits. For 3725000 ms,
     * seconds = 3725 % 60 = 5, minutes = 62 % 60 = 2 and hours = 1, giving "01:02:05". Hours wrap
     * at 24, so 90000000 ms (25 h) shows as "01:00:00".
     */
    private String getMillitoTime(int milli){
        DecimalFormat format =  new DecimalFormat("#00.###");
        int seconds = (milli/1000)%60 ;
        int minutes = (milli/(60*1000))%60;
        int hours =   (milli/(60*60*1000))%24;
        return format.format(hours) + ":" + format.format(minutes) + ":" + format.format(seconds);
    }

    private static Drawable getTintedDrawable(Context context, int drawable, int color,
                                               PorterDuff.Mode type) {
        Drawable tintDrawable = ContextCompat.getDrawable(context, drawable);
        // Wrapping lets the support library apply the tint on platform versions without native
        // drawable tinting.
        tintDrawable = DrawableCompat.wrap(tintDrawable);
        DrawableCompat.setTint(tintDrawable, context.getResources().getColor(color));

        // SRC_IN replaces the icon's colours with the tint while keeping the icon's alpha shape.
        DrawableCompat.setTintMode(tintDrawable, type);
        return tintDrawable;
    }

    /**
     * These four helpers assume the host is a BaseActivity and simply forward the command to it.
     */
    private void playMedia() {
        ((BaseActivity) getActivity()).play();
    }

    private void pauseMedia() {
        ((BaseActivity) getActivity()).pause();
    }

    private void playNext() {
        ((BaseActivity) getActivity()).next();
    }

    private void playPrevious() {
        ((BaseActivity) getActivity()).previous();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user are forwarded; this avoids a feedback loop with positionChanged.
        if(fromUser) {
            ((BaseActivity)getActivity()).seekTo(progress);
        }
    }

    /**
     * Empty because the listener interface requires it; seeking happens in onProgressChanged
     * instead.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Empty as well; dragging already seeks continuously through onProgressChanged.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
