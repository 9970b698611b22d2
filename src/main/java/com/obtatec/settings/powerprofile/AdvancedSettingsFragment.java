/*
 * Shows the advanced power settings screen by loading its preference hierarchy from an XML
 * resource when the fragment is created.
 */
package com.obtatec.settings.powerprofile;

import android.os.Bundle;
import android.preference.PreferenceFragment;

public class AdvancedSettingsFragment extends PreferenceFragment{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.advanced_settings_prefs);
	}
	
}
