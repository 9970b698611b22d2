/*
 * Builds the power manager settings screen and ties its controls to the system gn_power_saver
 * setting and to StatusSnapshot. onCreate picks one of two preference layouts by the
 * ro.gn.oversea.custom property, looks up preferences by key and registers a content observer;
 * onResume adds a shared-preference listener, and onDestroy removes both. Turning default_mode_ on
 * or off writes the system setting, while a change to user_mode_ or trigger_condition is handed to
 * StatusSnapshot.responseCustomMode. The observer copies any change of the system setting back
 * onto the default mode switch.
 */
package com.obtatec.settings.powerprofile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;

import com.obtatec.settings.powerprofile.data.DataOperation;
import com.obtatec.settings.powerprofile.data.StatusSnapshot;
import com.obtatec.settings.powerprofile.view.HitSwitchPreference;

public class PowerManagerFragment extends PreferenceFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private HitSwitchPreference mDefaultModeSwitch;
	private SwitchPreference mUserModeSwitch;
	private Preference mPreference;
	private Activity mActivity;
	private Context mAppContext;
	private DataOperation mDataOperation;
	/**
	 * Read once when the class loads, so a changed property only takes effect in a new process.
	 */
	private static boolean gnSABLUFlag = SystemProperties.get("ro.gn.oversea.custom").equals("SOUTH_AMERICA_BLU");
	private static boolean gnLTMobFlag = SystemProperties.get("ro.gn.oversea.custom").equals("LT_MOBILE");
	private ListPreference mListPreference;
	private static final String TAG = "PowerManagerFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Either custom value selects the alternate layout; any other value uses the standard one.
        if ((gnSABLUFlag)||(gnLTMobFlag)) {
        	addPreferencesFromResource(R.xml.power_manager_prefs_bl);
        }else {
        	addPreferencesFromResource(R.xml.power_manager_prefs);
        }
		
		mAppContext = getActivity().getApplicationContext();
		mActivity = getActivity();
		mDataOperation = DataOperation.getInstance(mAppContext);
		// These keys must match the ones in the loaded XML, and the casts assume the preference
		// types declared there.
		mDefaultModeSwitch = (HitSwitchPreference) findPreference("default_mode_");
		mUserModeSwitch = (SwitchPreference) findPreference("user_mode_");
		mListPreference = (ListPreference)findPreference("trigger_condition");
		mPreference = findPreference("advanced_settings");
		
		// The value is stored as a string; until a choice has been saved, the summary is built
		// from 20.
		String strParam = mDataOperation.getString("trigger_condition",
				Integer.toString(20));
		setListSummary(strParam);

		mListPreference
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {

						// The summary is rebuilt from newValue because the stored value is only
						// updated after this returns true.
						if (preference.getKey().equals("trigger_condition")) {
							String strParam = (String) newValue;
							setListSummary(strParam);
							// Redraws the list rows so the new summary shows at once.
							getListView().invalidateViews();
						}

						return true;
					}
				});

		// Watches the system key, so writes made elsewhere, such as by the tip dialog, move the
		// switch too. Registered once here, as onDestroy unregisters it once.
		mActivity.getContentResolver().registerContentObserver(
				Settings.System.getUriFor("gn_power_saver"), true,
				mPowerModeObserver);
	}

	@Override
	public void onResume() {
		
		super.onResume();
		
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

	}

	@Override
	public void onDestroy() {
		mActivity.getContentResolver().unregisterContentObserver(
				mPowerModeObserver);
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	// Keeps the default mode switch in step with the system power saver setting.
	private ContentObserver mPowerModeObserver = new ContentObserver(
			new Handler()) {

		@Override
		public void onChange(boolean selfChange) {
			// Any nonzero value counts as on; a missing setting reads as 0, which is off.
			boolean isEnable = Settings.System.getInt(
					mAppContext.getContentResolver(),
					"gn_power_saver",
					0) != 0;
			if (isEnable) {
				mDefaultModeSwitch.setChecked(true);
			} else {
				mDefaultModeSwitch.setChecked(false);
			}
		}
	};

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Every key change on this screen arrives here; keys other than these three are ignored.
		if (key.equals("user_mode_")
				|| key.equals("trigger_condition")) {
			StatusSnapshot.responseCustomMode(mActivity);
		} else if (key.equals("default_mode_")) {

			boolean isEnable = sharedPreferences.getBoolean(
					"default_mode_", false);
			// This write also fires mPowerModeObserver, which sets the switch to the state it
			// already has.
			Settings
					.System
					.putInt(mAppContext.getContentResolver(),
							"gn_power_saver",
							(isEnable ? 1
									: 0));

			// When low_power is true, only the system setting changes and setCpuAndLcd is skipped.
			if (!mDataOperation.getBoolean("low_power", false)) {
				StatusSnapshot.getInstance(mAppContext).setCpuAndLcd(isEnable);
			}

		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// Only the advanced_settings entry opens AdvancedSettingsActivity; every click is still
		// passed to the superclass.
		if (preference == mPreference) {
			Intent intent = new Intent();
			intent.setClass(mActivity, AdvancedSettingsActivity.class);
			this.startActivity(intent);
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * Fills strParam into the trigger_summary format and appends trigger_summary_two; for strParam
	 * "20", the first string is formatted with 20 and the second string follows it.
	 */
	private void setListSummary(String strParam) {
		String summary = null;
		if (isAdded()) {
			try {
				summary = String.format(
						getResources().getString(R.string.trigger_summary),
						strParam);

			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
		summary += getResources().getString(R.string.trigger_summary_two);
		mListPreference.setSummary(summary);
	}

}
