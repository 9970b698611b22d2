/*
 * Starts PowerManagerService on battery at 80 percent and checks two of its broadcast reactions.
 * Screen off schedules an ELAPSED_REALTIME alarm 300000 ms ahead that sends
 * ACTION_SCREEN_OFF_TIMEOUT to PowerManagerReceiver, but only while default_mode_ is on, and
 * screen on cancels that alarm. The system UI toggle opens the usage tip first; once show_dialog
 * is set, it writes gn_power_saver 1 and sets default_mode_ true. After that, default_mode_
 * follows the setting.
 */
package com.obtatec.settings.powerprofile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;

import com.obtatec.settings.powerprofile.receiver.PowerManagerReceiver;
import com.obtatec.settings.powerprofile.service.PowerManagerService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class PowerManagerServiceTest extends PhoneTest {

	private ShadowAlarmManager mAlarms;

	@Before
	public void startService() {
		Robolectric.buildService(PowerManagerService.class).create().startCommand(0, 1);
		mAlarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
		battery(80, 0);
	}

	private void send(String action) {
		app.sendBroadcast(new Intent(action));
		idle();
	}

	@Test
	public void screenOffArmsTheTimeoutOnlyWhileTheSaverIsOnAndScreenOnCancelsIt() {
		send(Intent.ACTION_SCREEN_OFF);
		// With default_mode_ still unset, screen off schedules nothing.
		assertNull(mAlarms.peekNextScheduledAlarm());

		prefs().putBoolean("default_mode_", true);
		send(Intent.ACTION_SCREEN_OFF);
		ScheduledAlarm alarm = mAlarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
		// Robolectric's clock does not move during the test, so the current time plus 300000
		// matches exactly.
		assertEquals(SystemClock.elapsedRealtime() + 300000, alarm.triggerAtTime);
		Intent timeout = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(PowerManagerService.ACTION_SCREEN_OFF_TIMEOUT, timeout.getAction());
		assertEquals(PowerManagerReceiver.class.getName(), timeout.getComponent().getClassName());

		send(Intent.ACTION_SCREEN_ON);
		assertNull(mAlarms.peekNextScheduledAlarm());
	}

	@Test
	public void systemUiOpensTheTipFirstThenTurnsTheSaverOn() {
		send("gionee.intent.action.POWER_SYSTEMUI_CHANGE");
		Intent tip = shadowOf(app).getNextStartedActivity();
		// The intent is resolved through the package manager, so the check is against the activity
		// it would actually launch.
		assertEquals(UsageTipDialogActivity.class.getName(),
				app.getPackageManager().resolveActivity(tip, 0).activityInfo.name);
		assertEquals(-1, Settings.System.getInt(resolver, "gn_power_saver", -1));

		prefs().putBoolean("show_dialog", true);
		send("gionee.intent.action.POWER_SYSTEMUI_CHANGE");
		assertEquals(1, system("gn_power_saver"));
		assertTrue(prefs().getBoolean("default_mode_", false));

		Settings.System.putInt(resolver, "gn_power_saver", 0);
		// The setting change reaches the service asynchronously, so the looper is drained before
		// the check.
		idle();
		assertFalse(prefs().getBoolean("default_mode_", true));
	}
}
