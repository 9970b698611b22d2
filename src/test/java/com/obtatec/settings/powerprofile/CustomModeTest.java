/*
 * Drives PowerManagerService with sticky battery broadcasts and checks custom mode from end to
 * end. Below 20 percent on battery, it saves the state of every switch, the brightness and the
 * timeout under user_mode_ keys. It then switches everything off, drops brightness to 102 and
 * timeout to 15000, sets low_power, and posts an entry notification that opens
 * PowerManagerActivity. At 20 percent, or on a charger, the saved state comes back and the entry
 * notification gives way to an exit or charge notification.
 */
package com.obtatec.settings.powerprofile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.BatteryManager;
import android.provider.Settings;

import com.obtatec.settings.powerprofile.service.PowerManagerService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

/** Custom mode as the service applies it on each battery change. */
public class CustomModeTest extends PhoneTest {

	private ShadowNotificationManager mNotifications;

	@Before
	public void startServiceWithEverythingOn() {
		Robolectric.buildService(PowerManagerService.class).create().startCommand(0, 1);
		mNotifications = shadowOf((NotificationManager) app.getSystemService(
				Application.NOTIFICATION_SERVICE));
		// Custom mode and every switch are on, so the first low reading has a full state to save.
		prefs().putBoolean("user_mode_", true);
		turnEverythingOn();
	}

	private void assertEverythingOn() {
		assertEverythingIs(true);
		assertEquals(200, system(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(60000, system(Settings.System.SCREEN_OFF_TIMEOUT));
		assertFalse(prefs().getBoolean("low_power", true));
	}

	@Test
	public void lowBatteryStoresAndTurnsOffAndRecoveryRestores() {
		battery(19, 0);
		assertTrue(prefs().getBoolean("user_mode_wifi", false));
		assertTrue(prefs().getBoolean("user_mode_bluetooth", false));
		// Mobile data is stored as the SIM number in text form, here "1" because turnEverythingOn
		// puts data on SIM 1.
		assertEquals("1", prefs().getString("user_mode_data_connect", null));
		assertTrue(prefs().getBoolean("user_mode_gps", false));
		assertTrue(prefs().getBoolean("user_mode_sync", false));
		assertTrue(prefs().getBoolean("user_mode_push", false));
		assertEquals(200, prefs().getInt("user_mode_light", 0));
		assertEquals(60000, prefs().getInt("user_mode_timeout", 0));

		assertEverythingIs(false);
		assertEquals(102, system(Settings.System.SCREEN_BRIGHTNESS));
		// The value reaches the backlight as well as the setting; VendorDevice records the last
		// brightness it was given.
		assertEquals(102, device.backlightBrightness);
		assertEquals(15000, system(Settings.System.SCREEN_OFF_TIMEOUT));
		assertTrue(prefs().getBoolean("low_power", false));
		Notification entered = mNotifications.getNotification(R.string.enter_into_mode);
		assertEquals(PowerManagerActivity.class.getName(), shadowOf(entered.contentIntent)
				.getSavedIntent().getComponent().getClassName());

		// 20 is the first level outside the below-20 trigger, so this reading restores the saved
		// state.
		battery(20, 0);
		assertEverythingOn();
		assertNull(mNotifications.getNotification(R.string.enter_into_mode));
		assertEquals(app.getText(R.string.exit_mode),
				mNotifications.getNotification(R.string.exit_mode).tickerText);
	}

	@Test
	public void chargerRestores() {
		battery(10, 0);
		// The level stays at 10; plugging in the charger alone is enough to leave the mode.
		battery(10, BatteryManager.BATTERY_PLUGGED_AC);
		assertEverythingOn();
		assertNotNull(mNotifications.getNotification(R.string.charge_mode));
	}
}
