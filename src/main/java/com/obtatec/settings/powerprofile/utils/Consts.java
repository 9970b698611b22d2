/*
 * String keys and names shared across the power profile code.
 */
package com.obtatec.settings.powerprofile.utils;

public class Consts {
	public final static String BLUETOOTH_KEY = "bluetooth";
	public final static String WIFI_KEY = "wifi";
	public final static String GPS_KEY = "gps";
	public final static String SYNC_KEY = "sync";
	public final static String PUSH_NOTIFICATION_KEY = "push";
	public final static String DATA_CONNECTION_KEY = "data_connect";
	
	public final static String TRIGGER_CONDITION_KEY = "trigger_condition";
	public final static String AIRPLANE_MODE = "airplane";
	public final static String SCREEN_OFF_TIME_KEY = "timeout";
	public final static String SCREEN_LIGHT_KEY = "light";
	public final static String ADVANCED_SETTINGS_KEY = "advanced_settings";
	
	/**
	 * The receiver and service use POWER_SAVING_MODE, FLAG_OF_LOWPOWER, FLAG_OF_SCREEN_OFF_POWER
	 * and SHOW_ALERT_DIALOG as boolean keys in DataOperation.
	 */
	public final static String POWER_SAVING_MODE = "default_mode_";
	public final static String USER_DEFINE_MODE = "user_mode_";
	public final static String FLAG_OF_LOWPOWER = "low_power";
	public final static String FLAG_OF_SCREEN_OFF_POWER = "screen_off_power";
	public final static String SHOW_ALERT_DIALOG = "show_dialog";
	

}
