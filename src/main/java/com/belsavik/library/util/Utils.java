/*
 * Gathers app-wide constants, shared static state and helpers for a Quran reader app. Audio lives
 * under an external-storage base directory, in an Audio folder that holds one three-digit folder
 * per reader. The path, existence-check and folder-creation helpers all build on
 * getQuranBaseDirectory and getAudioDirectory. Other helpers size a ListView to fit its rows,
 * place a view above the navigation bar, pick random header drawables, open activities from menu
 * choices, map a verse position to its parah and test whether text starts with an Arabic letter.
 * Many fields are public and non-final, so any caller can change them for the rest of the process.
 */
package com.belsavik.library.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsavik.library.BaseActivity;
import com.belsavik.library.BookmarksListActivity;
import com.belsavik.library.NotesListActivity;
import com.belsavik.library.R;
import com.belsavik.library.model.Ayah;
import com.belsavik.library.model.Surah;
import com.belsavik.library.util.auxiliary.CatalogEntry;
import com.belsavik.socialnetwork.SignInActivity;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Random;

public class Utils {
	
	/**
	 * Download-kind codes; the values are not in declaration order, so callers should compare by
	 * name rather than rely on ordering.
	 */
	public static final int DOWNLOAD_TRANSLATION = 2;
	public static final int DOWNLOAD_ARABIC = 1;
	public static final int DOWNLOAD_SURAH = 3;
	public static final int DOWNLOAD_COMPLETE_SURAH_ARABIC = 4;
	public static final int DOWNLOAD_COMPLETE_SURAH_TRANSLATION = 5;

	public static String PUBLIC_KEY = "CONSTRUCT_YOUR";  // Construct your public key here
    public static final boolean LOGVV = false; // Verbose logging
    public static final String TAG = "QuranLib";
    public static int XAPK_VERSION = 2; // XAPK version number
    public static long XAPK_MAIN_SIZE = 57785283L; // Main file's size in Bytes
    public static String AUTHORITY = "com.belsavik.library.db.QuranDataProvider"; // Content provider authority
    /**
     * Built once when the class loads, so assigning a new AUTHORITY later does not change this
     * URI.
     */
    public static Uri SEARCH_URI = Uri.parse("content://" +AUTHORITY +"/quran/search");


    /**
     * Mutable process-wide flag; every reader and writer shares this single value.
     */
    public static boolean SURAH_SERVICE_RUNNING = false;
    public static boolean hasExternalData = false;
    public static int readersFileName;
    public static int translaterFileName;
    public static int databaseZipFileId;
    public static final String AUDIO_EXTENSION = ".mp3";
    
    public static String token = "";
    public static String secret = "";
    public static String GoogleProjectID = "";
    
    public static String TAG_APP_STARTED	= "game_launch";
    public static String TAG_MAIN_MENU		= "main_menu";
    public static String TAG_SETTINGS		= "settings";
    public static String TAG_QURAN_SCREEN	= "quran_screen";
    public static String TAG_EXIT			= "exit_app";
    
    public static boolean IS_SPANNABLE = false;
    
    public static String FB_SHARE_MESSAGE = "";
    public static String FB_SHARE_DESCRIPTION = "Description........";
    public static final String FB_SHARE_LINK = "http://www.facebook.com/acmesoft";
    
	public static String FB_SHARE_FROM = "";

    public static final String SHARE_MAIL_FROM = "\n\nSent you from acmesoft's Quran App."
            + " You can download this app from " ;

	public static int MAX_HADITH_TEXT_LENGTH = 300;
	public static int DATABASE_VERSION = 1;

    /** Content database strings */
    public static final String QURAN_TABLE_NAME = "QuranTable";
    public static final String SURAH_TABLE_NAME = "SurahTable";
    public static final String OPTION_TABLE_NAME = "optionTable";
    public static final String SAJDAH_TABLE_NAME = "SajdahTable";
    public static final String PARAH_TABLE_NAME = "ParahTable";

    /**
     * The array order is the column order callers project and read by index, so reordering entries
     * shifts which column each index means.
     */
    public static final String QURAN_COLUMN_NAMES[] =
    	{"id", "surahNumber", "ayatNumber", "isBookmark","noteString",
    	"ayatArabic", "ayahTranslation","AyahText" };

    public static final String[] SURAH_COLUMN_NAMES =
		{"surahID", "surahName", "surahEnglish", "surahArabic", 
		"juzzNumber", "origin", "totalAyat"};
    
    public static final String[] OPTION_COLUMN_NAMES =
		{"id", "optionText", "isSelected"};

    public static final String[] SAJDAH_COLUMN_NAMES =
		{"id", "surah", "ayah"};

    public static final String[] PARAH_COLUMNS_NAMES =
		{"id", "title", "surah", "ayah"};


	public static final String SQLITE_EXTENSION = ".sqlite";

    /**Request types*/
   
    public static final int REQUEST_CHAPTER_DETAILS = 1;
    
    public static final int REQUEST_SEARCH_DETAILS = 2;
    public static final int REQUEST_FAVORITES_DETAILS = 3;
    
    public static final String REQUEST_TYPE = "requestType";
    public static final String EXTRA_PARAM = "param1";

	
	/* constants */
	
	public static final int SELECTED_TOC_NAMES = 1;
	public static final int SELECTED_TOC_BOOKMARK = 2;
	public static final int SELECTED_TOC_NOTES = 3;

	/**
	 * Font sizes are meant to stay within this inclusive range.
	 */
	public static final int MINIMUM_FONT_SIZE = 12;
	public static final int MAXIMUM_FONT_SIZE = 70;
	
    public static final int SELECT_OPTIONS_REQUEST = 1;
    public static final int SELECT_TOC_REQUEST = 2;
    
    public static final String ACTION_VIEW_SURAH = "ACTION_VIEW_SURAH";
    
    public static final String ACTION_WIDGET_UPDATE_FROM_ACTIVITY = "ACTION_WIDGET_UPDATE_FROM_ACTIVITY";
    public static final String ACTION_WIDGET_UPDATE_FROM_WIDGET = "ACTION_WIDGET_UPDATE_FROM_WIDGET";
    public static final String ACTION_WIDGET_UPDATE_FROM_ALARM = "ACTION_WIDGET_UPDATE_FROM_ALARM";
    
    
    /**
     * Number of search hits shown on one page.
     */
    public static final int SEARCH_RESULTS_PER_PAGE = 11;

	/**
	 * Shared by whichever screens read or set it; it holds null until something assigns it.
	 */
	public static Surah currentSurah;
	public static int currentRepetition;

	/**Advertisement stuffs */
	public static String AD_UNIT_ID;
	public static String AD_UNIT_INTERSIAL;
	public static String AD_URL;

	public static String BOOK_TITLE;
	
	public static final String HELP_URL = "http://help.acmesoft.example/quran/";
	/**
	 * Count of surahs; surah numbers handled below run from 1 up to this value.
	 */
	public static final int TOTAL_SURAHS = 114;

    public static final int AUDIO_ARABIC = 1;
    public static final int AUDIO_TRANSLATION = 2;
    public static final int AUDIO_SURAH = 3;

    /** the key for surah number in different screen */
	public static String SURAH_NUMBER = "surahNumber";

	public static String AYAH_NUMBER = "ayahNumber";
	public static String databasePath;
	
	/**
	 * Returns one of four header drawables chosen uniformly at random, so repeated calls may
	 * return different images; a new Random is created on each call.
	 */
	public static Drawable getTopSurahCircle(Context ctx){

		int array[] = {
				R.drawable.top_paraflex_1, R.drawable.top_paraflex_2,
				R.drawable.top_paraflex_3, R.drawable.top_paraflex_4
		};

		int rand = new Random().nextInt(array.length);
		return ContextCompat.getDrawable(ctx, array[rand]);
	}

	/**
	 * Same random pick as getTopSurahCircle, over twelve background images.
	 */
	public static Drawable getBackgroundImages(Context ctx) {

		int array[] = {
				R.drawable.example, R.drawable.evening, R.drawable.top_image_01, R.drawable.top_image_02,
				R.drawable.top_image_03, R.drawable.top_image_04, R.drawable.top_image_05,
				R.drawable.top_image_06, R.drawable.top_image_07, R.drawable.top_image_08,
				R.drawable.top_image_09, R.drawable.top_image_10
		};

		int rand = new Random().nextInt(array.length);
		return ContextCompat.getDrawable(ctx, array[rand]);
	}



	/**
	 * The argument is compared without case against Class.toString(), which gives "class "
	 * followed by the fully qualified name, so callers must pass that form. Strings that match
	 * none of the three classes do nothing, and a null string throws.
	 */
	public static void handleMenuItem(BaseActivity activity, String in) {
		if(in.equalsIgnoreCase(SignInActivity.class.toString())){
			activity.startActivity(new Intent(activity,SignInActivity.class));

		} else if (in.equalsIgnoreCase(BookmarksListActivity.class.toString())) {
			BookmarksListActivity.start(activity);
		} else if (in.equalsIgnoreCase(NotesListActivity.class.toString())) {
			NotesListActivity.start(activity);
		}
	}

	/**
	 * Donation products; each pairs a product id with the string resource of its label, and none
	 * is managed.
	 */
	public static CatalogEntry[] CATALOG = new CatalogEntry[] {
            new CatalogEntry("donate_001", R.string.donate_euro_1, CatalogEntry.Managed.UNMANAGED),
            new CatalogEntry("donate_002", R.string.donate_euro_2, CatalogEntry.Managed.UNMANAGED),
            new CatalogEntry("donate_005", R.string.donate_euro_5, CatalogEntry.Managed.UNMANAGED),
            new CatalogEntry("donate_010", R.string.donate_euro_10, CatalogEntry.Managed.UNMANAGED),
            new CatalogEntry("donate_25", R.string.donate_euro_25, CatalogEntry.Managed.UNMANAGED),
            new CatalogEntry("donate_50", R.string.donate_euro_50, CatalogEntry.Managed.UNMANAGED),
			new CatalogEntry("donate_100", R.string.donate_euro_100, CatalogEntry.Managed.UNMANAGED),
	};

	/**
	 * Sets the list's height to the sum of all its rows plus dividers, so it shows every row
	 * without scrolling. The adapter must be a BaseAdapter or the cast throws.
	 */
	public static void setTotalHeightofListView(ListView mListView) {
		BaseAdapter mAdapter = (BaseAdapter)mListView.getAdapter();

	    int mTotalHeight = 0;

	    for (int i = 0; i < mAdapter.getCount(); i++) {
	        // Passing null as the recycled view makes the adapter build a new row view each time,
	        // so every row is measured afresh.
	        View mView = mAdapter.getView(i, null, mListView);

	        // UNSPECIFIED in both directions lets each row report its natural height, free of the
	        // list's current size.
	        mView.measure(
	            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
	            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
	        );

	        mTotalHeight += mView.getMeasuredHeight();
	        // Logs the running total after each row.
	        Log.w("HEIGHT" + i, String.valueOf(mTotalHeight));
	    }

	    ViewGroup.LayoutParams mParams = mListView.getLayoutParams();
	    // There is one divider fewer than there are rows, and none without rows.
	    mParams.height = mTotalHeight + (mListView.getDividerHeight() * Math.max(mAdapter.getCount() - 1, 0));
	    mListView.setLayoutParams(mParams);
	    // Asks for a new layout pass so the new height is applied.
	    mListView.requestLayout();

	}

	public static Drawable getDrawable(Context ctx, int id){
		return ContextCompat.getDrawable(ctx, id);
	}


    /**
     * The base directory for the app's data on external storage
     */
    private static String QuranDirectory = "com.belsavik.quran";

    /**
     * Returns null when external storage is not mounted. Otherwise it returns the storage root
     * joined with the app's folder name; the folder itself may not exist yet.
     */
    public static String getQuranBaseDirectory() {
        String directory = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //Environment.getExternalStorageDirectory() is the path to the sdcard
            directory = Environment.getExternalStorageDirectory() + File.separator + QuranDirectory;
        }

        return directory;
    }


    /**
     * Only the MEDIA_MOUNTED state counts; read-only and other states return false.
     */
    public static boolean isSDCardMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //Environment.getExternalStorageDirectory() is the path to the sdcard
            return true;
        }
        else
            return false;

    }
    /**
     * This will check for or create the base directory where we keep our data if it doesn't exist.
     * @return True if the base directory exists or was created and the ".nomedia" file is present.
     * False if we couldn't mkdirs() or couldn't write the ".nomedia" file
     */
    public static boolean makeQuranDirectory() {
        // Result stays false unless the directory exists or is created and the .nomedia marker is
        // in place.
        boolean haveDirectory = false;

        String directory = QuranDirectory; // base directory
        if (directory != null) { // check if the base directory is set
            //Environment.getExternalStorageDirectory() is the path to the sdcard
            File mediaDirectory = new File(Environment.getExternalStorageDirectory(), directory);
            if (mediaDirectory.exists() && mediaDirectory.isDirectory()) {
                // An existing directory still needs the marker, so it is written here too.
                haveDirectory = writeNoMediaFile();
            } else { // check for, and create directory
                // mkdirs() returns true if successful
                if (mediaDirectory.mkdirs()) {
                    haveDirectory = writeNoMediaFile();
                }
            }
        }
        return haveDirectory;
    }
    /**
     * Creates the Audio folder under the base directory, then writes the .nomedia marker. That
     * marker goes in the base directory, not in Audio, because writeNoMediaFile always uses the
     * base path.
     */
    public static boolean makeAudioDirectory() {
        boolean haveDirectory = false;

        String directory = getAudioDirectory(); // base directory
        if (directory != null) { // check if the base directory is set
            File mediaDirectory = new File(getQuranBaseDirectory(),"Audio");
            if (mediaDirectory.exists() && mediaDirectory.isDirectory()) {
                haveDirectory = writeNoMediaFile();
            } else { // check for, and create directory
                // mkdirs() returns true if successful
                if (mediaDirectory.mkdirs()) {
                    haveDirectory = writeNoMediaFile();
                }
            }
        }
        return haveDirectory;
    }
    
    /**
     * The marker asks media scanners to skip the folder. An existing file counts as success, and
     * an IOException gives false.
     */
    public static boolean writeNoMediaFile()
    {
        boolean result = false;
        // write ".nomedia" file
        File noMedia = new File(Utils.getQuranBaseDirectory() + "/.nomedia");
        if (noMedia.exists()) {
            return true;
        }

        try {
            // createNewFile() returns true on success
            result = noMedia.createNewFile();
        } catch (IOException e) {
            // the file could not be created; report failure
        }
        
        return result;
    }
    /**
     * Makes the folder for one reader, named by the reader id padded to three digits, so id 5
     * gives Audio/005. When Audio is missing, each level is made in turn with mkdir, whose results
     * are ignored. The value returned comes only from the final existence check or mkdirs call.
     */
    public static boolean makeAudioDirectory(int quranReaderId)
    {
    	boolean result = true;
    	
        // "#000.###" pads to at least three integer digits with no grouping: 7 gives "007", 114
        // gives "114" and 1234 gives "1234".
        DecimalFormat formatter = new DecimalFormat("#000.###");
        formatter.setDecimalSeparatorAlwaysShown(false);
        String format = formatter.format(quranReaderId);
        String directory = Utils.getAudioDirectory() + File.separator + format; // base directory

        File mediaDirectory = new File(Utils.getAudioDirectory());
        if (mediaDirectory.exists()) {// check if the base directory is set
        	File file = new File(Utils.getAudioDirectory(), format);
			file.mkdir();
        }else{
        	File file = new File(Environment.getExternalStorageDirectory(), Utils.QuranDirectory);
			file.mkdir();
			file = new File(Utils.getQuranBaseDirectory(),"Audio");
			file.mkdir();
			file = new File(Utils.getAudioDirectory(), format);
			file.mkdir();
        }
        
        // Final check: true if the reader folder now exists, otherwise mkdirs tries once more to
        // create the whole chain.
        mediaDirectory = new File(directory);
        if (mediaDirectory.exists() && mediaDirectory.isDirectory()) {
        	result = true;
        } else { // check for, and create directory
            // mkdirs() returns true if successful
            result = mediaDirectory.mkdirs();
        }
		return result;
    }
    /**
     * The bismillah audio for a reader is its surah 1, ayah 1 file, so this tests whether that
     * file exists.
     */
    public static boolean isBismallahDownloaded(int quranReaderId){
    	boolean result = false;
    	String ayahAudioPath = Utils.getAyahAudioPath(1, 1,quranReaderId);
    	File file = new File(ayahAudioPath);
    	if(file.exists()){
    		result = true;
    	}else{
    		result = false;
    	}
    	return result;
    }
    /**
     * Returns the bismillah file, or null when it has not been downloaded.
     */
    public static File getBismallah(int quranReaderId){
    	File file = null;
    	String ayahAudioPath = Utils.getAyahAudioPath(1, 1,quranReaderId);
    	if(isBismallahDownloaded(quranReaderId)){
    		file = new File(ayahAudioPath);
    	}
    	return file;
    }
	/**
	 * Ayah file path: Audio/<reader>/<surah><ayah>.mp3, with each number padded to three digits.
	 * Example: surah 2, ayah 255, reader 5 gives Audio/005/002255.mp3. Surah 0 is treated as surah
	 * 1.
	 */
	public static String getAyahAudioPath(int sura, int ayah,int quranReaderId)
	{
		if(sura == 0){
			sura = 1;
		}
		DecimalFormat formatter = new DecimalFormat("#000.###");
        formatter.setDecimalSeparatorAlwaysShown(false);   
        String surah = formatter.format(sura);
        String eyah = formatter.format(ayah);
        String format = formatter.format(quranReaderId);
        
        return getAudioDirectory() + File.separator + format + File.separator + surah + eyah + Utils.AUDIO_EXTENSION;
    }
	/**
	 * True only if the ayah's file exists on disk for this reader.
	 */
	public static boolean hasAyahAudio(int sura, int ayah,int quranReaderId) {
        boolean result = false;

        String audioPath = getAyahAudioPath(sura, ayah,quranReaderId);
        if(audioPath != null)
        {
			File file = new File(audioPath);
            result = file.exists();
        }
        return result;
    }
	/**
	 * Convenience overload that takes the surah and ayah numbers from an Ayah object.
	 */
	public static String getAyahAudioPath(Ayah ayah,int quranReaderId) {
        return getAyahAudioPath(ayah.getSurahNumber(), ayah.getNumber(), quranReaderId);
    }
    /**
     * Always joins Audio onto the base directory and does not check whether storage is mounted.
     */
    public static String getAudioDirectory() {

        return getQuranBaseDirectory() + File.separator + "Audio";

    }
    /**
     * Same three-digit reader folder used by makeAudioDirectory(int) and the path builders.
     */
    public static String getAudioDirectoryForReader(int quranReaderId)
	{
		DecimalFormat formatter = new DecimalFormat("#000.###");
        formatter.setDecimalSeparatorAlwaysShown(false);   
        String format = formatter.format(quranReaderId);
        
        return getAudioDirectory() + File.separator + format;
    }
	/**
	 * True only if the whole-surah file exists for this reader.
	 */
	public static boolean hasSurahAudio(int surah,int quranReaderId) {
        boolean result = false;

        String audioPath = getSurahAudioPath(surah,quranReaderId);
        if(audioPath != null)
        {
			File file = new File(audioPath);
            result = file.exists();
        }
        return result;
    }
	/**
	 * Whole-surah path: Audio/<reader>/<surah>.mp3. Example: surah 1, reader 12 gives
	 * Audio/012/001.mp3. This three-digit name cannot clash with the six-digit ayah file names in
	 * the same folder. Surah 0 is treated as 1.
	 */
	public static String getSurahAudioPath(int sura,int quranReaderId)
	{
		if(sura == 0)
			sura = 1;
		
		DecimalFormat formatter = new DecimalFormat("#000.###");
        formatter.setDecimalSeparatorAlwaysShown(false);   
        String surah = formatter.format(sura);
        String format = formatter.format(quranReaderId);
        
        return getAudioDirectory() + File.separator + format + File.separator + surah + Utils.AUDIO_EXTENSION;
    }
	/**
	 * Returns the Content-Length reported for the URL, -1 when the server gives none, or 0 when
	 * opening the connection or stream throws an IOException.
	 */
	public static int getRemoteFileSize(String urlPath) {
		
	       URL url;
	       URLConnection conn;
	       int size = 0;     
	      
	       try {
	           url = new URL(urlPath);
	           conn = url.openConnection();
	           size = conn.getContentLength();
	           
	           // getContentLength returns -1 when the length is unknown. For a known length, the
	           // input stream is opened and closed at once so the connection is released.
	           if(size < 0)
	        	   size = -1;
	           else
	        	   conn.getInputStream().close();
	          
	       } catch (IOException e) {
	          e.printStackTrace();
	          size = 0;
	       }
	      
	      return size;
	  }

	/** True if the first character other than spaces and '*' is an Arabic letter. */
	public static boolean doesStringContainArabic(String input)
	{
		boolean result = false;

		if (input != null)
		{

			int len = input.length();

			for (int i = 0;i < len; i++)
			{

				int c = input.charAt(i);

				// 32 is the code of the space character.
				if (c == 32 || c == '*')
					continue;
				// Arabic letters from alef with madda up to yeh in the basic Arabic block.
				if (c >= 0x0622 && c <= 0x064A)
				{
					result = true;
					break;
				}
				else
				{
					// Arabic presentation forms-B letter shapes, as produced by shaped or legacy
					// text.
					if (c >= 0xfe6d && c <= 0xfefc)
					{
						result = true;
						break;
					}
					else
					{
						result = false;
						break;
					}
				}

			}
		}

		return result;
	}
	
	/**
	 * Maps a 1-based position in the whole text to one of 30 parahs. The range is split at the
	 * start of parah 11 (1329) and parah 21 (3385) so each helper checks at most ten thresholds.
	 * Every threshold is the first position of the next parah.
	 */
	public static int getParahNumber(int ayatLocation)
	{
		/*Values up to the 10th parah*/
		if(ayatLocation < 1329)
		{
			return getParahNumber10(ayatLocation);
		}
		/*Values up to the 20th parah*/
		else if(ayatLocation < 3385)
		{
			return getParahNumber20(ayatLocation);
		}
		else
		{
			return getParahNumber30(ayatLocation);
		}
	}

	/**
	 * Example: 149 is not below 149 but is below 260, so it returns 2. Positions below 149,
	 * including 0 and negative values, return 1.
	 */
	private static int getParahNumber10(int ayatLocation)
	{
		int parahNumber = 1;

		if(ayatLocation < 149)
			parahNumber = 1;
		else if(ayatLocation < 260)
			parahNumber = 2;
		else if(ayatLocation < 385)
			parahNumber = 3;
		else if(ayatLocation < 517)
			parahNumber = 4;
		else if(ayatLocation < 641)
			parahNumber = 5;
		else if(ayatLocation < 752)
			parahNumber = 6;
		else if(ayatLocation < 900)
			parahNumber = 7;
		else if(ayatLocation < 1042)
			parahNumber = 8;
		else if(ayatLocation < 1201)
			parahNumber = 9;
		else if(ayatLocation < 1329)
			parahNumber = 10;
		return parahNumber;
	}

	/**
	 * Only called for 1329 to 3384. Example: 1329 fails no test, since 1329 < 1479, so it gives
	 * 11, the first position of parah 11.
	 */
	private static int getParahNumber20(int ayatLocation)
	{
		int parahNumber = 11;
		if(ayatLocation < 1479)
			parahNumber = 11;
		else if(ayatLocation < 1649)
			parahNumber = 12;
		else if(ayatLocation < 1804)
			parahNumber = 13;
		else if(ayatLocation < 2030)
			parahNumber = 14;
		else if(ayatLocation < 2215)
			parahNumber = 15;
		else if(ayatLocation < 2484)
			parahNumber = 16;
		else if(ayatLocation < 2674)
			parahNumber = 17;
		else if(ayatLocation < 2876)
			parahNumber = 18;
		else if(ayatLocation < 3219)
			parahNumber = 19;
		else if(ayatLocation < 3385)
			parahNumber = 20;

		return parahNumber;
	}

	/**
	 * Called for 3385 and above. Example: 5242 is not below 5242 but is below 5673, so it returns
	 * 29.
	 */
	private static int getParahNumber30(int ayatLocation){

		int parahNumber = 21;
		// Anything at or above 5673 gives 30, so very large positions never go past the last
		// parah.
		if(ayatLocation < 3564)
			parahNumber = 21;
		else if(ayatLocation < 3727)
			parahNumber = 22;
		else if(ayatLocation < 4090)
			parahNumber = 23;
		else if(ayatLocation < 4265)
			parahNumber = 24;
		else if(ayatLocation < 4511)
			parahNumber = 25;
		else if(ayatLocation < 4706)
			parahNumber = 26;
		else if(ayatLocation < 5105)
			parahNumber = 27;
		else if(ayatLocation < 5242)
			parahNumber = 28;
		else if(ayatLocation < 5673)
			parahNumber = 29;
		else if(ayatLocation >= 5673)
			parahNumber = 30;

		return parahNumber;
	}


	/**
	 * Layout for a view pinned to the bottom-right corner, with margins of 12 density-independent
	 * pixels on the left, top and right. The bottom margin is the navigation bar height, which
	 * keeps the view above the bar.
	 */
	public static RelativeLayout.LayoutParams getRightParam(Context ctx, Resources resources){

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);

		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Converts 12 dp to pixels and truncates: at density 2.0 this gives 24 px, and at 1.5 it
		// gives 18 px.
		int margin = Float.valueOf(metrics.density * 12).intValue();

		params.setMargins(margin, margin, margin, getNavigationBarHeight(ctx, resources.getConfiguration().orientation));

		return params;
	}

	/**
	 * Returns the height of the system navigation bar for the given orientation, or 0 if unknown.
	 */
	 public static int getNavigationBarHeight(Context context, int orientation) {
		int result = 0;
		try {
			Resources resources = context.getResources();

			// Looks up the platform's own dimension by name, using the portrait name only for
			// ORIENTATION_PORTRAIT and the landscape name for every other orientation.
			int resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ?
							"navigation_bar_height" :
							"navigation_bar_height_landscape",
					"dimen", "android");
			// getIdentifier returns 0 when no such resource exists, so the result then stays 0.
			if (resourceId > 0) {
				result = resources.getDimensionPixelSize(resourceId);
			}
		} catch (NullPointerException | IllegalArgumentException | Resources.NotFoundException e) {
			// no-op
		}
		return result;
	}
}
