package com.zenrivio.endpointassist.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.zenrivio.endpointassist.common.MessageUtil;
import com.zenrivio.endpointassist.common.secure.SecureStore;

/**
 * Theme id 1 is light and the default; 0 is dark. Any other stored value is treated as light by
 * applyTheme but as neither light nor dark by isLightTheme and isDarkTheme.
 */
public class ThemeHelper {
	
	/**
	 * This caches the last id written or loaded; getDialogThemeId reads only this value, so it
	 * reflects the store only after a set or load call.
	 */
	private static int currentThemeId = 1;
	
	
	/**
	 * Set the light theme
	 * 
	 * @param secureStore
	 *            the current config
	 */
	public static void setLightTheme(SecureStore secureStore) {
		if (null == secureStore) {
			Log.e(AppComponents.logTag, "config is null, can't change theme id");
		} else {
			currentThemeId = 1;
			secureStore.putNumber("ThemeSettings", "ThemeId", currentThemeId);
		}

	}

	/**
	 * Set the dark theme
	 * 
	 * @param secureStore
	 *            the current config
	 */
	public static void setDarkTheme(SecureStore secureStore) {
		if (null == secureStore) {
			Log.e(AppComponents.logTag, "config is null, can't change theme id");
		} else {
			currentThemeId = 0;
			secureStore.putNumber("ThemeSettings", "ThemeId", currentThemeId);
		}

	}

	/**
	 * Returns the ID of the dialog theme of the current theme
	 * 
	 * @return the dialog theme id
	 */
	public static int getDialogThemeId() {
		// Only id 1 gives the light dialog theme; dark and any other id give the dark one.
		return currentThemeId == 1 ? AlertDialog.THEME_HOLO_LIGHT : AlertDialog.THEME_HOLO_DARK;
	}

	/**
	 * Returns true or false if the light theme is enabled
	 * 
	 * @param secureStore
	 *            the current config
	 * @return true or false if the light theme is enabled
	 */
	public static boolean isLightTheme(SecureStore secureStore) {
		return loadThemeId(secureStore) == 1;
	}

	/**
	 * Returns true or false if the dark theme is enabled
	 * 
	 * @param secureStore
	 *            the current config
	 * @return true or false if dark theme is enabled
	 */
	public static boolean isDarkTheme(SecureStore secureStore) {
		return loadThemeId(secureStore) == 0;
	}

	private static int loadThemeId(SecureStore secureStore) {
		// A null store or a missing entry falls back to light, and that fallback also overwrites
		// the cached id.
		int themeId = 1;

		if (null == secureStore) {
			Log.e(AppComponents.logTag, "config is null, using default theme id");
		} else {
			Integer iThemeId = secureStore.getInteger("ThemeSettings", "ThemeId");
			if (null != iThemeId) {
				themeId = iThemeId;
			}
		}
		currentThemeId = themeId;
		return themeId;
	}
	
	/**
	 * Reads the stored value for the theme id and applies the appropriate theme to the activity
	 * @param secureStore interface to the secure store
	 * @param activity the activity for which the theme needs to be applied.
	 */
	public static void applyTheme(SecureStore secureStore, Activity activity) {
		int themeId = loadThemeId(secureStore);
		if (themeId == 0) {
			activity.setTheme(MessageUtil.MeaThemeDark);
		} else {
			activity.setTheme(MessageUtil.MeaThemeLight);
		}
	}
}
