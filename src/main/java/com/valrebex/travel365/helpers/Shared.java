/*
 * Static helper that stores typed values in one private SharedPreferences file named by APP_NAME,
 * using the public string constants as keys. Every method except the Context overload of setString
 * opens that file through the static activity field, so that field must be set before the first
 * call or a NullPointerException follows. Getters return "", 0 or false for an absent key. Setters
 * and clear stage changes on an editor and apply them asynchronously, so a later read in the same
 * process sees the new value at once while the disk write lags behind.
 */
package com.valrebex.travel365.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Shared{

    /**
     * Scratch fields that each call reassigns before use; no method relies on a value left by an
     * earlier call.
     */
    static SharedPreferences sharedPreferences;
    static SharedPreferences.Editor editor;


    public static final String token = "token";
    public static final String isLogin = "isLogin";
    public static final String isLogOut = "isLogOut";
    public static final String APP_NAME = "StoreOnGDrive";
    public static final String IS_REFRESH = "IS_REFRESH";
    public static final String SORT_ORDER = "SORT_ORDER";
    public static final String fileName = "fileName";
    public static final String fileUrl = "fileUrl";
    public static final String folderCount = "folderCount";
    public static final String USER_TYPE = "USER_TYPE";
    public static final String FIRST_TIME_FOLDER_CREATION = "FIRST_TIME_FOLDER_CREATION";
    public static final String FCM_TOKEN = "FCM_TOKEN";
    public static final String nextPage = "nextPage";


    public static final String folderID = "folderID";
    public static final String textFolderID = "textFolderID";
    public static final String audioFolderID = "audioFolderID";
    public static final String imageFolderID = "imageFolderID";
    public static final String videoFolderID = "videoFolderID";
    public static final String createdFolderID = "createdFolderID";
    public static final String parentFolderID = "parentFolderID";


    public static final String isLoad = "isLoad";

    public static final String loadMore = "loadMore";

    public static final String nextPageToken = "nextPageToken";

    public static final String imagePath = "imagePath";



    /**
     * Read afresh on every call, so assigning a new activity takes effect on the next get or set.
     */
    public static Activity activity;


    public static void Log(String tag, String message){
    }

    public static String getString(String key){
        sharedPreferences = activity.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
        // Checking contains first makes an absent key yield the empty string, while a present key
        // returns whatever string was stored.
        if(sharedPreferences.contains(key))
            return sharedPreferences.getString(key, "");
        else
            return "";
    }

    public static int getInt(String key){
        sharedPreferences = activity.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
        if(sharedPreferences.contains(key))
            return sharedPreferences.getInt(key, 0);
        else
            return 0;
    }

    public static boolean getBoolean(String key){
        sharedPreferences = activity.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
        // The true default is never used because the key is known to exist here, and an absent key
        // gives false, so false cannot tell a stored false from a missing entry.
        if(sharedPreferences.contains(key))
            return sharedPreferences.getBoolean(key, true);
        else
            return false;
    }


    public static long getLong(String key){
        sharedPreferences = activity.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
        if(sharedPreferences.contains(key))
            return sharedPreferences.getLong(key, 0);
        else
            return 0;

    }

    public static void setString(String key, String value){
        sharedPreferences = activity.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        if(sharedPreferences.contains(key)){
            editor.remove(key);
        }
        editor.putString(key, value);
        // apply returns without waiting for the disk write, yet getString sees the new value
        // straight away.
        editor.apply();
    }

    /**
     * Same as the two-argument form but opens the file from the given Context, so it works even
     * before activity is set.
     */
    public static void setString(String key, String value, Context context){
        sharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        if(sharedPreferences.contains(key)){
            editor.remove(key);
        }
        editor.putString(key, value);
        editor.apply();
    }

    public static void setInt(String key, int value){
        sharedPreferences = activity.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        if(sharedPreferences.contains(key)){
            editor.remove(key);
        }
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setBoolean(String key, boolean value){
        sharedPreferences = activity.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        if(sharedPreferences.contains(key)){
            editor.remove(key);
        }
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void setLong(String key, long value){
        sharedPreferences = activity.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        if(sharedPreferences.contains(key)){
            editor.remove(key);
        }
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Removes every key in this file in one asynchronous apply.
     */
    public static void clear(){
        sharedPreferences = activity.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

}
