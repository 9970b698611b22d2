/*
 * Long-running service that watches the screen, the battery, a retry action, a SystemUI broadcast
 * and the gn_power_saver setting. It mirrors that setting into POWER_SAVING_MODE in DataOperation
 * and switches CPU and LCD through StatusSnapshot, unless the low-power flag is set. While power
 * saving is on, turning the screen off arms a five-minute alarm aimed at PowerManagerReceiver.
 * Turning the screen on cancels that alarm, and the retry action rearms it. The alarm methods and
 * the cancel calls share mPendingIntent.
 */
package com.obtatec.settings.powerprofile.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.obtatec.settings.powerprofile.data.DataOperation;
import com.obtatec.settings.powerprofile.data.StatusSnapshot;
import com.obtatec.settings.powerprofile.receiver.PowerManagerReceiver;
import com.obtatec.settings.powerprofile.utils.Consts;

public class PowerManagerService extends Service {
	private final static String TAG="GNPowerSaver/PowerManagerService";
	public final static String ACTION_SCREEN_OFF_TIMEOUT = "action_gn_screen_off_timeout";
	public final static String ACTION_SCREEN_OFF_RETRY = "action_gn_screen_off_retry";
	/**
	 * Milliseconds: 300000 ms is five minutes.
	 */
	private final static int TRIGGER_TIME = 300000;
	private Context mContext;
	private DataOperation mDataOperation;
	private ScreenMonitorReceiver mMonitorReceiver;
	private AlarmManager mAlarmManager = null;
	private PendingIntent mPendingIntent = null;
	/**
	 * The Handler is built when the service object is created, so onChange runs on that thread's
	 * looper.
	 */
	private ContentObserver mPowerModeObserver = new ContentObserver(new Handler()) {
		public void onChange(boolean selfChange) {
			
			boolean openFlag = Settings.System.getInt(mContext.getContentResolver(), "gn_power_saver", 0) != 0;
			if(openFlag){
				// Acts only when the stored mode differs from the setting, so repeated
				// notifications do not reapply CPU and LCD.
				if(!mDataOperation.getBoolean(Consts.POWER_SAVING_MODE, false)){
					mDataOperation.putBoolean(Consts.POWER_SAVING_MODE, true);
					// When the low-power flag is set, CPU and LCD are left as they are and only
					// the mode flag changes.
					if(!mDataOperation.getBoolean(Consts.FLAG_OF_LOWPOWER, false)){
						StatusSnapshot.getInstance(mContext).setCpuAndLcd(true);
					}
				}
			}else{
				// The default is true here, so a missing key counts as on: the first "off"
				// notification writes false and restores CPU and LCD.
				if (mDataOperation.getBoolean(Consts.POWER_SAVING_MODE, true)) {
					mDataOperation.putBoolean(Consts.POWER_SAVING_MODE, false);
					if(!mDataOperation.getBoolean(Consts.FLAG_OF_LOWPOWER, false)){
						StatusSnapshot.getInstance(mContext).setCpuAndLcd(false);
					}
				}
			}
		};
	};



	@Override
	public void onCreate() {
		// The service itself serves as the context for the observer, the receiver and
		// setAlarmManager.
		mContext = this;
		mDataOperation = DataOperation.getInstance(mContext);
		mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}
	
	public int onStartCommand(Intent intent, int flags, int startId) {
		mMonitorReceiver = new ScreenMonitorReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(ACTION_SCREEN_OFF_RETRY);
		filter.addAction("gionee.intent.action.POWER_SYSTEMUI_CHANGE");
		// Screen on and off broadcasts reach only receivers registered in code like this one, not
		// ones declared in the manifest.
		mContext.registerReceiver(mMonitorReceiver, filter);
		// Passing true for notifyForDescendants also reports changes to URIs below the setting's
		// URI.
		getContentResolver().registerContentObserver(Settings.System.getUriFor("gn_power_saver"), true, mPowerModeObserver);
		// START_STICKY asks the system to recreate the service after it is killed, which calls
		// onStartCommand again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mContext.unregisterReceiver(mMonitorReceiver);
		getContentResolver().unregisterContentObserver(mPowerModeObserver);
		super.onDestroy();
	}

	private class ScreenMonitorReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(Intent.ACTION_SCREEN_ON)){
				// The screen is back on, so any pending screen-off timeout is dropped before
				// StatusSnapshot reacts.
				mAlarmManager.cancel(mPendingIntent);
				StatusSnapshot.responseScreenOnIntent(context);
			}else if(action.equals(Intent.ACTION_SCREEN_OFF)){
				boolean isPowerSavingMode = mDataOperation.getBoolean(Consts.POWER_SAVING_MODE, false);
				if(isPowerSavingMode){
					mAlarmManager.cancel(mPendingIntent);
					setAlarmManager();
				}
			}else if(action.equals(Intent.ACTION_BATTERY_CHANGED)){
				// Every battery update, including level changes, re-runs the custom mode check.
				StatusSnapshot.responseCustomMode(context);
			}
			else if(action.equals(ACTION_SCREEN_OFF_RETRY)){
				mAlarmManager.cancel(mPendingIntent);
				setAlarmManager();
			}else if(action.equals("gionee.intent.action.POWER_SYSTEMUI_CHANGE")){
				Log.d(TAG, " receive broadcast from SystemUI");
				boolean isShowDialog = mDataOperation.getBoolean(Consts.SHOW_ALERT_DIALOG, false);
				// Until SHOW_ALERT_DIALOG is true, the tip activity is shown instead of turning
				// the mode on. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
				// non-activity context.
				if(!isShowDialog){
					Intent tipIntent = new Intent();
					tipIntent.setAction("gionee.powermanager.intent.action.USAGETIPDIALOGACTIVITY");
					tipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(tipIntent);
				}else{
					boolean openFlag = Settings.System.getInt(mContext.getContentResolver(), "gn_power_saver", 0) != 0;
					if(!openFlag){
						// Writing the setting triggers mPowerModeObserver, which updates
						// POWER_SAVING_MODE and applies CPU and LCD.
						Settings.System.putInt(context.getContentResolver(), "gn_power_saver", 1);
					}
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void setAlarmManager() {
		Intent i = new Intent(mContext,PowerManagerReceiver.class);
		i.setAction(ACTION_SCREEN_OFF_TIMEOUT);
		// The same target, action and request code 0 match any earlier alarm intent.
		// FLAG_CANCEL_CURRENT cancels that one, so at most one timeout stays armed.
		mPendingIntent = PendingIntent.getBroadcast(mContext, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		if(mPendingIntent!=null){
			Log.d(TAG,"set Alarm start");
			// ELAPSED_REALTIME does not wake a sleeping device; the alarm is delivered at the next
			// wake-up after five minutes.
			mAlarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()+TRIGGER_TIME, mPendingIntent);
		}else{
			Log.d(TAG,"pending intent is null");
		}
	}

}
