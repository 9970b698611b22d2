/*
 * Base class for every test. It runs under VendorDeviceRunner, clears the app's singletons so that
 * each test's fresh Application gets new ones, and puts the phone into a known state: airplane
 * mode off, manual brightness 200, screen timeout 60000. The helpers switch every radio and
 * service on, check them all at once, send the sticky battery broadcast and drain the main looper,
 * and read a system setting, returning -1 when it is absent.
 */
package com.obtatec.settings.powerprofile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import com.obtatec.settings.powerprofile.data.DataOperation;
import com.obtatec.settings.powerprofile.data.StatusSnapshot;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import vendor.VendorDevice;
import vendor.VendorDeviceRunner;

/**
 * Base of the tests: a phone as it comes, with the app's singletons made afresh for each test's
 * new application.
 */
@RunWith(VendorDeviceRunner.class)
public abstract class PhoneTest {

	protected Application app;
	protected ContentResolver resolver;
	protected VendorDevice device;

	@Before
	public void setUpPhone() {
		// Static singletons would otherwise keep the previous test's Application and preferences.
		// StatusSnapshot keeps its own DataOperation reference, so that reference is cleared too.
		ReflectionHelpers.setStaticField(StatusSnapshot.class, "mStatusSnapshot", null);
		ReflectionHelpers.setStaticField(StatusSnapshot.class, "mDataOperation", null);
		ReflectionHelpers.setStaticField(DataOperation.class, "mDataOperation", null);
		app = RuntimeEnvironment.getApplication();
		resolver = app.getContentResolver();
		device = VendorDevice.get();
		Settings.System.putInt(resolver, Settings.System.AIRPLANE_MODE_ON, 0);
		// Manual mode, so that the brightness value below is the one custom mode saves and later
		// restores.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
	}

	protected DataOperation prefs() {
		return DataOperation.getInstance(app);
	}

	/** Wi-Fi, Bluetooth, mobile data on SIM 1, GPS, sync and push all on. */
	protected void turnEverythingOn() {
		wifi().setWifiEnabled(true);
		BluetoothAdapter.getDefaultAdapter().enable();
		// In VendorDevice, 1 means mobile data is on for SIM 1.
		device.dataSim = 1;
		shadowOf(location()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ContentResolver.setMasterSyncAutomatically(true);
		device.push = true;
	}

	/** Wi-Fi, Bluetooth, mobile data (on SIM 1), GPS, sync and push all on, or all off. */
	protected void assertEverythingIs(boolean on) {
		assertEquals(on, wifi().isWifiEnabled());
		assertEquals(on, bluetooth());
		// -1 is VendorDevice's value for mobile data off.
		assertEquals(on ? 1 : -1, device.dataSim);
		assertEquals(on, gps());
		assertEquals(on, ContentResolver.getMasterSyncAutomatically());
		assertEquals(on, device.push);
	}

	protected WifiManager wifi() {
		return (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
	}

	protected boolean gps() {
		return location().isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	private LocationManager location() {
		return (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
	}

	protected boolean bluetooth() {
		return BluetoothAdapter.getDefaultAdapter().isEnabled();
	}

	/** The sticky battery broadcast; plugged 0 means on battery. */
	protected void battery(int level, int plugged) {
		// Sticky, so a receiver registered later still gets the last level; idle then lets the
		// registered receivers run before the caller's checks.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
		idle();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected int system(String name) {
		return Settings.System.getInt(resolver, name, -1);
	}
}
