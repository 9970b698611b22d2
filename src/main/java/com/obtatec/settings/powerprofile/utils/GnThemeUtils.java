/*
 * Decides whether the system theme is light, storing the answer in the static sLightTheme. Each
 * call to getThemeType recomputes it, and setTheme reads it through getThemeType.
 */
package com.obtatec.settings.powerprofile.utils;

import android.app.ThemeManager;
import android.content.Context;
import android.os.SystemProperties;

import com.obtatec.settings.powerprofile.R;

import java.lang.reflect.Field;

public class GnThemeUtils {

	private static boolean sLightTheme = false;
	public static final String TYPE_LIGHT_THEME = "LIGHTTHEME";
	public static final String TYPE_DARK_THEME = "DARKTHEME";

	private static void getGnTheme(Context context) {
		String systemThemeStyle = "0";

		// If the feature option is false or cannot be read, the ro.gn.theme.prop property decides
		// whether the theme service is asked.
		boolean bMtkThemeManager = getMTKFeatureOption("GN_APP_THEME_SUPPORT");
		if(!bMtkThemeManager){
			bMtkThemeManager = SystemProperties.get("ro.gn.theme.prop", "no").equals("yes");
		}
		if (bMtkThemeManager) {
			try {
				// Takes the third character of the style string returned for id 1000. Any failure,
				// including a too-short string, leaves "0", which means dark.
				systemThemeStyle = ((ThemeManager)context.getSystemService("theme")).getAppThemeStyle(1000).substring(2, 3);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			systemThemeStyle = SystemProperties.get("ro.gn.theme.style", "0");
		}

		// Only "1" means light; every other value, including "0", means dark.
		if ("1".equals(systemThemeStyle)) {
			sLightTheme = true;
		} else {
			sLightTheme = false;
		}
	}

	public static String getThemeType(Context context) {
		getGnTheme(context);
		if (sLightTheme) {
			return TYPE_LIGHT_THEME;
		} else {
			return TYPE_DARK_THEME;
		}
	}

	public static void setTheme(Context context) {

		if (getThemeType(context).equals(TYPE_DARK_THEME)) {
			context.setTheme(R.style.GnLightTheme);
		} else if (getThemeType(context).equals(TYPE_LIGHT_THEME)) {
			context.setTheme(R.style.GnLightTheme);
		}

	}

	/**
	 * Reads a public boolean field of that name through reflection on a new instance. A missing
	 * class or field, a non-boolean field, or a failed instantiation all return false.
	 */
	public static boolean getMTKFeatureOption(String strFeature) {
		boolean bRet = false;
		try {
			Class<?> featureOptionClass;
			featureOptionClass = Class.forName("com.obtatec.featureoption.FeatureOption");
			Object obj = featureOptionClass.newInstance();
			Field result = featureOptionClass.getField(strFeature);
			bRet = result.getBoolean(obj);
		} catch (Exception e) {
			bRet = false;
		}
		return bRet;
	}
}
