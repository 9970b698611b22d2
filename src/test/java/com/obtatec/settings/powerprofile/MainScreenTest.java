/*
 * Opens PowerManagerActivity under Robolectric and exercises its fragment: the four rows and the
 * theme, the advanced_settings link, the oversea layout selected by gnLTMobFlag, the default_mode_
 * saver switch and the trigger list. The saver switch first opens UsageTipDialogActivity and stays
 * off until show_dialog is true. After that, a click writes gn_power_saver and, on an AMOLED
 * build, sets save power. With low_power already on, the setting goes to 0 while save power stays
 * at 1. The switch also follows changes to gn_power_saver made elsewhere.
 */
package com.obtatec.settings.powerprofile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

public class MainScreenTest extends PhoneTest {

	private PowerManagerActivity mActivity;

	private PreferenceFragment start() {
		mActivity = Robolectric.setupActivity(PowerManagerActivity.class);
		return (PreferenceFragment) mActivity.getFragmentManager()
				.findFragmentById(android.R.id.content);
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
		// The fragment reads gnLTMobFlag as a static field, so the test sets it before start and
		// resets it in finally so that later tests see the default.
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

	@Test
	public void saverSwitchShowsTheTipUntilShowDialogIsSet() {
		PreferenceFragment fragment = start();
		SwitchPreference saver = (SwitchPreference) fragment.findPreference("default_mode_");
		saver.performClick(fragment.getPreferenceScreen());
		assertEquals(UsageTipDialogActivity.class.getName(),
				shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(saver.isChecked());
		// -1 is the default that system() returns, meaning the setting was never written.
		assertEquals(-1, system("gn_power_saver"));
	}

	@Test
	public void saverSwitchWritesTheSettingAndLimitsCpuAndLcdUnlessLowPower() {
		ShadowSystemProperties.override("ro.gn.amoled.lcmacl.support", "yes");
		prefs().putBoolean("show_dialog", true);
		PreferenceFragment fragment = start();
		SwitchPreference saver = (SwitchPreference) fragment.findPreference("default_mode_");
		saver.performClick(fragment.getPreferenceScreen());
		assertTrue(saver.isChecked());
		assertEquals(1, system("gn_power_saver"));
		assertEquals(1, device.savePower);

		// Sets low_power as if custom mode had already limited CPU and LCD; the next click then
		// turns the saver off while save power stays at 1.
		prefs().putBoolean("low_power", true);
		saver.performClick(fragment.getPreferenceScreen());
		assertEquals(0, system("gn_power_saver"));
		assertEquals(1, device.savePower);
	}

	@Test
	public void saverSwitchFollowsTheSettingWrittenElsewhere() {
		SwitchPreference saver = (SwitchPreference) start().findPreference("default_mode_");
		Settings.System.putInt(resolver, "gn_power_saver", 1);
		// The change reaches the switch asynchronously, so the looper is drained before the check.
		idle();
		assertTrue(saver.isChecked());
		Settings.System.putInt(resolver, "gn_power_saver", 0);
		idle();
		assertFalse(saver.isChecked());
	}

	@Test
	public void choosingATriggerStoresItAndReappliesTheCustomMode() {
		prefs().putBoolean("user_mode_", true);
		// 25 percent is above the default trigger of 20 but below 30, so choosing 30 has to put
		// custom mode into low power.
		battery(25, 0);
		PreferenceFragment fragment = start();
		fragment.findPreference("trigger_condition").performClick(fragment.getPreferenceScreen());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The test picks the third entry of the list, which stores "30".
		shadowOf(dialog).clickOnItem(2);
		// The list posts its dismissal to the dialog's window, which the host never attaches.
		dialog.dismiss();
		// Runs the work the item click queued on the main looper: storing the value, updating the
		// summary and reapplying custom mode.
		idle();
		assertEquals("30", prefs().getString("trigger_condition", null));
		assertTrue(fragment.findPreference("trigger_condition").getSummary().toString()
				.contains("below 30 percent"));
		assertTrue(prefs().getBoolean("low_power", false));
	}
}
