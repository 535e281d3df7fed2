/*
 * Keeps the app's user settings in one SharedPreferences file and mirrors most of them in fields.
 * Init loads those fields from storage and must run before any setter or storage-backed getter,
 * because the preferences, editor and context stay null until then; field getters only return
 * defaults before it. Each Save or set method updates its field and writes through with a blocking
 * commit. The color, colorChange, sample and duration settings near the end have no field and read
 * storage on every call. Most path getters join the base folder with a fixed subfolder name and
 * create the folder when it is missing.
 */
package com.norribex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;

public class IRPrefsClass {
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    private static IRPrefsClass instance = null;

    public final static int CAMERA=100;
    public final static int PHOTO=200;

    public static String PREVIEW_UPDATA="PreviewUpdata";
    public static String PREVIEW_RESULT="PreviewResult";
    public static String PREVIEW_DEL="PreviewDelete";
    public static String FILE_PATH="filepath";
    public static String FILE_PATH_INDEX="filepathIndex";
    public static String EDIT_SAVE="fliesave";
    public static String METERDATA="meterData";

    public final static int ActivityRequestCode=110;
    private static String defaulVidePath="video/";
    private static String irPath="IR/";
    private static String capturePath="Capture/";
    private static String photoPath="Photo/";
    private static String exportPath="Export/";
    private Context context;

    /**
     * Lazily creates the one shared instance; synchronized so two threads calling it first cannot
     * each build one. The returned object cannot touch storage until Init has been called on it.
     */
    public static synchronized IRPrefsClass getInstance() {
        if (instance == null) {
            instance = new IRPrefsClass();
        }
        return instance;
    }

    public void Init(Context context) {
        this.context = context;

        // The file is named after the fully qualified class name and is private to the app, so
        // every instance reads and writes the same file.
        settings = context.getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE);
        editor = settings.edit();

        tempUnit = readInt(Config_TEMPUNIT);
        videoSize = readInt(Config_VIEDOSIZE);
        // For these colors a stored 0 counts as never saved and the declared default is kept.
        // Saving 0 (fully transparent black) is written, but it comes back as the default after
        // the next Init.
        int storedColor = readInt(Config_SelectCOLOR);
        if (storedColor != 0)
            selectColor = storedColor;

        storedColor = readInt(Config_UNSelectCOLOR);
        if (storedColor != 0)
            unSelectColor = storedColor;

        storedColor=readInt(Config_MAXTempCOLOR);
        if(storedColor!=0)
            maxTempColor=storedColor;

        storedColor=readInt(Config_MINTempCOLOR);
        if(storedColor!=0)
            minTempColor=storedColor;

        storedColor=readInt(Config_RECTCOLOR);
        if(storedColor!=0)
            rectColor=storedColor;

        // These read defaults replace the field initializers when a key is absent, so on a fresh
        // install showGPS starts false and showTemp true.
        doublelock = readBoolean(Config_DOUBLELOCK,true);
        showTemp = readBoolean(Config_SHOWTEMP,true);
        showGPS = readBoolean(Config_SHOWGPS,false);
        showMaxMin = readBoolean(Config_SHOWMAXMIN,true);

        // Missing string keys come back as an empty string, not null.
        headstr = readString(Config_HEADSTR);
        footerstr = readString(Config_FOOTERSTR);

        enableico = readBoolean(Config_ENSBLEICO,false);
        icopath = readString(Config_ICOPATH);
        lastPhotoPath=readString(LASTPhotoPath);

        // With no saved path, the base becomes the external storage root + "/" + app_name + "/".
        // For example, root R and name N give "R/N/"; if the app_name resource is absent the name
        // is empty and the result ends in "//".
        String savedPath = readString(Config_DELAULPATH);
        if (savedPath != null && savedPath.length() > 0) {
            defaulpath = savedPath;
        } else {
            defaulpath += "/" + getString2Res("app_name") + "/";
        }
        File f = new File(defaulpath);
        if (!f.exists())
            f.mkdirs();


        // The first-run flag reads as true when absent and is stored as false at once, so
        // getFirstRun is true only in the process that ran Init on a fresh install; the field
        // itself is left true for that run.
        firstRun = readBoolean(Config_FIRSTRUN,true);
        if(firstRun)
            saveBoolean(Config_FIRSTRUN,false);

        syslanguage=readString(Config_LANGUAGE);
        mobleID=readString(Config_mobleID);
        userID=readString(Config_UserID);
        autoSync=readBoolean(Config_AutoSync,false);
        enableSync=readBoolean(Config_EnableSync,false);
        irReceiveMode=readInt(Config_IRREMODE);
        tempRevise=readFloat(TEMPREVISE);
    }

    /**
     * commit writes to disk synchronously on the calling thread and its success result is ignored;
     * every save method reuses this one editor.
     */
    private void saveString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    private String readString(String key) {
        return settings.getString(key, "");
    }

    private void saveInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Absent int keys read as 0, which Init and getSampleValue treat as unset.
     */
    private int readInt(String key) {
        return settings.getInt(key, 0);
    }

    private int readInt(String key, int defaultValue) {
        return settings.getInt(key, defaultValue);
    }

    private void saveFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    private float readFloat(String key) {
        return settings.getFloat(key, 0);
    }

    private float readFloat(String key, float defaultValue) {
        return settings.getFloat(key, defaultValue);
    }

    /**
     * Takes a boxed Boolean; passing null unboxes it and throws NullPointerException, and the Save
     * methods taking Boolean pass their argument straight here.
     */
    private void saveBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    private boolean readBoolean(String key,boolean defaultValue) {
        return settings.getBoolean(key, defaultValue);
    }

    private void setLanguage(String language){

    }


    // Looks up a string resource by its name; empty if not found
    private String getString2Res(String resName) {
        // getIdentifier returns 0 when no string resource has that name, which leaves the empty
        // result.
        String str = "";
        int res = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        if (res > 0) {
            str = context.getString(res);
        }
        return str;
    }

    private final String Config_TEMPUNIT = "TEMPUNIT";
    private int tempUnit;

    public int getTempUnit() {
        return tempUnit;
    }

    public void SaveTempUnit(int value) {
        tempUnit = value;
        saveInt(Config_TEMPUNIT, value);
    }

    //红外校温
    private final String TEMPREVISE="TEMPREVISE";
    private float tempRevise=0f;

    public float getTempRevise() {
        return tempRevise;
    }

    /**
     * Init reads this back with 0 as the default, so the value is 0 until one is saved.
     */
    public void setTempRevise(float tempRevise) {
        this.tempRevise = tempRevise;
        saveFloat(TEMPREVISE,tempRevise);
    }

    private final String Config_VIEDOSIZE = "VIEDOSIZE";
    private int videoSize;

    public int getVideoSize() {
        return videoSize;
    }

    public void SaveVideoSize(int value) {
        videoSize = value;
        saveInt(Config_VIEDOSIZE, value);
    }

    private final String Config_SelectCOLOR = "SelectCOLOR";
    /**
     * ARGB literal with full alpha; it is kept unless Init finds a non-zero stored value.
     */
    private int selectColor = 0xFFD0BE42;

    public void SaveSelectColor(int value) {
        selectColor = value;
        saveInt(Config_SelectCOLOR, value);
    }

    public int getSelectColor() {
        return selectColor;
    }

    private final String Config_UNSelectCOLOR = "UNSelectCOLOR";
    private int unSelectColor = 0xFFFFFFFF;

    public void SaveUnSelectColor(int value) {
        unSelectColor = value;
        saveInt(Config_UNSelectCOLOR, value);
    }

    public int getUnSelectColor() {
        return unSelectColor;
    }

    private final String Config_MAXTempCOLOR = "MAXTempCOLOR";
    private int maxTempColor = 0xFFFF0000;
    public void SaveMaxTempColor(int value) {
        maxTempColor = value;
        saveInt(Config_MAXTempCOLOR, value);
    }
    public int getMaxTempColor() {
        return maxTempColor;
    }

    private final String Config_MINTempCOLOR = "MINTempCOLOR";
    private int minTempColor = 0xFF0000FF;
    public void SaveMinTempColor(int value) {
        minTempColor = value;
        saveInt(Config_MINTempCOLOR, value);
    }
    public int getMinTempColor() {
        return minTempColor;
    }

    private final String Config_RECTCOLOR = "RECTCOLOR";
    private int rectColor = 0xFF0000FF;
    public void SaveRectColor(int value) {
        rectColor = value;
        saveInt(Config_RECTCOLOR, value);
    }
    public int getRectColor() {
        return rectColor;
    }

    private final String Config_DOUBLELOCK = "DOUBLELOCK";
    private boolean doublelock = true;
    public void SaveDoubleLock(Boolean value) {
        doublelock = value;
        saveBoolean(Config_DOUBLELOCK, value);
    }
    public boolean getDoubleLock() {
        return doublelock;
    }


    private boolean showGPS=true;
    private final String Config_SHOWGPS = "SHOWGPS";
    public void SaveShowGPS(Boolean value) {
        showGPS = value;
        saveBoolean(Config_SHOWGPS, value);
    }
    public boolean getShowGPS() {
        return showGPS;
    }

    private boolean showMaxMin=true;
    private final String Config_SHOWMAXMIN = "SHOWMAXMIN";
    public boolean getShowMaxMin() {
        return showMaxMin;
    }
    public void SaveShowMaxMin(boolean showMaxMin) {
        this.showMaxMin = showMaxMin;
        saveBoolean(Config_SHOWMAXMIN, showMaxMin);
    }


    private boolean showTemp;
    private final String Config_SHOWTEMP = "SHOWTEMP";
    public void SaveShowTemp(Boolean value) {
        showTemp = value;
        saveBoolean(Config_SHOWTEMP, value);
    }
    public boolean getShowTemp() {
        return showTemp;
    }


    private String headstr="";
    private final String Config_HEADSTR = "HEADSTR";
    public void SaveHeadStr(String value) {
        headstr = value;
        saveString(Config_HEADSTR, value);
    }
    public String getHeadStr() {
        return headstr;
    }

    private String footerstr="";
    private final String Config_FOOTERSTR = "_FOOTERSTR";
    public void SaveFooterStr(String value) {
        footerstr = value;
        saveString(Config_FOOTERSTR, value);
    }
    public String getFooterStr() {
        return footerstr;
    }

    private boolean enableico = false;
    private final String Config_ENSBLEICO = "ENSBLEICO";
    public void SaveEnableico(Boolean value) {
        enableico = value;
        saveBoolean(Config_ENSBLEICO, value);
    }
    public boolean getEnableico() {
        return enableico;
    }

    private String icopath;
    private final String Config_ICOPATH = "ICOPATH";
    public void SaveIcoPath(String value) {
        icopath = value;
        saveString(Config_ICOPATH, value);
    }
    public String getIcoPath() {
        return icopath;
    }

    /**
     * Unlike the other path getters, this one does not create the folder. The base path must end
     * in "/" because names are joined by plain concatenation.
     */
    public String getDefaulVidePath() {
        return defaulpath + defaulVidePath;
    }


    /**
     * Builds the path fresh on each call and creates the folder chain if absent, so a changed base
     * path takes effect on the next call.
     */
    public String getIrImagePath(){
        String irpath=defaulpath + irPath;
        File file=new File(irpath);
        if(!file.exists())
            file.mkdirs();
        return irpath;
    }

    public String getCapturePath(){
        String path=defaulpath + capturePath;
        File file=new File(path);
        if(!file.exists())
            file.mkdirs();
        return path;
    }

    public String getPhotoPath(){
        String path=defaulpath + photoPath;
        File file=new File(path);
        if(!file.exists())
            file.mkdirs();
        return path;
    }

    public String getExportPath(){
        String path=defaulpath + exportPath;
        File file=new File(path);
        if(!file.exists())
            file.mkdirs();
        return path;
    }

    /**
     * This initializer runs at construction, before Init, and gives the external storage root
     * without a trailing slash; Init then extends or replaces it.
     */
    private String defaulpath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private final String Config_DELAULPATH = "DELAULPATH";
    /**
     * Stored exactly as given. A value without a trailing slash joins subfolders directly, e.g.
     * "/data/x" yields "/data/xIR/" from getIrImagePath.
     */
    public void SaveDefaluPath(String imagedefaulpath) {
        defaulpath = imagedefaulpath;
        saveString(Config_DELAULPATH, imagedefaulpath);
    }
    public String getDefaulPath() {
        return defaulpath;
    }

    private final String Config_FIRSTRUN = "FIRSTRUN";
    private boolean firstRun;
    public  boolean getFirstRun(){
        return firstRun;
    }
    /**
     * Persists and updates the flag; saving true makes the next Init report a first run again
     * before it stores false.
     */
    public void SaveAppFirstRun(boolean value){
        saveBoolean(Config_FIRSTRUN,value);
        firstRun = value;
    }

    private final String Config_LANGUAGE = "LANGUAGE";
    private String syslanguage;
    public  String getSysLanguage(){
        return syslanguage;
    }
    public void setSysLanguage(String syslanguage) {
        this.syslanguage = syslanguage;
        saveString(Config_LANGUAGE,syslanguage);
    }

    private final String Config_mobleID = "MOBLEID";
    private String mobleID;
    public  String getMobleID(){
        return mobleID;
    }
    public void setMobleID(String mobleID) {
        this.mobleID = mobleID;
        saveString(Config_mobleID,mobleID);
    }

    private final String Config_UserID = "UserID";
    private String userID;
    public  String getUserID(){
        return userID;
    }
    public void setUserID(String userID) {
        this.userID = userID;
        saveString(Config_UserID,userID);
    }

    private final String Config_AutoSync="AutoSync";
    private boolean autoSync;
    public boolean isAutoSync() {
        return autoSync;
    }
    public void setAutoSync(boolean autoSync) {
        this.autoSync = autoSync;
        saveBoolean(Config_AutoSync,autoSync);
    }

    private final String Config_EnableSync="EnableSync";
    private boolean enableSync;
    public boolean isEnableSync() {
        return enableSync;
    }
    public void setEnableSync(boolean enableSync) {
        this.enableSync = enableSync;
        saveBoolean(Config_EnableSync,enableSync);
    }

    private final String Config_IRREMODE="IRREMODE";
    private int irReceiveMode;
    public int getIrReceiveMode() {
        return irReceiveMode;
    }

    public void setIrReceiveMode(int irReceiveMode) {
        this.irReceiveMode = irReceiveMode;
        saveInt(Config_IRREMODE,irReceiveMode);
    }

    private final String SAMPLE="sample";
    private final String DURATION="duration";
    /**
     * Absent or non-positive stored values read as 1, e.g. 0 (missing key) or -3 both give 1.
     */
    public int getSampleValue(){
        int sample=readInt(SAMPLE);
        if(sample<=1)
            sample=1;
        return sample;
    }

    /**
     * Values below 1 are raised to 1 before saving, so this method never stores less than 1.
     */
    public void setSampleValue(int sampleValue) {
        if(sampleValue<1)
            sampleValue=1;
        saveInt(SAMPLE,sampleValue);
    }

    /**
     * Floor of 60: a missing key reads 0 and returns 60, while a stored 90 returns 90.
     */
    public int getDurationValue(){
        int duration=readInt(DURATION);
        if(duration<=60)
            duration=60;
        return duration;
    }

    public void setDurationValue(int duration) {
        if(duration<60)
            duration=60;
        saveInt(DURATION,duration);
    }

    private final String REALCOLOR="realColor";
    /**
     * Not cached in a field; getRealColor reads storage each call and falls back to Color.GREEN
     * when nothing is saved.
     */
    public void setRealColr(int realColor){
        saveInt(REALCOLOR,realColor);
    }
    public int getRealColor(){
        return readInt(REALCOLOR,Color.GREEN);
    }


    /**
     * The high, low and cursor colors follow the same uncached pattern with red, blue and cyan
     * defaults. Here a saved 0 is returned as 0, unlike the colors loaded in Init.
     */
    private final String HIGHTCOLOR="hightColor";
    public void setHightColr(int hightColor){
        saveInt(HIGHTCOLOR,hightColor);
    }
    public int getHightColor(){
        return readInt(HIGHTCOLOR,Color.RED);
    }

    private final String LOWCOLOR="lowColor";
    public void setLowColr(int lowColor){
        saveInt(LOWCOLOR,lowColor);
    }
    public int getLowColor(){
        return readInt(LOWCOLOR,Color.BLUE);
    }

    private final String CURSORCOLOR="cursorColor";
    public void setCursorColr(int cursorColor){
        saveInt(CURSORCOLOR,cursorColor);
    }
    public int getCursorColor(){
        return readInt(CURSORCOLOR,Color.CYAN);
    }

    private final String COLORCHANGE="colorChange";
    public void setColorChange(boolean colorChange){
        saveBoolean(COLORCHANGE,colorChange);
    }
    public boolean getColorChange(){
        return readBoolean(COLORCHANGE,false);
    }


    /**
     * Loaded in Init with an empty-string default; the setter updates the field and storage
     * together.
     */
    private final String LASTPhotoPath="LASTIMAGEPATH";
    private String lastPhotoPath;
    public String getLastPhotoPath() {
        return lastPhotoPath;
    }

    public void setLastPhotoPath(String lastPhotoPath) {
        this.lastPhotoPath = lastPhotoPath;
        saveString(LASTPhotoPath,lastPhotoPath);
    }

}
