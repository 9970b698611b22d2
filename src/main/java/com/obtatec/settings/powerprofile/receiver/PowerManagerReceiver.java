/*
 * Reacts to device boot and to the screen-off alarm. On boot it clears the screen-off-power flag
 * and, on the two custom builds, applies the custom mode once. It then starts PowerManagerService
 * and reapplies CPU and LCD settings when power saver or low power is on. When the service's alarm
 * fires, it enters screen-off timeout only on battery. When plugged in, it broadcasts the retry
 * action, which makes the service rearm the alarm, so the check repeats until the device is
 * unplugged or the screen turns on.
 */
package com.obtatec.settings.powerprofile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

import com.obtatec.settings.powerprofile.data.DataOperation;
import com.obtatec.settings.powerprofile.data.StatusSnapshot;
import com.obtatec.settings.powerprofile.service.PowerManagerService;
import com.obtatec.settings.powerprofile.utils.Consts;

public class PowerManagerReceiver extends BroadcastReceiver {
	private static final String TAG="GNPowerSaver/PowerManagerReceiver";
	/**
	 * Both flags are read once, when the class loads, so a property change takes effect only after
	 * the process restarts.
	 */
	private static boolean gnSABLUFlag  = SystemProperties.get("ro.gn.oversea.custom").equals("SOUTH_AMERICA_BLU");
	private static boolean gnLTMobFlag  = SystemProperties.get("ro.gn.oversea.custom").equals("LT_MOBILE");
	private DataOperation mDataOperation;
	@Override
	public void onReceive(Context context, Intent intent) {
		// Fetched on every broadcast because isStartAtBoot reads mDataOperation and needs it set
		// first.
		mDataOperation = DataOperation.getInstance(context);
		String action = intent.getAction();
		if(action.equals(Intent.ACTION_BOOT_COMPLETED)){
			mDataOperation.putBoolean(Consts.FLAG_OF_SCREEN_OFF_POWER, false);
			
			// Custom oversea builds apply their custom mode once on the very first boot
			if((gnSABLUFlag || gnLTMobFlag) && !mDataOperation.getBoolean("first_boot", false)){
				StatusSnapshot.responseCustomMode(context);
				// Set only after the custom mode is applied, so later boots skip that block.
				mDataOperation.putBoolean("first_boot", true);
			}

			Intent i = new Intent(context, PowerManagerService.class);
			context.startService(i);
			// Runs after the service is started, and only if the power saver setting or the
			// low-power flag is on.
			if (isStartAtBoot(context)) {
				StatusSnapshot.getInstance(context).setCpuAndLcd(true);
			}
		}else if(action.equals(PowerManagerService.ACTION_SCREEN_OFF_TIMEOUT)){
			// Registering a null receiver returns the sticky battery intent. EXTRA_PLUGGED is 0 on
			// battery and nonzero for any charger, with 0 also used when the extra is missing.
			boolean isPlugged = context.getApplicationContext().registerReceiver(
					null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)).getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
			if(!isPlugged){
				Log.d(TAG, "enterScreenOffTimeOut");
				StatusSnapshot.enterScreenOffTimeOut(context);
			}else{
				Log.d(TAG, "retry screen off timeout ACTION_SCREEN_OFF_RETRY");
				Intent retry = new Intent(PowerManagerService.ACTION_SCREEN_OFF_RETRY);
				context.sendBroadcast(retry);
			}
			
		}
	}
	
	private boolean isStartAtBoot(Context context) {
		// A missing setting counts as 0, meaning off.
		boolean pswFlag = Settings.System.getInt(context.getContentResolver(), "gn_power_saver", 0) != 0;
		boolean lowPowerFlag = mDataOperation.getBoolean(Consts.FLAG_OF_LOWPOWER, false);
		if (pswFlag || lowPowerFlag) {
			return true;
		} else {
			return false;
		}
	}
}
