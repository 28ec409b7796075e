/*
 * Holds one shared, mutable set of settings and selections in memory as fields of a single object.
 * Callers reach that object through getInstance, which builds it with the field defaults on first
 * use and returns the same object afterwards. Every other member is a plain getter or setter with
 * no range checks, so any value passed in, such as a font size of 0, is stored as is. Changes made
 * through one caller are seen by every other caller until the instance is replaced through
 * setmSharedData.
 */
package com.belsavik.library.model;

public class SharedData {
	/**
	 * The one instance; it stays null until getInstance or setmSharedData assigns it.
	 */
	private static SharedData mSharedData;
	/**
	 * Both reader fields start as null and stay null until their setters run, so callers must
	 * handle an unset reciter or translater.
	 */
	private QuranReader reciter;
	private QuranReader translater;
	/**
	 * These two fields are public, so they can be written directly as well as through their
	 * setters; both start as null.
	 */
	public String databaseName;
	public String databaseFileName;
	/**
	 * The field initialisers are the defaults a fresh instance starts with: showTranslation,
	 * showNotes, listenTranslation, listenRecitation and enableTranslation are true,
	 * userSelectedLocation is 1 and fontSize is 20.
	 */
	private boolean showTranslation=true;
	private int userSelectedLocation=1;
	private int fontSize=20;
	private boolean showNotes=true;
	private boolean listenTranslation=true;
	private boolean isSurahNamesInArabic;
	private boolean listenRecitation=true;
	/**
	 * More defaults: lastSelectTranslation is 2, the selected position, surah and parah numbers
	 * are 1, and numberOfRepeatation is 1. The dialog flags start true, the remaining flags start
	 * false, and isOldDBDeleted starts true.
	 */
	private int lastSelectTranslation=2;
	private boolean enableTranslation=true;
	private int selectedPosition=1;
	private int selectedSurahNumber=1;
	private int selectedParahNumber=1;
	private boolean resumeApp=false;
	private boolean removeAds=false;
	private boolean isOldDBDeleted=true;
	private boolean isContinueListenting=false;
	private int numberOfRepeatation=1;
	private boolean showExitDialog=true;
	private boolean showRateDialog=true;
	private boolean isDataVarified=false;
	
	/**
	 * The constructor is private, so new instances come only from getInstance.
	 */
	private SharedData()
	{
		
	}
	/**
	 * Uses a plain check-then-create: the first call builds the object, and each later call
	 * returns that same object until setmSharedData replaces it.
	 */
	public static SharedData getInstance()
	{
		if (mSharedData==null) {
			mSharedData=new SharedData();
		}
		return mSharedData;
	}
	public QuranReader getReciter() {
		return reciter;
	}
	public void setReciter(QuranReader reciter) {
		this.reciter = reciter;
	}
	public QuranReader getTranslater() {
		return translater;
	}
	public void setTranslater(QuranReader translater) {
		this.translater = translater;
	}
	/**
	 * Returns the field without creating anything, so it gives null if getInstance has not yet
	 * run.
	 */
	public static SharedData getmSharedData() {
		return mSharedData;
	}
	/**
	 * Replaces the shared instance for all callers. Passing null makes the next getInstance call
	 * build a fresh object with every default restored.
	 */
	public static void setmSharedData(SharedData mSharedData) {
		SharedData.mSharedData = mSharedData;
	}
	public boolean isShowTranslation() {
		return showTranslation;
	}
	public void setShowTranslation(boolean showTranslation) {
		this.showTranslation = showTranslation;
	}
	public int getUserSelectedLocation() {
		return userSelectedLocation;
	}
	public void setUserSelectedLocation(int userSelectedLocation) {
		this.userSelectedLocation = userSelectedLocation;
	}
	public int getFontSize() {
		return fontSize;
	}
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	public boolean isShowNotes() {
		return showNotes;
	}
	public void setShowNotes(boolean showNotes) {
		this.showNotes = showNotes;
	}
	public boolean isListenTranslation() {
		return listenTranslation;
	}
	public void setListenTranslation(boolean listenTranslation) {
		this.listenTranslation = listenTranslation;
	}
	public boolean isSurahNamesInArabic() {
		return isSurahNamesInArabic;
	}
	public void setSurahNamesInArabic(boolean isSurahNamesInArabic) {
		this.isSurahNamesInArabic = isSurahNamesInArabic;
	}
	public int getLastSelectTranslation() {
		return lastSelectTranslation;
	}
	public void setLastSelectTranslation(int lastSelectTranslation) {
		this.lastSelectTranslation = lastSelectTranslation;
	}
	public boolean isListenRecitation() {
		return listenRecitation;
	}
	public void setListenRecitation(boolean listenRecitation) {
		this.listenRecitation = listenRecitation;
	}
	public boolean isEnableTranslation() {
		return enableTranslation;
	}
	public void setEnableTranslation(boolean enableTranslation) {
		this.enableTranslation = enableTranslation;
	}
	public int getSelectedPosition() {
		return selectedPosition;
	}
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	public int getSelectedSurahNumber() {
		return selectedSurahNumber;
	}
	public void setSelectedSurahNumber(int selectedSurahNumber) {
		this.selectedSurahNumber = selectedSurahNumber;
	}
	public String getDatabaseName() {
		return databaseName;
	}
	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}
	public String getDatabaseFileName() {
		return databaseFileName;
	}
	public void setDatabaseFileName(String databaseFileName) {
		this.databaseFileName = databaseFileName;
	}
	public boolean isResumeApp() {
		return resumeApp;
	}
	public void setResumeApp(boolean resumeApp) {
		this.resumeApp = resumeApp;
	}
	public boolean isRemoveAds() {
		return removeAds;
	}
	public void setRemoveAds(boolean removeAds) {
		this.removeAds = removeAds;
	}
	public boolean isOldDBDeleted() {
		return isOldDBDeleted;
	}
	public void setOldDBDeleted(boolean isOldDBDeleted) {
		this.isOldDBDeleted = isOldDBDeleted;
	}
	public boolean isContinueListenting() {
		return isContinueListenting;
	}
	public void setContinueListenting(boolean isContinueListenting) {
		this.isContinueListenting = isContinueListenting;
	}
	public int getNumberOfRepeatation() {
		return numberOfRepeatation;
	}
	public void setNumberOfRepeatation(int numberOfRepeatation) {
		this.numberOfRepeatation = numberOfRepeatation;
	}
	public boolean isShowExitDialog() {
		return showExitDialog;
	}
	public void setShowExitDialog(boolean showExitDialog) {
		this.showExitDialog = showExitDialog;
	}
	public boolean isShowRateDialog() {
		return showRateDialog;
	}
	public void setShowRateDialog(boolean showRateDialog) {
		this.showRateDialog = showRateDialog;
	}
	public boolean isDataVarified() {
		return isDataVarified;
	}
	public void setDataVarified(boolean isDataVarified) {
		this.isDataVarified = isDataVarified;
	}
	public int getSelectedParahNumber() {
		return selectedParahNumber;
	}
	public void setSelectedParahNumber(int selectedParahNumber) {
		this.selectedParahNumber = selectedParahNumber;
	}
	
	
}
