/*
 * Keeps two user settings in the app's default SharedPreferences through static helpers: whether
 * speaking is enabled and the name to speak, both keyed by AppConstants.
 */
package com.jalsalio.fakecallsms;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Utils {
	SharedPreferences sharedPreferences;
	Context context;
	
	/**
	 * The static helpers never read these fields; each fetches the preferences from the context
	 * passed to it.
	 */
	public Utils(Context c) {
		context = c;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public static void setSpeakEnable(boolean bool, Context context) {
		SharedPreferences.Editor editor =  PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(AppConstants.keyIsSpeakEnable , bool);
		// commit writes synchronously and blocks until the value is stored.
		editor.commit();
	}
	
	public static boolean isSpeakEnable(Context context){
		// Returns true until setSpeakEnable has stored a value.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AppConstants.keyIsSpeakEnable, true);
	}
	
	public static void setNameToSpeak(String name , Context context ) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(AppConstants.keyNametoSpeak , name);
		editor.commit();
	}
	
	public static String getNameToSpeak(Context context) {
		// Returns an empty string until a name has been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(AppConstants.keyNametoSpeak, "");
	}

}
