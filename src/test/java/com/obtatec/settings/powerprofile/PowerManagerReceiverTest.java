/*
 * Tests PowerManagerReceiver through real broadcasts. On boot it clears screen_off_power and
 * starts PowerManagerService; on an AMOLED build it also sets save power to 1 when low_power or
 * gn_power_saver is on. When gnSABLUFlag is set, the first boot also applies custom mode once and
 * records first_boot. The screen-off timeout on battery saves the default_mode_ state and turns
 * everything off until the screen comes back on, except radios if airplane mode came on in
 * between. On a charger the timeout only broadcasts a retry.
 */
package com.obtatec.settings.powerprofile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;

import com.obtatec.settings.powerprofile.receiver.PowerManagerReceiver;
import com.obtatec.settings.powerprofile.service.PowerManagerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

public class PowerManagerReceiverTest extends PhoneTest {

	private void boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
	}

	private void screenOffTimeout() {
		// An explicit intent to the receiver class, the same target as the alarm that
		// PowerManagerServiceTest checks.
		app.sendBroadcast(new Intent(app, PowerManagerReceiver.class)
				.setAction(PowerManagerService.ACTION_SCREEN_OFF_TIMEOUT));
		idle();
	}

	@Test
	public void bootClearsScreenOffPowerStartsTheServiceAndLimitsCpuAndLcdWhenSaving() {
		ShadowSystemProperties.override("ro.gn.amoled.lcmacl.support", "yes");
		prefs().putBoolean("screen_off_power", true);
		boot();
		assertFalse(prefs().getBoolean("screen_off_power", true));
		assertEquals(PowerManagerService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(0, device.savePower);

		prefs().putBoolean("low_power", true);
		boot();
		assertEquals(1, device.savePower);

		// Reset so that the next 1 can only come from the gn_power_saver branch.
		device.savePower = 0;
		prefs().putBoolean("low_power", false);
		Settings.System.putInt(resolver, "gn_power_saver", 1);
		boot();
		assertEquals(1, device.savePower);
	}

	@Test
	public void overseaFirstBootAppliesTheCustomModeOnce() {
		ReflectionHelpers.setStaticField(PowerManagerReceiver.class, "gnSABLUFlag", true);
		try {
			prefs().putBoolean("user_mode_", true);
			battery(10, 0);
			boot();
			assertTrue(prefs().getBoolean("first_boot", false));
			assertTrue(prefs().getBoolean("low_power", false));

			// Cleared by hand; if a second boot leaves it false, the first-boot path ran only
			// once.
			prefs().putBoolean("low_power", false);
			boot();
			assertFalse(prefs().getBoolean("low_power", false));
		} finally {
			ReflectionHelpers.setStaticField(PowerManagerReceiver.class, "gnSABLUFlag", false);
		}
	}

	@Test
	public void screenOffTimeoutOnBatteryTurnsOffUntilTheScreenComesOn() {
		battery(80, 0);
		turnEverythingOn();
		screenOffTimeout();
		assertTrue(prefs().getBoolean("screen_off_power", false));
		assertTrue(prefs().getBoolean("default_mode_wifi", false));
		assertEquals("1", prefs().getString("default_mode_data_connect", null));
		assertTrue(prefs().getBoolean("default_mode_push", false));
		assertEverythingIs(false);

		// Screen on is handled once the service runs, so the service is started here; the timeout
		// above went only to the receiver.
		Robolectric.buildService(PowerManagerService.class).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertFalse(prefs().getBoolean("screen_off_power", true));
		assertEverythingIs(true);
	}

	@Test
	public void screenOnLeavesRadiosOffWhenAirplaneModeCameOnMeanwhile() {
		battery(80, 0);
		turnEverythingOn();
		screenOffTimeout();
		// Airplane mode comes on between screen off and screen on, so Wi-Fi and mobile data stay
		// off while GPS is restored.
		Settings.System.putInt(resolver, Settings.System.AIRPLANE_MODE_ON, 1);
		Robolectric.buildService(PowerManagerService.class).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertFalse(wifi().isWifiEnabled());
		assertEquals(-1, device.dataSim);
		assertTrue(gps());
	}

	@Test
	public void screenOffTimeoutOnTheChargerOnlyAsksToRetry() {
		battery(80, BatteryManager.BATTERY_PLUGGED_USB);
		turnEverythingOn();
		screenOffTimeout();
		assertFalse(prefs().getBoolean("screen_off_power", false));
		assertTrue(wifi().isWifiEnabled());
		boolean retried = false;
		// Checks every broadcast sent during the test for the retry action.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			retried |= PowerManagerService.ACTION_SCREEN_OFF_RETRY.equals(intent.getAction());
		}
		assertTrue(retried);
	}
}
