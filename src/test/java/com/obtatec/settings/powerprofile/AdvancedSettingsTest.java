/*
 * Checks that the advanced screen shows eight switches, all on by default, and that clicking one
 * stores false under its key. It then checks that custom mode honours that choice: at 10 percent
 * on battery, responseCustomMode enters low power and turns Bluetooth off but leaves Wi-Fi, whose
 * switch was unticked, on.
 */
package com.obtatec.settings.powerprofile;

import static org.junit.Assert.*;

import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.obtatec.settings.powerprofile.data.StatusSnapshot;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdvancedSettingsTest extends PhoneTest {

	@Test
	public void untickedSwitchKeepsItsItemOutOfTheCustomMode() {
		AdvancedSettingsActivity activity = Robolectric.setupActivity(AdvancedSettingsActivity.class);
		assertEquals(R.style.GnLightTheme, activity.getThemeResId());
		PreferenceScreen screen = ((PreferenceFragment) activity.getFragmentManager()
				.findFragmentById(android.R.id.content)).getPreferenceScreen();
		assertEquals(8, screen.getPreferenceCount());
		for (String key : new String[] {"light", "timeout", "wifi", "bluetooth", "data_connect",
				"gps", "sync", "push"}) {
			assertTrue(key, ((SwitchPreference) screen.findPreference(key)).isChecked());
		}

		screen.findPreference("wifi").performClick(screen);
		assertFalse(prefs().getBoolean("wifi", true));

		prefs().putBoolean("user_mode_", true);
		turnEverythingOn();
		battery(10, 0);
		StatusSnapshot.responseCustomMode(app);
		// Drains the main looper so that any work queued by responseCustomMode finishes before the
		// checks.
		idle();
		assertTrue(prefs().getBoolean("low_power", false));
		assertTrue(wifi().isWifiEnabled());
		assertFalse(bluetooth());
	}
}
