package com.obtatec.settings.powerprofile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class MainScreenTest extends PhoneTest {

	private PowerManagerActivity mActivity;

	private PreferenceFragment start() {
		mActivity = Robolectric.setupActivity(PowerManagerActivity.class);
		return (PreferenceFragment) mActivity.getFragmentManager().findFragmentById(android.R.id.content);
	}

	@Test
	public void showsTheFourRowsInTheThemeAndOpensAdvancedSettings() {
		PreferenceFragment fragment = start();
		PreferenceScreen screen = fragment.getPreferenceScreen();
		assertEquals(4, screen.getPreferenceCount());
		assertEquals(R.style.GnLightTheme, mActivity.getThemeResId());
		assertEquals("When the battery level is below 20 percent and not charging",
				fragment.findPreference("trigger_condition").getSummary());
		assertNotNull(fragment.findPreference("default_mode_"));
		assertNotNull(fragment.findPreference("user_mode_"));

		fragment.findPreference("advanced_settings").performClick(screen);
		assertEquals(AdvancedSettingsActivity.class.getName(),
				shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void overseaBuildUsesItsOwnScreenWithEveryRow() {
		ReflectionHelpers.setStaticField(PowerManagerFragment.class, "gnLTMobFlag", true);
		try {
			PreferenceFragment fragment = start();
			for (String key : new String[] {"default_mode_", "user_mode_", "trigger_condition",
					"advanced_settings"}) {
				assertNotNull(key, fragment.findPreference(key));
			}
		} finally {
			ReflectionHelpers.setStaticField(PowerManagerFragment.class, "gnLTMobFlag", false);
		}
	}
}
