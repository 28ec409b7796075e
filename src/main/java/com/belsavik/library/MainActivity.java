/*
 * Shows the ayahs of one surah in a scrolling list under a collapsing header image, lets the user
 * pick a juz (parah) or surah from two side drawers, and drives recitation through play(), pause()
 * and memorize(), which are inherited from the base class. The current choice lives in the
 * SharedData singleton: selected surah number, selected list position, parah number and font size.
 * Drawer clicks, intents and dialogs write those values, and updateContents() reads them back to
 * refill the ayah list, the title images and the seek bar. Playback callbacks change the FAB icon
 * and scroll or highlight rows. Scroll callbacks go to scrollChanged(), which moves the header,
 * title, FAB and fast scroller. A long-press menu on a row offers play, bookmark, notes and share.
 */
package com.belsavik.library;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belsavik.library.adapter.AyahRecyclerAdapter;
import com.belsavik.library.adapter.ParahRecyclerAdapter;
import com.belsavik.library.adapter.SurahRecyclerAdapter;
import com.belsavik.library.db.QuranDatabase;
import com.belsavik.library.interfaces.OnCreateContextMenuListener;
import com.belsavik.library.interfaces.OnItemClickListener;
import com.belsavik.library.model.Ayah;
import com.belsavik.library.model.Option;
import com.belsavik.library.model.Parah;
import com.belsavik.library.model.QuranReader;
import com.belsavik.library.model.SharedData;
import com.belsavik.library.model.Surah;
import com.belsavik.library.playback.PlayBackService;
import com.belsavik.library.playback.PlaybackListener;
import com.belsavik.library.playback.QuranMetaData;
import com.belsavik.library.util.FontSettingDialogFragment;
import com.belsavik.library.util.Utils;
import com.belsavik.library.view.FastScroller;
import com.belsavik.socialnetwork.SocialNetwork;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.melnykov.fab.FloatingActionButton;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.playhaven.android.view.FullScreen;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends BaseActivity implements PlaybackListener,
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
        SeekBar.OnSeekBarChangeListener, FontSettingDialogFragment.FontSizeCallbacks, ObservableScrollViewCallbacks, OnCreateContextMenuListener, OnItemClickListener {

    public static final String EXTRA_START_FULLSCREEN =
            "com.belsavik.library.EXTRA_START_FULLSCREEN";
    public static final String EXTRA_CURRENT_MEDIA_DESCRIPTION =
            "com.example.android.uamp.CURRENT_MEDIA_DESCRIPTION";
    /**
     * Intent extra set to true by launchSurah and to false by launchParah.
     */
    public static final String EXTRA_IS_SURAH = "MainActivity:surah";

    public static final String EXTRA_PLAY_QUERY =
            "com.belsavik.library.PLAY_QUERY";
    private TextView juzNumberText;
    private RecyclerView mRightDrawer;
    private RecyclerView mDrawer;
    private View ayahInfoPanel;
    private View headerView;
    private TextView ayahInfoText;
    private ImageView buttonSurahTitle;
    private ImageView buttonParahTitle;
    private LinearLayout bottomPanel;
    private RelativeLayout topPanel;
    private boolean fullSurah = false;
    /**
     * Number of ayahs in the current surah, set by updateContents. RepeatDialog overwrites it with
     * the chosen end ayah, and currentPosition uses it to map track progress onto list positions.
     */
    private int maxAyah;
    /**
     * First ayah of the memorize range chosen in RepeatDialog, starting at 1.
     */
    private int startAyah = 1;
    private int firstVisibleAyat = 0;
    private TextView verseNumberText;
    private Typeface gillsansFont;
    private Typeface arabicFont;
    private Typeface urduFont;
    private TextView repeatInfoText;
    private FrameLayout mainFontSettingPanel;
    private SeekBar resizeTextBar;
    private AyahRecyclerAdapter ayatListAdapter;
    private ObservableRecyclerView ayatListview;
    private LinearLayout mRecyclerViewBackground;
    /**
     * Ayah text size; resizeTextBar keeps it equal to the slider progress plus
     * Utils.MINIMUM_FONT_SIZE.
     */
    private int fontSize;
    private TextView timeText;
    private FrameLayout surahInfoPanel;
    private SeekBar surahNavBar;
    private ArrayList<Parah> parahList;
    private ArrayList<Surah> surahList;
    private Surah selectedSurah;
    private ArrayList<Ayah> ayahList;
    private ArrayList<Option> optionList;
    private Thread thread;
    /**
     * Track length reported through totalLength(). currentPosition divides by it, so it has to
     * arrive before positions do.
     */
    private int totalLength;
    private ImageView topSurahCircle;
    private ImageView topParahCircle;
    private ImageView topImage;
    private RelativeLayout titleContainerParah;
    private FastScroller fastScroller;
    /**
     * Index into ayahList of the ayah the last click or context menu acted on. It is one less than
     * the row's list position, because list position 0 is the header row.
     */
    private int selectedIndex;
    /**
     * Last state passed to onPlaybackStateChanged; the FAB click handler switches on it.
     */
    private int playbackState;
    private static final String SAVED_MEDIA_ID = "com.belsavik.library.MEDIA_ID";
    private int listHeight;
    protected long enqueue;
    protected boolean userScrolled;

    /**
     * The title is drawn at up to 1 + this scale, which is twice its size, while the header is
     * fully open.
     */
    private static final float MAX_TEXT_SCALE_DELTA = 1.0f;
    /**
     * The title container is 1.5 action-bar heights tall, and scrollVerticallyToPosition uses the
     * same factor as its top offset.
     */
    private static final float TITLE_SCALE_MULTIPLIER = 1.5f;
    private static final boolean TOOLBAR_IS_STICKY = true;
    public static final String EXTRA_IMAGE = "MainActivity:image";
    private View mOverlayView;
    private int mActionBarSize;
    /**
     * The FAB is hidden once its vertical translation drops below this pixel value.
     */
    private int mFlexibleSpaceShowFabOffset;
    /**
     * Height in pixels of the header image area; the list and its background start this far down.
     */
    private int mFlexibleSpaceImageHeight;
    private RelativeLayout mImageView;
    private View mFlexibleSpaceView;
    private RelativeLayout mTitleView;
    private int mFlexibleSpaceHeight;
    private DecimalFormat nft;
    private FloatingActionButton mFab;
    private int mFabMargin;
    /**
     * Lets showFab and hideFab start their animations only when the shown state actually changes.
     */
    private boolean mFabIsShown = true;
    private DrawerLayout mDrawerLayout;
    /**
     * List position of the row highlighted by a click; -1 means none.
     */
    private int mCurrentSelectedPosition = -1; // Default
    private int mToolbarColor;
    private View currentView;
    int mLastSystemUiVis;
    ActionMode mMode;
    boolean mNavVisible;
    int mBaseSystemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;


    private MenuItem MIMemorize, MIResizeFont;

    /**
     * Item ids of the per-ayah context menu. onCreateContextMenu adds the items and
     * onContextItemSelected matches these ids.
     */
    public static final int MENU_PLAY = 101;
    public static final int MENU_ADD_BOOKMARK = 102;
    public static final int MENU_REMOVE_BOOKMARK = 103;
    public static final int MENU_NOTES = 104;
    public static final int MENU_SHARE = 105;
    public static final int MENU_SHARE_MUSLIMS_LIVE = 106;

    /**
     * Opens this activity with a shared-element transition from transitionView, using EXTRA_IMAGE
     * as the transition name. The action is Utils.ACTION_VIEW_SURAH, which onNewIntent handles
     * when the intent reaches an existing instance.
     */
    public static void launchSurah(BaseActivity activity, View transitionView) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionView, EXTRA_IMAGE);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(EXTRA_IS_SURAH, true);
        intent.setAction(Utils.ACTION_VIEW_SURAH);
        activity.startActivity(intent, options.toBundle());
    }

    /**
     * Same launch as launchSurah, but with EXTRA_IS_SURAH set to false.
     */
    public static void launchParah(BaseActivity activity, View transitionView) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionView, EXTRA_IMAGE);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(EXTRA_IS_SURAH, false);
        intent.setAction(Utils.ACTION_VIEW_SURAH);
        activity.startActivity(intent, options.toBundle());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.main_layout;
    }

    /**
     * Builds the screen in a fixed order. Fonts and directories come first, then view lookups and
     * sliders, then the default selection, then the list and the FAB. setValues, which creates the
     * adapter, runs before updateContents, which fills it. Header geometry and both drawers
     * follow. checkUrl starts first and picks the reciter list in the background.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        new checkUrl().execute();
        // The stored size is read here because the resize slider below positions its thumb from
        // it.
        fontSize = SharedData.getInstance().getFontSize();
        arabicFont = Typeface.createFromAsset(getAssets(), "fonts/me_quran22.ttf");
        gillsansFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        urduFont = Typeface.createFromAsset(getAssets(), "fonts/Aleem Urdu Unicode.ttf");

        Utils.makeQuranDirectory();
        Utils.makeAudioDirectory();

        // Playback repetition count starts again at the first pass.
        Utils.currentRepetition = 1;
        mainFontSettingPanel = (FrameLayout) findViewById(R.id.mainFontSettingPanel);
        // The inline font panel starts hidden, and most clicks and menu actions hide it again.
        mainFontSettingPanel.setVisibility(View.GONE);

        buttonSurahTitle = (ImageView) findViewById(R.id.top_title_surah);
        buttonParahTitle = (ImageView) findViewById(R.id.top_title_parah);
        titleContainerParah = (RelativeLayout) findViewById(R.id.titleContainerParah);
        topParahCircle = (ImageView) findViewById(R.id.center_image_parah);
        topSurahCircle = (ImageView) findViewById(R.id.center_image_surah);
        topImage = (ImageView) findViewById(R.id.top_image);

        buttonSurahTitle.setOnClickListener(this);
        buttonParahTitle.setOnClickListener(this);
        topSurahCircle.setOnClickListener(this);
        topParahCircle.setOnClickListener(this);

        verseNumberText = (TextView) findViewById(R.id.mainVerseNumberText);
        juzNumberText = (TextView) findViewById(R.id.mainJuzNumberText);

        timeText = (TextView) findViewById(R.id.mainCurrentTimeText);
        ayatListview = (ObservableRecyclerView) findViewById(R.id.mainAyatListview);
        surahInfoPanel = (FrameLayout) findViewById(R.id.mainSurahInfoPanel);
        surahNavBar = (SeekBar) findViewById(R.id.mainSurahSeekBar);
        surahNavBar.setOnSeekBarChangeListener(this);

        resizeTextBar = (SeekBar) findViewById(R.id.resizeTextSeekBar);
        // Slider progress p maps to font size p + MINIMUM_FONT_SIZE, so the slider covers sizes
        // MINIMUM_FONT_SIZE to MAXIMUM_FONT_SIZE.
        resizeTextBar.setMax(Utils.MAXIMUM_FONT_SIZE - Utils.MINIMUM_FONT_SIZE);
        // A stored size equal to the minimum puts the thumb at 0.
        resizeTextBar.setProgress(fontSize - Utils.MINIMUM_FONT_SIZE);
        resizeTextBar.setOnSeekBarChangeListener(this);

        ayahInfoText = (TextView) findViewById(R.id.ayahInfoText);
        ayahInfoPanel = findViewById(R.id.mainAyahInfoPanel);
        ayahInfoPanel.setVisibility(View.GONE);

        repeatInfoText = (TextView) findViewById(R.id.mainRepeatText);
        fastScroller = (FastScroller) findViewById(R.id.fastscroller);

        // Assigns this activity to the inherited playbackListener field, so callbacks routed
        // through that field reach the PlaybackListener methods below.
        playbackListener = this;

        LayoutInflater inflator =
                (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        headerView = inflator.inflate(
                R.layout.main_list_header_layout,
                null);

        bottomPanel = (LinearLayout) findViewById(R.id.mainBottomPanel);
        topPanel = (RelativeLayout) findViewById(R.id.mainTopPanel);
        topPanel.requestFocus();
        bottomPanel.requestFocus();

        // Surah numbers start at 1, so a stored value of 0 or less falls back to the first surah.
        if (SharedData.getInstance().getSelectedSurahNumber() <= 0) {
            SharedData.getInstance().setSelectedSurahNumber(1);

        }
        // For surah 1 the selected position is never 0. This matches the surah drawer, which
        // starts surahs 1 and 9 at position 1 and all others at 0.
        if (SharedData.getInstance().getSelectedSurahNumber() == 1) {
            if (SharedData.getInstance().getSelectedPosition() == 0) {
                SharedData.getInstance().setSelectedPosition(1);
            }
        }
        mFlexibleSpaceShowFabOffset = getResources().getDimensionPixelSize(R.dimen.flexible_space_show_fab_offset);
        mFlexibleSpaceImageHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        mActionBarSize = getActionBarSize();
        mToolbarColor = getResources().getColor(R.color.colorPrimary);
        ayatListview.setScrollViewCallbacks(this);

        ayatListview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ayatListview.setHasFixedSize(false);
        ayatListview.addItemDecoration(
                new SimpleListDividerDecorator(ContextCompat.getDrawable(this, R.drawable.recycler_divider), true));

        // The header row of the ayah list reserves the space under the header image. Its height is
        // set in a posted runnable because layout params exist only after the view is attached.
        final View headerView = LayoutInflater.from(this).inflate(R.layout.recycler_header, null);

        headerView.post(new Runnable() {
            @Override
            public void run() {
                headerView.getLayoutParams().height = mFlexibleSpaceImageHeight;
            }
        });

        mFab = (FloatingActionButton) findViewById(R.id.fab_play);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getPlaybackStatus();
                // playbackState is read after getPlaybackStatus(). Paused, stopped and none start
                // playback and playing pauses. Any other state makes the click do nothing.
                switch (playbackState) {
                    case PlayBackService.STATE_PAUSED:
                    case PlayBackService.STATE_STOPPED:
                    case PlayBackService.STATE_NONE:
                        play();
                        break;
                    case PlayBackService.STATE_PLAYING:
                        pause();
                        break;
                }
            }
        });
        mFabMargin = getResources().getDimensionPixelSize(R.dimen.margin_standard);
        // The FAB starts at full scale to match mFabIsShown being true.
        ViewHelper.setScaleX(mFab, 1);
        ViewHelper.setScaleY(mFab, 1);

        // Must come before updateContents, which clears ayahList and notifies ayatListAdapter and
        // so needs both of them to exist.
        setValues(headerView);
        updateContents();

        mImageView = (RelativeLayout) findViewById(R.id.top_image_container);
        mOverlayView = findViewById(R.id.overlay);
        mTitleView = (RelativeLayout) findViewById(R.id.titleContainer);
        // Gives the title container room for the larger-than-action-bar title while it is scaled
        // up.
        mTitleView.getLayoutParams().height = (int) (mActionBarSize * TITLE_SCALE_MULTIPLIER);
        setTitle(null);
        mRecyclerViewBackground = (LinearLayout) findViewById(R.id.list_background);

        final View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Runs after layout, when the content height is known. The list background fills the whole
        // content area, and the image container covers the action bar plus the flexible space.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerViewBackground.getLayoutParams().height = contentView.getHeight();
                mImageView.getLayoutParams().height = mActionBarSize + mFlexibleSpaceImageHeight;
            }
        });

        mRecyclerViewBackground.post(new Runnable() {
            @Override
            public void run() {
                // Places the list background at the header's bottom edge, which is where
                // scrollChanged(0) would also put it.
                ViewHelper.setTranslationY(mRecyclerViewBackground, mFlexibleSpaceImageHeight);
            }
        });

        ViewHelper.setTranslationY(mOverlayView, mFlexibleSpaceImageHeight);
        // scrollChanged reads mTitleView and mOverlayView heights, which are 0 until layout, so
        // the first call is posted to run after the title view is laid out.
        mTitleView.post(new Runnable() {
            @Override
            public void run() {
                scrollChanged(0);
            }
        });

        fastScroller.setRecyclerView(ayatListview);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawer = (RecyclerView) findViewById(R.id.left_drawer);
        mDrawer.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mDrawerLayout.setDrawerListener(new DemoDrawerListener());
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // Both drawers are locked closed, so a swipe cannot open them; onClick opens them in code
        // when a title image is tapped.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        parahList = QuranDatabase.getInstance(getApplicationContext()).getAllParahs();

        final View parahHeaderView = LayoutInflater.from(this).inflate(R.layout.surah_recycler_header, null);

        ParahRecyclerAdapter parahNamesRecyclerAdapter = new ParahRecyclerAdapter(parahList, this, this, parahHeaderView);

        // Picking a juz selects the surah it begins in, the juz id, and its starting ayah as the
        // list position. Ayah n sits at list position n because the header is at 0. updateContents
        // then reloads the list.
        parahNamesRecyclerAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                SharedData.getInstance().setSelectedSurahNumber(parahList.get(position).getSurah());
                SharedData.getInstance().setSelectedParahNumber(parahList.get(position).getId());

                if (SharedData.getInstance().getSelectedPosition() == 1) {
                    SharedData.getInstance().setSelectedPosition(1);
                }
                SharedData.getInstance().setSelectedPosition(parahList.get(position).getAyah());

                updateContents();
                mDrawerLayout.closeDrawer(mDrawer);
            }
        });
        mDrawer.setAdapter(parahNamesRecyclerAdapter);


        mRightDrawer = (RecyclerView) findViewById(R.id.right_drawer);
        mRightDrawer.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mDrawerLayout.setDrawerListener(new DemoDrawerListener());
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.END);

        // Populate the Navigation Drawer with options
        surahList = QuranDatabase.getInstance(getApplicationContext()).getAllSurahs();

        final View surahHeaderView = LayoutInflater.from(this).inflate(R.layout.surah_recycler_header, null);

        SurahRecyclerAdapter surahNamesRecyclerAdapter = new SurahRecyclerAdapter(surahList, this, this, surahHeaderView);
        mRightDrawer.setAdapter(surahNamesRecyclerAdapter);

        // Picking a surah puts surahs 1 and 9 at position 1 and every other surah at position 0,
        // the header row. updateContents then reloads the list and the drawer closes.
        surahNamesRecyclerAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                SharedData.getInstance().setSelectedSurahNumber(surahList.get(position).getId());

                if (SharedData.getInstance().getSelectedSurahNumber() == 9 || SharedData.getInstance().getSelectedSurahNumber() == 1) {
                    SharedData.getInstance().setSelectedPosition(1);
                }

                if(SharedData.getInstance().getSelectedSurahNumber()!=9&&SharedData.getInstance().getSelectedSurahNumber()!=1){
                	SharedData.getInstance().setSelectedPosition(0);
                }


                updateContents();

                mDrawerLayout.closeDrawer(mRightDrawer);


            }

        });


    }

    /**
     * Remembers the state for the FAB click handler and switches the FAB icon. Nothing happens
     * while the inherited activity reference is null.
     */
    @Override
    public void onPlaybackStateChanged(int state) {
        if (activity != null) {
            playbackState = state;
            boolean enablePlay = false;
            // None, paused, stopped and error show the play icon; every other state shows the pause icon.
            switch (state) {
                case PlayBackService.STATE_NONE:
                case PlayBackService.STATE_PAUSED:
                case PlayBackService.STATE_STOPPED:
                case PlayBackService.STATE_ERROR:
                    enablePlay = true;
                    break;
                default:
                    enablePlay = false;
            }
            if (enablePlay)
                mFab.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.ic_fab_play));
            else
                mFab.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.ic_fab_pause));
        }
    }

    @Override
    public void onMetadataChanged(QuranMetaData metadata) {

    }

    @Override
    public void onSessionDestroyed() {

    }

    /**
     * Maps track progress onto a list row in proportion. For example, with maxAyah 7, totalLength
     * 70000 and position 35000, 7 × 0.5 = 3.5, which truncates to 3, and the +1 for the header row
     * gives row 4. At position == totalLength the value is 7, which is not below maxAyah, so it
     * stays on the last row.
     */
    @Override
    public void currentPosition(int position) {

        int scrollTo = (int) (maxAyah * (position / ((float) totalLength)));

        if (scrollTo < maxAyah) {
            scrollTo++;
        }
        ayatListview.smoothScrollToPosition(scrollTo);
    }

    @Override
    public void totalLength(int length) {

        // Stored for currentPosition, which divides by it.
        totalLength = length;
    }

    /**
     * Scrolls to the selected position from SharedData, not to the ayah argument. It then clears
     * the highlight on the row stored in oldAyah and highlights the row at the selected position.
     * Rows that are off screen have no view holder, so the null checks skip them, and any
     * exception is swallowed. Finally it stores the ayah argument as the next oldAyah.
     */
    @Override
    public void currentAyah(int ayah) {

        scrollVerticallyToPosition(ayatListview, SharedData.getInstance().getSelectedPosition());
        try {
            if (oldAyah != -1) {
                RecyclerView.ViewHolder viewHolder = ayatListview.findViewHolderForAdapterPosition(oldAyah);
                if (viewHolder != null)
                    viewHolder.itemView.setSelected(false);
            }

            RecyclerView.ViewHolder viewHolder = ayatListview.findViewHolderForAdapterPosition(SharedData.getInstance().getSelectedPosition());
            if (viewHolder != null)
                viewHolder.itemView.setSelected(true);

            oldAyah = ayah;
        } catch (Exception ex) {

        }
    }

    /**
     * With a LinearLayoutManager, the target row is placed 1.5 action-bar heights below the top so
     * it clears the title area. Any other layout manager gets a plain scrollToPosition.
     */
    public void scrollVerticallyToPosition(RecyclerView view, int position) {
        RecyclerView.LayoutManager lm = view.getLayoutManager();
        if (lm != null && lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, (int) (getActionBarSize() * TITLE_SCALE_MULTIPLIER));
        } else {
            view.scrollToPosition(position);
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

        scrollChanged(scrollY);

    }

    /**
     * Derives every header effect from the list's scroll offset. Suppose the header is 240 px and
     * the action bar 56 px: flexibleRange is 184. At scrollY 0 the overlay alpha is 0 and the
     * title scale is 2. At scrollY 92 the alpha is 0.5 and the scale is 1 + 0.5 = 1.5. From
     * scrollY 184 on, the alpha is 1 and the scale is 1.
     */
    private void scrollChanged(int scrollY) {
        float flexibleRange = mFlexibleSpaceImageHeight - mActionBarSize;
        // Translate overlay and image
        int minOverlayTransitionY = mActionBarSize - mOverlayView.getHeight();

        ViewHelper.setTranslationY(mOverlayView, ScrollUtils.getFloat(-scrollY, minOverlayTransitionY, 0));
        // The image moves at half the scroll speed for a parallax effect, using integer division,
        // and stops at the same limit as the overlay.
        ViewHelper.setTranslationY(mImageView, ScrollUtils.getFloat(-scrollY / 2, minOverlayTransitionY, 0));

        // Change alpha of overlay
        ViewHelper.setAlpha(mOverlayView, ScrollUtils.getFloat((float) scrollY / flexibleRange, 0, 1));

        // Scale title text
        float scale = 1 + ScrollUtils.getFloat((flexibleRange - scrollY) / flexibleRange, 0, MAX_TEXT_SCALE_DELTA);
        setPivotXToTitle();
        ViewHelper.setPivotY(mTitleView, mActionBarSize);
        ViewHelper.setScaleX(mTitleView, scale);
        ViewHelper.setScaleY(mTitleView, scale);

        // Translate title text
        int maxTitleTranslationY = (int) (mFlexibleSpaceImageHeight - mTitleView.getHeight() / TITLE_SCALE_MULTIPLIER * scale);
        int titleTranslationY = maxTitleTranslationY - scrollY;
        updateFAB(scrollY);
        // The title stops at the top of the screen instead of moving above it.
        titleTranslationY = Math.max(0, titleTranslationY);
        ViewHelper.setTranslationY(mTitleView, titleTranslationY);
        // Horizontal translation equals vertical, so the title slides diagonally toward the
        // top-left as the header collapses.
        ViewHelper.setTranslationX(mTitleView, titleTranslationY);
        // Translate Recycler View and it background
        int recyclerViewTranslationY = Math.max(0, -scrollY + mFlexibleSpaceImageHeight);

        ViewHelper.setTranslationY(mRecyclerViewBackground, recyclerViewTranslationY);

        // The toolbar turns opaque once the header's bottom edge reaches the action bar. With 240
        // and 56 this happens at scrollY 184, where 240 − 184 = 56.
        if (-scrollY + mFlexibleSpaceImageHeight <= mActionBarSize) {
            getActionBarToolbar().setBackgroundColor(ScrollUtils.getColorWithAlpha(1f, mToolbarColor));

        } else {
            getActionBarToolbar().setBackgroundColor(ScrollUtils.getColorWithAlpha(0f, mToolbarColor));
        }

        View firstVisibleView = ayatListview.getChildAt(0);
        int firstVisiblePosition = ayatListview.getChildPosition(firstVisibleView);

        int visibleRange = ayatListview.getChildCount();

        int lastVisiblePosition = firstVisiblePosition + visibleRange - 1;
        int itemCount = ayatListview.getAdapter().getItemCount();
        int position;
        // The first row snaps the thumb to 0, and a fully visible last row snaps it to itemCount −
        // 1. Otherwise the thumb follows the first visible row. For example, with 8 items and rows
        // 3 to 6 on screen, the thumb goes to 3/8 of the scroller height.
        if (firstVisiblePosition == 0) {
            position = 0;
        } else if (lastVisiblePosition == itemCount - 1) {
            position = itemCount - 1;
        } else {
            position = firstVisiblePosition;
        }

        float proportion = (float) position / (float) itemCount;
        fastScroller.setPosition(fastScroller.getFastScrollerHeight() * proportion);

    }

    /**
     * Centres the FAB on the header's bottom edge: header height − scrollY − half the FAB height.
     * The result is clamped between action-bar height − half the FAB and header height − half the
     * FAB. With a 240 px header, a 56 px bar, a 56 px FAB and scrollY 100, that gives 112, inside
     * [28, 212].
     */
    private void updateFAB(int scrollY) {
        int maxFabTranslationY = mFlexibleSpaceImageHeight - mFab.getHeight() / 2;
        float fabTranslationY = ScrollUtils.getFloat(
                -scrollY + mFlexibleSpaceImageHeight - mFab.getHeight() / 2,
                mActionBarSize - mFab.getHeight() / 2,
                maxFabTranslationY);
        // Logged on every scroll event at verbose level.
        Log.v("Scroll", scrollY + ":" + fabTranslationY + ":" + maxFabTranslationY + ":" + mFlexibleSpaceImageHeight + ":" + mActionBarSize + ":" + mFab.getHeight());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Before Honeycomb the FAB is positioned through its margins
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFab.getLayoutParams();
            lp.leftMargin = mFabMargin;
            lp.topMargin = (int) fabTranslationY;
            mFab.requestLayout();
        } else {
            // From Honeycomb on, translation moves the FAB without a relayout.
            ViewHelper.setTranslationX(mFab, mFabMargin);
            ViewHelper.setTranslationY(mFab, fabTranslationY);

        }
        // Show/hide FAB
        if (fabTranslationY < mFlexibleSpaceShowFabOffset) {
            hideFab();
        } else {
            showFab();
        }
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /**
     * On API 17 and up, in a right-to-left layout, the title scales from the right edge of the
     * content. In every other case it scales from x = 0.
     */
    private void setPivotXToTitle() {
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT
                && config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            ViewHelper.setPivotX(mTitleView, findViewById(android.R.id.content).getWidth());
        } else {
            ViewHelper.setPivotX(mTitleView, 0);
        }
    }

    /**
     * Scales the FAB and the parah title container back to full size over 200 ms and makes them
     * visible when the animation starts. Any scale animation already running on either view is
     * cancelled first.
     */
    private void showFab() {
        if (!mFabIsShown) {
            ViewPropertyAnimator.animate(mFab).cancel();
            ViewPropertyAnimator.animate(mFab).scaleX(1).scaleY(1).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mFab.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setDuration(200).start();
            mFabIsShown = true;

            ViewPropertyAnimator.animate(titleContainerParah).cancel();
            ViewPropertyAnimator.animate(titleContainerParah).scaleX(1).scaleY(1).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    titleContainerParah.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setDuration(200).start();
        }
    }

    /**
     * Mirror of showFab: scales both views to 0 over 200 ms and sets them GONE only when the
     * animation ends, so they shrink visibly before disappearing.
     */
    private void hideFab() {
        if (mFabIsShown) {
            ViewPropertyAnimator.animate(mFab).cancel();
            ViewPropertyAnimator.animate(mFab).scaleX(0).scaleY(0).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mFab.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setDuration(200).start();

            ViewPropertyAnimator.animate(titleContainerParah).cancel();
            ViewPropertyAnimator.animate(titleContainerParah).scaleX(0).scaleY(0).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    titleContainerParah.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setDuration(200).start();
            mFabIsShown = false;

        }
    }

    /**
     * Animates the toolbar and view together from the toolbar's current translation to the target
     * over 200 ms, and returns at once if it is already there. The view's height is recomputed as
     * screen height − translation − top margin, so its bottom stays at the screen bottom. For
     * example, at −56 the view is 56 px taller than screen height − margin. The view must use
     * RelativeLayout.LayoutParams.
     */
    private void moveToolbar(final View view, float toTranslationY) {
        if (ViewHelper.getTranslationY(getActionBarToolbar()) == toTranslationY) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(ViewHelper.getTranslationY(getActionBarToolbar()), toTranslationY).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (Float) animation.getAnimatedValue();

                ViewHelper.setTranslationY(getActionBarToolbar(), translationY);
                ViewHelper.setTranslationY(view, translationY);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                lp.height = (int) -translationY + getScreenHeight() - lp.topMargin;
                view.requestLayout();
            }
        });
        animator.start();
    }

    /**
     * List position last highlighted by currentAyah; -1 means no row has been highlighted yet.
     */
    int oldAyah = -1;

    /**
     * Row click from the ayah adapter, where positions count the header row. Clicking the
     * highlighted row again does nothing. Otherwise the old row is un-highlighted, with an
     * off-screen row's null holder caught, and the new row is highlighted. selectedIndex becomes
     * position − 1, the ayah's index in ayahList.
     */
    @Override
    public void onItemClick(View v, int position) {

        int oldSelectedPosition = mCurrentSelectedPosition;

        if (position != mCurrentSelectedPosition) {
            mCurrentSelectedPosition = position;
            // Set the new item as selected

            // Deselect the old position
            if (oldSelectedPosition != -1) {
                try {
                    RecyclerView.ViewHolder viewHolder = ayatListview.findViewHolderForLayoutPosition(oldSelectedPosition);
                    viewHolder.itemView.setSelected(false);
                } catch (NullPointerException npe) {
                    // Can be ignored.
                }
            }
            RecyclerView.ViewHolder viewHolder = ayatListview.findViewHolderForLayoutPosition(mCurrentSelectedPosition);

            viewHolder.itemView.setSelected(true);
            selectedIndex = position - 1;

        }


    }


    /**
     * position counts the header, so the ayah is ayahList[position − 1]. The pressed row shows its
     * surah name, bismillah and borders while the menu is open. onContextItemSelected or
     * onContextMenuClosed hides them again. The bookmark item offers add or remove depending on
     * the ayah's current flag.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, int position) {

        selectedIndex = position - 1;
        currentView = v;
        currentView.findViewById(R.id.surah_name_container).setVisibility(View.VISIBLE);
        currentView.findViewById(R.id.bissmillah_container).setVisibility(View.VISIBLE);
        currentView.findViewById(R.id.ayah_left_border).setVisibility(View.VISIBLE);
        currentView.findViewById(R.id.ayah_right_border).setVisibility(View.VISIBLE);
        Ayah ayah = ayahList.get(position - 1);
        menu.setHeaderIcon(R.drawable.ic_launcher);
        menu.setHeaderTitle(R.string.option_title);
        MenuItem play = menu.add(0, MENU_PLAY, 0, R.string.start_playing);
        play.setIcon(R.drawable.ic_menu_play);
        if (ayah.isBookmark()) {
            MenuItem bookmark = menu.add(0, MENU_REMOVE_BOOKMARK, 0,
                    R.string.remove_bookmark);
            bookmark.setIcon(R.drawable.ic_action_bookmark_selected);
        } else {
            MenuItem bookmark = menu.add(0, MENU_ADD_BOOKMARK, 0,
                    R.string.add_bookmark);
            bookmark.setIcon(R.drawable.ic_action_bookmark_unselected);
        }
        MenuItem note = menu.add(0, MENU_NOTES, 0, R.string.add_notes_message);
        note.setIcon(R.drawable.ic_action_notes);

        MenuItem share = menu.add(0, MENU_SHARE, 0, R.string.share);
        share.setIcon(R.drawable.abc_ic_menu_share_mtrl_alpha);


        MenuItem shareMuslimsLive = menu.add(0, MENU_SHARE_MUSLIMS_LIVE, 0, R.string.share_muslims_live);
        shareMuslimsLive.setIcon(R.drawable.abc_ic_menu_share_mtrl_alpha);
    }


    /**
     * Handles one context-menu choice for the ayah at selectedIndex, then restores the pressed row
     * and rebinds the list. The bookmark and notes changes are written to both the database and
     * the in-memory ayah, so they show without a reload.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_PLAY) {

            // Converts the list index back to a list position (index + 1) before play() starts
            // from it.
            SharedData.getInstance().setSelectedPosition(selectedIndex + 1);
            play();
        } else if (item.getItemId() == MENU_ADD_BOOKMARK) {
            Ayah ayah = ayahList.get(selectedIndex);
            QuranDatabase.getInstance(this).updateBookmark(ayah.getId(), true);
            ayahList.get(selectedIndex).setBookmark(true);


        } else if (item.getItemId() == MENU_REMOVE_BOOKMARK) {
            Ayah ayah = ayahList.get(selectedIndex);
            QuranDatabase.getInstance(this).updateBookmark(ayah.getId(), false);
            ayahList.get(selectedIndex).setBookmark(false);

        } else if (item.getItemId() == MENU_NOTES) {


            showNotesDialog();


        } else if (item.getItemId() == MENU_SHARE) {
            // The snapshot is written to external storage under a file name made from the current
            // time.
            String mPath = Environment.getExternalStorageDirectory()
                    .toString() + "/" + Calendar.getInstance().getTime().toString();

            Bitmap bitmap = null;
            try {
                View v1 = currentView;
                v1.setDrawingCacheEnabled(true);
                // Copies the row's drawing cache so the bitmap stays valid after the cache is
                // turned off. It is saved as a JPEG at quality 90. If any step throws, bitmap
                // becomes null and only the text is shared.
                bitmap = Bitmap.createBitmap(v1.getDrawingCache());
                v1.setDrawingCacheEnabled(false);
                File imageFile = new File(mPath);

                FileOutputStream fout = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                fout.flush();
                fout.close();

            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // Shared text is the Arabic text, the translation and a store link built from the
            // package name, one per line.
            shareIntent.putExtra(Intent.EXTRA_TEXT, ayahList.get(selectedIndex).getArabicText() + "\n" + ayahList.get(selectedIndex).getTranslation() + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
            if (bitmap != null) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mPath)));
            }
            shareIntent.setType("image/jpeg");
            startActivity(Intent.createChooser(shareIntent, "Share..."));


        } else if (item.getItemId() == MENU_SHARE_MUSLIMS_LIVE) {


            Bitmap bitmap = null;
            try {
                View v1 = currentView;
                v1.setDrawingCacheEnabled(true);
                bitmap = Bitmap.createBitmap(v1.getDrawingCache());
                v1.setDrawingCacheEnabled(false);

            } catch (Exception e) {
            }

            // The second share item passes the text, the row snapshot (null if capturing it
            // failed) and a "surahId/selectedIndex" string to SocialNetwork.share.
            SocialNetwork.share(this, ayahList.get(selectedIndex).getArabicText() + "\n" + ayahList.get(selectedIndex).getTranslation(), bitmap, selectedSurah.getId() + "/" + selectedIndex);

        }

        currentView.findViewById(R.id.surah_name_container).setVisibility(View.GONE);
        currentView.findViewById(R.id.ayah_left_border).setVisibility(View.GONE);
        currentView.findViewById(R.id.ayah_right_border).setVisibility(View.GONE);
        // After the menu, the bismillah strip stays visible only on the row at selectedIndex 1,
        // and only for surahs other than 1 and 9.
        if (selectedIndex == 1 && (selectedSurah.getId() != 1 && selectedSurah.getId() != 9)) {
            currentView.findViewById(R.id.bissmillah_container).setVisibility(View.VISIBLE);
        } else {
            currentView.findViewById(R.id.bissmillah_container).setVisibility(View.GONE);
        }
        // Rebinds every row so bookmark and note changes show up.
        ayatListAdapter.notifyDataSetChanged();
        return super.onContextItemSelected(item);
    }

    /**
     * Also runs when the menu is dismissed without a choice, so the pressed row's decorations are
     * restored here too.
     */
    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        currentView.findViewById(R.id.surah_name_container).setVisibility(View.GONE);
        currentView.findViewById(R.id.ayah_left_border).setVisibility(View.GONE);
        currentView.findViewById(R.id.ayah_right_border).setVisibility(View.GONE);
        if (selectedIndex == 1 && (selectedSurah.getId() != 1 && selectedSurah.getId() != 9)) {
            currentView.findViewById(R.id.bissmillah_container).setVisibility(View.VISIBLE);
        } else {
            currentView.findViewById(R.id.bissmillah_container).setVisibility(View.GONE);
        }

    }

    /**
     * Top and bottom panels always get the same visibility.
     */
    void setNavVisibility(boolean visible) {
        topPanel.setVisibility((visible) ? View.VISIBLE : View.GONE);
        bottomPanel.setVisibility((!visible) ? View.GONE : View.VISIBLE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from SharedData, so changes made in other screens, such as settings, show on
        // return.
        updateContents();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_detail, menu);
        // Items are taken by index, 0 for resize and 3 for memorize, so the order of items in the
        // menu resource matters. updateContents repeats the memorize visibility rule and checks
        // for null because these fields are unset until the menu is created.
        MIResizeFont = menu.getItem(0);
        MIMemorize = menu.getItem(3);
        // Memorize is hidden when the translator has audio, translation listening is on, and the
        // translator has no per-ayah audio.
        if (SharedData.getInstance().getTranslater() != null && SharedData.getInstance().getTranslater().isAudio()) {
            if (SharedData.getInstance().isListenTranslation() && !SharedData.getInstance().getTranslater().isHasAyahs()) {
                MIMemorize.setVisible(false);
            }
        }
        return true;
    }

    /**
     * Every branch hides the inline font panel first. The method returns true for all items,
     * including the ones passed to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (mainFontSettingPanel.isShown())
            mainFontSettingPanel.setVisibility(View.GONE);

        if (item.getItemId() == R.id.menu_download_surah) {
            downloadSurah();

        } else if (item.getItemId() == R.id.menu_search) {
            mainFontSettingPanel.setVisibility(View.GONE);
            onSearchRequested();
        } else if (item.getItemId() == R.id.menu_resize_text) {
            FragmentManager fm = getSupportFragmentManager();
            FontSettingDialogFragment fontDialog = new FontSettingDialogFragment();
            fontDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Quran_Dialog);
            fontDialog.show(fm, "fragment_font");
        } else if (item.getItemId() == R.id.menu_setting) {
            mainFontSettingPanel.setVisibility(View.GONE);
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (item.getItemId() == R.id.menu_donate) {
            mainFontSettingPanel.setVisibility(View.GONE);
            startActivity(new Intent(this, Dungeons.class));
        } else if (item.getItemId() == R.id.menu_rate) {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        }
        else if (item.getItemId() == R.id.menu_report_error) {
            Intent mailFeedBackIntent = new Intent(Intent.ACTION_SEND);
            mailFeedBackIntent.setType("text/html");
            mailFeedBackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
            mailFeedBackIntent.putExtra(Intent.EXTRA_SUBJECT, "Error Report: " + getResources().getString(R.string.app_name));
            // The body leaves blank lines for the user, then adds the device manufacturer, product
            // and OS release.
            mailFeedBackIntent.putExtra(Intent.EXTRA_TEXT,
                    "Add Detail here:" + "\n" + "\n" + "\n" + "\n" + "\n" + "Device Build:" + Build.MANUFACTURER.toUpperCase() + "\n"
                            + "Product:" + Build.PRODUCT.toUpperCase() + "\n" + "Device OS:" + Build.VERSION.RELEASE);
            startActivity(mailFeedBackIntent);

        } else if (item.getItemId() == R.id.menu_help) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/quran/"));
            startActivity(browserIntent);
        } else if (item.getItemId() == R.id.menu_memorize) {

            RepeatDialog rd = new RepeatDialog(this);
            rd.show();


        } else {
            super.onOptionsItemSelected(item);
        }

        return true;

    }

    /**
     * Only one download at a time. The surah goes to SurahDownloadService through the static
     * Utils.currentSurah rather than the intent, so it is set before startService. While the
     * service flag is up, a dismissible notice is shown instead.
     */
    private void downloadSurah() {

        if (!Utils.SURAH_SERVICE_RUNNING) {

            mainFontSettingPanel.setVisibility(View.GONE);
            Utils.currentSurah = selectedSurah;
            startService(new Intent(getApplicationContext(),SurahDownloadService.class));
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.app_name);
            alertDialogBuilder
                    .setMessage(R.string.service_already_running)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.dismiss();
                                }
                            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }


    }

    /**
     * The parah title image or circle opens the left (juz) drawer, and the surah title image or
     * circle opens the right one. Every click also shows the action bar again.
     */
    @Override
    public void onClick(View view) {

        mainFontSettingPanel.setVisibility(View.GONE);

        if (view.getId() == buttonParahTitle.getId()
                || view.getId() == topParahCircle.getId()) {
            mainFontSettingPanel.setVisibility(View.GONE);
            mDrawerLayout.openDrawer(mDrawer);

        }
        if (view.getId() == buttonSurahTitle.getId()
                || view.getId() == topSurahCircle.getId()) {
            mDrawerLayout.openDrawer(mRightDrawer);

        }
        getSupportActionBar().show();

    }

    @Override
    public void onItemClick(AdapterView<?> listview, View view, int position,
                            long id) {
        getSupportActionBar().show();
        mainFontSettingPanel.setVisibility(View.GONE);

        // Position 0 is the header row and selects nothing.
        if (position == 0) {
            return;
        }
        selectedIndex = position - 1;
        SharedData.getInstance().setSelectedPosition(position);

    }

    /**
     * Back closes an open drawer first. Only with both drawers closed does it go to the exit flow.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(mDrawer)) {
            mDrawerLayout.closeDrawer(mDrawer);
        } else if (mDrawerLayout.isDrawerOpen(mRightDrawer)) {
            mDrawerLayout.closeDrawer(mRightDrawer);
        } else {

            showExitdialog();
        }

    }

    /**
     * Only user drags on the resize bar count, so the setProgress call in onCreate does not write
     * the size back. For example, progress 4 gives MINIMUM_FONT_SIZE + 4, which is stored and
     * redrawn. Movement of the surah navigation bar is ignored here.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (seekBar.getId() == resizeTextBar.getId()) {
            if (fromUser) {
                fontSize = progress + Utils.MINIMUM_FONT_SIZE;
                SharedData.getInstance().setFontSize(fontSize);
                ayatListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == surahNavBar.getId()) {

            // The ayah number is taken once, when the drag starts, and the panel hides again when
            // the drag stops.
            ayahInfoText.setText("AYAH" + "\n" + seekBar.getProgress());
            ayahInfoPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == surahNavBar.getId()) {

            ayahInfoPanel.setVisibility(View.GONE);
        }
    }


    /**
     * Creates the one ayahList and adapter used for the screen's lifetime. updateContents refills
     * this same list in place, so replacing ayahList with a new instance would leave the adapter
     * showing the old one.
     */
    private void setValues(View header) {

        verseNumberText.setTypeface(gillsansFont);
        juzNumberText.setTypeface(gillsansFont);

        ayahList = new ArrayList<Ayah>();
        ayatListAdapter = new AyahRecyclerAdapter(ayahList, this, this, this, header);

        ayatListview.setAdapter(ayatListAdapter);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }


    /**
     * Central reload, driven by SharedData. It loads the selected surah and its ayahs into the
     * existing list, resets the repetition count, and sets the seek bar and title images. It keeps
     * the selected position inside the surah, derives the juz from it, scrolls there, and sets the
     * memorize menu item's visibility.
     */
    private void updateContents() {


        QuranDatabase database = QuranDatabase.getInstance(this.getApplicationContext());
        selectedSurah = database.getSelectedSurah(SharedData.getInstance()
                .getSelectedSurahNumber());

        maxAyah = selectedSurah.getTotalAyat();
        Utils.currentRepetition = 1;

        optionList = database.getSelectedOptions();
        ayahList.clear();


        // The repeat text is filled for either mode but stays invisible here.
        if (SharedData.getInstance().isContinueListenting()) {
            repeatInfoText.setText("Surah :("
                    + SharedData.getInstance().getSelectedSurahNumber()
                    + "/" + Utils.TOTAL_SURAHS + ")");
        } else {
            repeatInfoText.setText("Repetition :("
                    + Utils.currentRepetition
                    + "/"
                    + SharedData.getInstance()
                    .getNumberOfRepeatation()
                    + ")");
        }
        repeatInfoText.setVisibility(View.INVISIBLE);
        ayahList.addAll(database.getAyatsOfOneSurah(SharedData.getInstance()
                .getSelectedSurahNumber()));
        ayatListAdapter.notifyDataSetChanged();

        // With max equal to the ayah count, a progress of n matches list position n, the row of
        // ayah n.
        surahNavBar.setMax(selectedSurah.getTotalAyat());
        TypedArray surahNames = getResources().obtainTypedArray(R.array.surah_names);
        // Resource arrays start at 0 while surah numbers start at 1, hence the − 1.
        buttonSurahTitle.setImageDrawable(surahNames.getDrawable(SharedData.getInstance().getSelectedSurahNumber() - 1));
        surahNames.recycle();


        // Keeps the selected position (ayah p at position p) within the surah. For example, 300 in
        // a surah of 286 ayahs becomes 286. Position 0, the opening line, reads ayah 1 below. The
        // lookup needs the surah to have at least one ayah.
        if (SharedData.getInstance().getSelectedPosition() > ayahList.size()) {
            SharedData.getInstance().setSelectedPosition(ayahList.size());

        }

        // Position 5, for example, reads ayahList[4], and Utils.getParahNumber turns that ayah's
        // id into the juz number. That number − 1 indexes parah_names below.
        SharedData.getInstance().setSelectedParahNumber(Utils.getParahNumber(ayahList.get(Math.max(SharedData.getInstance().getSelectedPosition() - 1, 0)).getId()));
        TypedArray parahNames = getResources().obtainTypedArray(R.array.parah_names);
        buttonParahTitle.setImageDrawable(parahNames.getDrawable(SharedData.getInstance().getSelectedParahNumber() - 1));
        parahNames.recycle();
        juzNumberText.setText(getString(R.string.quran_juz) + " : " + SharedData.getInstance().getSelectedParahNumber());

        verseNumberText.setText(getString(R.string.quran_sura) + " : " + selectedSurah.getEnglishName());
        ayatListview.requestFocusFromTouch();
        ayatListview.smoothScrollToPosition(SharedData.getInstance().getSelectedPosition());
        ayatListview.requestFocus();
        surahNavBar.setProgress(SharedData.getInstance().getSelectedPosition());

        topImage.setImageDrawable(Utils.getBackgroundImages(this));
        Drawable surahDrawable = Utils.getTopSurahCircle(this);
        topParahCircle.setImageDrawable(surahDrawable);
        topSurahCircle.setImageDrawable(surahDrawable);

        // Same memorize-visibility rule as onCreateOptionsMenu, applied again after each reload.
        if (SharedData.getInstance().getTranslater() != null && SharedData.getInstance().getTranslater().isAudio() && SharedData.getInstance().isListenTranslation() && !SharedData.getInstance().getTranslater().isHasAyahs()) {
            if (MIMemorize != null)
                MIMemorize.setVisible(false);
        } else {
            if (MIMemorize != null)
                MIMemorize.setVisible(true);
        }

    }

    /**
     * Edits the note of ayahList[selectedIndex]; the index is read when Save is pressed. The
     * in-memory ayah takes the new note only if the database update returns true, but the list is
     * rebound either way.
     */
    private void showNotesDialog() {
        final Dialog notesDialog = new Dialog(this);
        notesDialog.setCancelable(true);
        notesDialog.setTitle(R.string.app_name);
        notesDialog.setContentView(R.layout.main_notes_layout);

        final EditText notesText = (EditText) notesDialog
                .findViewById(R.id.mainNotesEditText);
        notesText.setTypeface(gillsansFont);
        notesText.setText(ayahList.get(selectedIndex).getNotes());

        Button saveButton = (Button) notesDialog
                .findViewById(R.id.mainNotesButtonSave);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String note = notesText.getText().toString();
                if (note == null) {
                    note = "";
                }
                if (QuranDatabase.getInstance(getApplicationContext())
                        .updateNote(ayahList.get(selectedIndex).getId(), note)) {
                    ayahList.get(selectedIndex).setNotes(note);
                }
                ayatListAdapter.notifyDataSetChanged();
                notesDialog.dismiss();
            }
        });
        Button cancelButton = (Button) notesDialog
                .findViewById(R.id.mainNotesButtonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notesDialog.dismiss();
            }
        });


        notesDialog.show();
    }


    @Override
    protected void onStop() {
        super.onStop();


    }


    /**
     * For ACTION_VIEW_SURAH, compared without case, the surah number comes from SharedData, not
     * from the intent. The position is reset to 1 before the screen reloads and scrolls.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        if (action != null) {
            if (action.equalsIgnoreCase(Utils.ACTION_VIEW_SURAH)) {
                if (SharedData.getInstance().getSelectedSurahNumber() <= 0) {
                    SharedData.getInstance().setSelectedSurahNumber(1);
                }

                SharedData.getInstance().setSelectedPosition(1);
                if (SharedData.getInstance().getSelectedSurahNumber() == 1) {
                    if (SharedData.getInstance().getSelectedPosition() == 0) {
                        SharedData.getInstance().setSelectedPosition(1);
                    }
                }

                updateContents();
                ayatListview.requestFocusFromTouch();
                ayatListview.smoothScrollToPosition(SharedData.getInstance().getSelectedPosition());
                ayatListview.requestFocus();
                surahNavBar.setProgress(SharedData.getInstance().getSelectedPosition());

            }
        }
    }


    @Override
    protected void onDestroy() {
        // When an ad unit id is set and ads are not removed, a full-screen ad activity is started
        // as this one is destroyed.
        if (Utils.AD_UNIT_ID != null && !Utils.AD_UNIT_ID.equals("") && !SharedData.getInstance().isRemoveAds()) {
            startActivity(FullScreen.createIntent(this, Utils.TAG_QURAN_SCREEN));
        }

        super.onDestroy();
    }

    /**
     * Drawer listener whose callbacks all do nothing.
     */
    private class DemoDrawerListener implements DrawerLayout.DrawerListener {
        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerClosed(View drawerView) {
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    }

    /**
     * Applies the same selection rules as the drawer click listeners in onCreate, choosing between
     * juz and surah by the parent's view id.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getId() == R.id.left_drawer) {
                SharedData.getInstance().setSelectedSurahNumber(parahList.get(position).getSurah());
                SharedData.getInstance().setSelectedParahNumber(parahList.get(position).getId());

                if (SharedData.getInstance().getSelectedPosition() == 1) {
                    SharedData.getInstance().setSelectedPosition(1);
                }
                SharedData.getInstance().setSelectedPosition(parahList.get(position).getAyah());

                updateContents();
                mDrawerLayout.closeDrawer(mDrawer);
            } else if (parent.getId() == R.id.right_drawer) {
                SharedData.getInstance().setSelectedSurahNumber(surahList.get(position).getId());

                if (SharedData.getInstance().getSelectedSurahNumber() != 9 && SharedData.getInstance().getSelectedSurahNumber() != 1) {
                    SharedData.getInstance().setSelectedPosition(0);
                } else {
                    SharedData.getInstance().setSelectedPosition(1);
                }

                updateContents();
                mDrawerLayout.closeDrawer(mRightDrawer);
            }
        }
    }


    /**
     * Builds a plain-text share of the selected ayah's Arabic text and translation, with the
     * application label as the subject.
     */
    private Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Ayah ayah = ayahList.get(selectedIndex);
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                getApplicationInfo().name);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                ayah.getArabicText() + "\n" + ayah.getTranslation());


        shareIntent.setType("text/plain");
        return shareIntent;
    }

    /**
     * Shows ExitDialog when the preference asks for it; otherwise it closes at once.
     */
    private void showExitdialog() {

        if (SharedData.getInstance().isShowExitDialog()) {

            ExitDialog ed = new ExitDialog(this);
            ed.show();

        } else {
            finish();
        }
    }

    /**
     * Both buttons store "show again" as the opposite of the checkbox and then finish the
     * activity. OK saves resume-app as true and Cancel as false.
     */
    class ExitDialog extends Dialog implements View.OnClickListener {
        private Button okButton;
        private TextView msgText;
        private Button cancelButton;
        private CheckBox showAgainCheckBox;

        public ExitDialog(Context context) {
            super(context, R.style.Theme_Quran_Dialog);
            setContentView(R.layout.exit_dialog_layout);
            setTitle(R.string.app_name);

            okButton = (Button) findViewById(R.id.dialogOk);
            okButton.setOnClickListener(this);

            msgText = (TextView) findViewById(R.id.dialogMessageText);
            msgText.setText(R.string.text_continue_msg);

            cancelButton = (Button) findViewById(R.id.dialogCancel);
            cancelButton.setOnClickListener(this);

            showAgainCheckBox = (CheckBox) findViewById(R.id.dialogCheckbox);
            showAgainCheckBox.setText(R.string.use_always_this_option);

        }

        @Override
        public void onClick(View view) {
            if (view.getId() == okButton.getId()) {

                SharedData.getInstance().setShowExitDialog(
                        !showAgainCheckBox.isChecked());
                dismiss();

                SharedData.getInstance().setResumeApp(true);
                MainActivity.this.finish();
            } else if (view.getId() == cancelButton.getId()) {

                SharedData.getInstance().setShowExitDialog(
                        !showAgainCheckBox.isChecked());

                dismiss();
                SharedData.getInstance().setResumeApp(false);
                MainActivity.this.finish();

            }
        }
    }

    /**
     * Lets the user choose a start and end ayah, each from 1 to the surah's ayah count, for
     * memorize playback. Changing the start raises the end picker's minimum and value to the
     * start, so the end is never earlier. For example, start 5 makes the end picker show 5 with
     * nothing lower.
     */
    class RepeatDialog extends Dialog implements View.OnClickListener {
        private Button okButton;
        private TextView msgText;
        private Button cancelButton;
        private NumberPicker picker;
        private NumberPicker startPicker;

        public RepeatDialog(Context context) {
            super(context, R.style.Theme_Quran_Dialog);
            setContentView(R.layout.repeat_layout);
            setTitle(R.string.app_name);

            okButton = (Button) findViewById(R.id.repeatButtonOk);
            okButton.setOnClickListener(this);

            msgText = (TextView) findViewById(R.id.repeateInfoText);
            msgText.setText(R.string.select_specific_ayah);

            cancelButton = (Button) findViewById(R.id.repeatButtonCancel);
            cancelButton.setOnClickListener(this);

            picker = (NumberPicker) findViewById(R.id.numberPicker);
            startPicker = (NumberPicker) findViewById(R.id.startnumberPicker);

            // Before the dialog opens, a selected position of 0 or 1 becomes 1.
            if (SharedData.getInstance().getSelectedPosition() <= 1) {
                SharedData.getInstance().setSelectedPosition(1);
            }

            startPicker.setMinValue(1);
            startPicker.setMaxValue(selectedSurah.getTotalAyat());

            picker.setMinValue(1);
            picker.setMaxValue(selectedSurah.getTotalAyat());
            picker
                    .setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal,
                                                  int newVal) {
                            // maxAyah is set here from the position plus the picked value, but
                            // onClick sets it again from the picker value.
                            maxAyah = SharedData.getInstance()
                                    .getSelectedPosition()
                                    + newVal;

                        }
                    });
            startPicker
                    .setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker numpicker, int oldVal,
                                                  int newVal) {
                            startAyah = startPicker.getValue();
                            picker.setMinValue(startAyah);
                            picker.setValue(startAyah);

                        }
                    });

        }

        @Override
        public void onClick(View view) {
            // Playback starts from the chosen start after the repetition count is reset. For
            // example, start 3 and end 5 set the selected position to 3 and call memorize(3, 5).
            if (view.getId() == okButton.getId()) {

                Utils.currentRepetition = 1;
                maxAyah = picker.getValue();
                startAyah = startPicker.getValue();
                SharedData.getInstance().setSelectedPosition(startAyah);
                memorize(startAyah, maxAyah);

                dismiss();


            } else if (view.getId() == cancelButton.getId()) {

                dismiss();

            }
        }
    }


    /**
     * Called back by the font dialog; rereads the size from SharedData and reloads the list so
     * rows are drawn at the new size.
     */
    @Override
    public void onFontSizeChanged() {
        fontSize = SharedData.getInstance().getFontSize();
        SharedData.getInstance().setFontSize(fontSize);
        updateContents();

    }

    /**
     * Updates the juz title for a selected list row. position counts the header, so the ayah is
     * ayahList[position − 1], and the juz number − 1 indexes parah_names.
     */
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                               long arg3) {
        if (arg0.getId() == ayatListview.getId()) {
            int parah = Utils.getParahNumber(ayahList.get(position - 1).getId());

            SharedData.getInstance().setSelectedParahNumber(parah);
            TypedArray parahNames = getResources().obtainTypedArray(R.array.parah_names);
            buttonParahTitle.setImageDrawable(parahNames.getDrawable(SharedData.getInstance().getSelectedParahNumber() - 1));
            parahNames.recycle();

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {


    }

    /**
     * Asks a server, off the UI thread, which reciter list to use. onPostExecute then swaps the
     * reciter for its entry in the chosen list.
     */
    class checkUrl extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {

            try {
                String serverUrl = "http://quran-server.example/quran/server.php";//request url
                URL url = new URL(serverUrl);
                URLConnection conn = url.openConnection();
                // With an HTTP URL, setDoOutput(true) makes the request a POST; nothing is
                // written, so the body is empty.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.flush();

                // Get Response
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuffer tempBuffer = new StringBuffer();
                while ((line = rd.readLine()) != null) {
                    // Appending "" adds nothing, so lines are joined with no separator. A body of
                    // "1\n" becomes "1", and "1\n0" becomes "10".
                    tempBuffer.append(line).append("");
                }

                Log.d("Response", tempBuffer.toString());
                wr.close();
                rd.close();
                return tempBuffer.toString();
            } catch (Exception e) {
                Log.i("ERROR", e.toString());
                // Any network or read failure yields "0", which selects the default list.
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            int response;
            try {
                response = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                // Unreadable server answer: fall back to the default readers
                response = 0;
            }
            // Only 0 and 1 change anything; every other number leaves the reader list and reciter
            // as they were.
            if (response == 0) {

                Utils.readersFileName = R.raw.readers;
                InputStream is = getResources().openRawResource(Utils.readersFileName);
                ArrayList<QuranReader> readers = SettingsActivity.readXML(is, true);
                int readerId = SharedData.getInstance().getReciter().getId();
                // The current reciter is replaced by the entry with the same id in the newly read
                // list. This looks it up at index id − 1, so the list must be ordered by id
                // starting at 1.
                SharedData.getInstance().setReciter(readers.get(readerId - 1));
            } else if (response == 1) {

                Utils.readersFileName = R.raw.readers_1;
                InputStream is = getResources().openRawResource(Utils.readersFileName);
                ArrayList<QuranReader> readers = SettingsActivity.readXML(is, true);
                int readerId = SharedData.getInstance().getReciter().getId();
                SharedData.getInstance().setReciter(readers.get(readerId - 1));
            }
        }
    }


}
