/*
 * Sets the theme through GnThemeUtils, then shows PowerManagerFragment in the content view, but
 * only when there is no saved state, so a recreated activity keeps the fragment restored for it.
 */
package com.obtatec.settings.powerprofile;

import android.app.Activity;
import android.os.Bundle;

import com.obtatec.settings.powerprofile.utils.GnThemeUtils;

/**
 * Launcher screen; it only hosts PowerManagerFragment.
 */
public class PowerManagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		GnThemeUtils.setTheme(this);
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new PowerManagerFragment()).commit();
		}
	}
}
