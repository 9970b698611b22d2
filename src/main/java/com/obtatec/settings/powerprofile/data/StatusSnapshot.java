/*
 * Saves the current state of Wi-Fi, Bluetooth, mobile data, GPS, sync, push, brightness, timeout
 * and airplane mode into DataOperation under keys prefixed by a mode string, switches those
 * features off to save power, and later puts them back from the saved values. The three static
 * entry points at the bottom only post messages to mHandler, and the handler does all of the
 * saving, switching and restoring. Two boolean flags in DataOperation, "low_power" for the
 * battery-driven mode and "screen_off_power" for the screen-off mode, record which snapshot is
 * active, so a snapshot is never taken twice over already-reduced settings. updateCustomMode reads
 * the battery state, shows or cancels notifications, and posts start or stop messages.
 * setRuntimeMaxFreq separately caps the CPU through a sysfs node, using frequencies parsed once
 * from another sysfs file.
 */
package com.obtatec.settings.powerprofile.data;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.text.TextUtils;
import android.util.Log;

import com.obtatec.settings.powerprofile.PowerManagerActivity;
import com.obtatec.settings.powerprofile.R;
import com.obtatec.settings.powerprofile.utils.GnThemeUtils;
import com.obtatec.settings.powerprofile.utils.Sort;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

public class StatusSnapshot {

    /**
     * Application context taken in the constructor, so the singleton does not hold on to whatever
     * Context is first passed to getInstance.
     */
    private Context mAppContext;

    /**
     * Message codes for mHandler. EVENT_CUSTOM_MODE_START and EVENT_CUSTOM_MODE_STOP are posted by
     * updateCustomMode, and each of the others is posted by one static entry point.
     */
    private static final int EVENT_SCREEN_ON = 1;

    private static final int EVENT_CUSTOM_MODE_UPDATE = 2;

    private static final int EVENT_CUSTOM_MODE_START = 3;

    private static final int EVENT_CUSTOM_MODE_STOP = 4;

    private static final int EVENT_SCREEN_OFF_TIME_OUT = 5;

    private WifiManager mWifiManager;

    private BluetoothAdapter mBluetoothAdapter;

    private ConnectivityManager mConnectivityManager;

    private PowerManager mPowerManager;

    private ContentResolver mResolver;

    /**
     * Static but assigned in the constructor, so it is set once, when the singleton is created.
     */
    private static DataOperation mDataOperation;

    private static StatusSnapshot mStatusSnapshot = null;

    /**
     * Cache of CPU frequency strings, filled by readCPUArray only while it is empty. A failed read
     * leaves it empty, so the file is read again on the next call.
     */
    private ArrayList<String> mAryCPUFreqs = new ArrayList<String>();

    /**
     * Read once at construction. It is true only when the property is exactly "yes", and a missing
     * property counts as "no".
     */
    private boolean mIsAmoled = SystemProperties.get("ro.gn.amoled.lcmacl.support", "no").equals("yes");

    private static final String RUNTIME_MAXFREQ_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq";

    /**
     * Each handler case that tests a mode flag and then changes it holds this lock, so the test
     * and the update form one step.
     */
    private Object mLock = new Object();

    /**
     * Frequency source parsed by readCPUArray. Only the second line of this file (index 1) is
     * used.
     */
    private static final String STR_CPU_ARRAY_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/stats/trans_table";

    private static final String TAG = "StatusSnapshot";

    private StatusSnapshot(Context context) {
        mAppContext = context.getApplicationContext();
        mResolver = mAppContext.getContentResolver();
        mDataOperation = DataOperation.getInstance(context);
        mPowerManager = (PowerManager) mAppContext.getSystemService(Context.POWER_SERVICE);
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mConnectivityManager = (ConnectivityManager) mAppContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Creates the instance on the first call. Later calls return that instance and ignore their
     * context argument.
     */
    public static StatusSnapshot getInstance(Context context) {
        if (mStatusSnapshot == null) {
            mStatusSnapshot = new StatusSnapshot(context);
        }
        return mStatusSnapshot;
    }

    /**
     * Writes one value per feature under mode + name, for example "user_mode_wifi". Any exception
     * is printed and ends the method, so keys after the failing step keep their earlier values.
     */
    public void storeSnapshot(String mode) {
        try {
            int status = mWifiManager.getWifiState();
            // DISABLING and UNKNOWN count as off and ENABLING counts as on, so a radio in
            // mid-transition is recorded by where it is heading.
            if (status == (WifiManager.WIFI_STATE_DISABLED)
                    || status == (WifiManager.WIFI_STATE_DISABLING)
                    || status == (WifiManager.WIFI_STATE_UNKNOWN)) {
                mDataOperation.putBoolean(mode + "wifi", false);
            } else if (status == (WifiManager.WIFI_STATE_ENABLED)
                    || status == (WifiManager.WIFI_STATE_ENABLING)) {
                mDataOperation.putBoolean(mode + "wifi", true);
            }

            boolean isEnabled = mBluetoothAdapter.isEnabled();
            mDataOperation.putBoolean(mode + "bluetooth", isEnabled);

            // Stored as "0" or "1" for the card with data on, or "-1" for none. On SDK 15 or lower
            // none of the branches run, and the value written stays null.
            String whichCard = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                // The first card is checked before the second, so when both have data on, "0" is
                // stored.
                if (GnThemeUtils.getMTKFeatureOption("MTK_GEMINI_SUPPORT")) {
                    if (mConnectivityManager.getMobileDataEnabledGemini(0)) {
                        whichCard = "0";
                    } else if (mConnectivityManager.getMobileDataEnabledGemini(1)) {
                        whichCard = "1";
                    } else {
                        whichCard = "-1";
                    }
                } else {
                    if (mConnectivityManager.getMobileDataEnabled()) {
                        whichCard = "0";
                    } else {
                        whichCard = "-1";
                    }
                }
            }
            mDataOperation.putString(mode + "data_connect", whichCard);

            boolean gpsStatus = Settings.Secure.isLocationProviderEnabled(
                    mResolver, LocationManager.GPS_PROVIDER);
            mDataOperation.putBoolean(mode + "gps", gpsStatus);

            boolean syncStatus = ContentResolver.getMasterSyncAutomatically();
            mDataOperation.putBoolean(mode + "sync", syncStatus);

            boolean pushStatus = isPushEnable();
            mDataOperation.putBoolean(mode + "push", pushStatus);

            // Brightness and timeout are recorded only for the user mode. Automatic brightness is
            // stored as 0, which setScreenLight reads back as "switch to automatic". A manual
            // level such as 180 is stored as 180.
            if (mode.equals("user_mode_")) {
                if (Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == Settings.System
                        .getInt(mResolver, Settings.System.SCREEN_BRIGHTNESS_MODE)) {
                    mDataOperation.putInt(mode + "light", 0);
                } else {
                    mDataOperation.putInt(mode + "light", Settings.System.getInt(mResolver,
                            Settings.System.SCREEN_BRIGHTNESS));
                }
                mDataOperation.putInt(mode + "timeout", Settings.System.getInt(mResolver,
                        Settings.System.SCREEN_OFF_TIMEOUT));
            }

            // Kept as the raw setting string. restoreConfiguration compares it with "0" for the
            // default mode.
            mDataOperation.putString(mode + "airplane", Settings.System.getString(mResolver,
                    Settings.System.AIRPLANE_MODE_ON));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads back what storeSnapshot wrote under the same prefix and applies it through the
     * setters, which change a feature only when its current state differs.
     */
    public void restoreConfiguration(String mode) {
        if (mode.equals("user_mode_")) {
            // The unprefixed "light" and "timeout" keys decide whether the mode touches these
            // settings. When no snapshot exists, the defaults 102 and 15000 are used, matching
            // what setModeConfiguration applied.
            if (mDataOperation.getBoolean("light", true)) {
                setScreenLight(mDataOperation.getInt(mode + "light", 102));
            }

            if (mDataOperation.getBoolean("timeout", true)) {
                setScreenTimeout(mDataOperation.getInt(mode + "timeout", 15000));
            }

            setWifi(mDataOperation.getBoolean(mode + "wifi", false));
            setBluetooth(mDataOperation.getBoolean(mode + "bluetooth", false));
            setDataConnection(mDataOperation.getString(mode + "data_connect", "-1"));
        }
        // GPS, sync and push are restored for every mode, without checking the per-item switches.
        setGps(mDataOperation.getBoolean(mode + "gps", false));
        setSync(mDataOperation.getBoolean(mode + "sync", false));
        setPushNotification(mDataOperation.getBoolean(mode + "push", false));

        // The radios are skipped only when airplane mode was off at snapshot time ("0") and is on
        // now. This keeps Wi-Fi, Bluetooth and data from being switched back on after airplane
        // mode was turned on while the screen was off.
        if (mode.equals("default_mode_")) {
            boolean isAirModeOn = Settings.System.getString(mResolver,
                    Settings.System.AIRPLANE_MODE_ON).equals("1");
            String oldAirModeOn = mDataOperation.getString(mode + "airplane", "0");

            if ((!oldAirModeOn.equals("0")) || (!isAirModeOn)) {
                setWifi(mDataOperation.getBoolean(mode + "wifi", false));
                setBluetooth(mDataOperation.getBoolean(mode + "bluetooth", false));
                setDataConnection(mDataOperation.getString(mode + "data_connect", "-1"));
            }
        }
    }

    /**
     * The default mode switches every feature off without conditions. Any other mode applies
     * brightness 102, timeout 15000 and "off" only to the items whose unprefixed switch key is
     * true, and a key that was never written counts as true.
     */
    public void setModeConfiguration(String mode) {
        boolean isdefaultMode = mode.equals("default_mode_");
        if (isdefaultMode) {
            setWifi(false);
            setBluetooth(false);
            setDataConnection("-1");
            setGps(false);
            setSync(false);
            setPushNotification(false);
        } else {
            if (mDataOperation.getBoolean("light", true)) {
                setScreenLight(102);
            }

            if (mDataOperation.getBoolean("timeout", true)) {
                setScreenTimeout(15000);
            }

            if (mDataOperation.getBoolean("wifi", true)) {
                setWifi(false);
            }

            if (mDataOperation.getBoolean("bluetooth", true)) {
                setBluetooth(false);
            }

            if (mDataOperation.getBoolean("data_connect", true)) {
                setDataConnection("-1");
            }

            if (mDataOperation.getBoolean("gps", true)) {
                setGps(false);
            }

            if (mDataOperation.getBoolean("sync", true)) {
                setSync(false);
            }

            if (mDataOperation.getBoolean("push", true)) {
                setPushNotification(false);
            }
        }
    }

    /**
     * A value of 0 selects automatic brightness. Any other value switches to manual mode first and
     * then sets that level. The level is pushed to the backlight at once only while the screen is
     * on, and it is always persisted to the setting.
     */
    private void setScreenLight(int light) {
        if (light == 0) {
            try {
                if (Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL == Settings.System
                        .getInt(mResolver, Settings.System.SCREEN_BRIGHTNESS_MODE)) {
                    Settings.System.putInt(mResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                }
            } catch (SettingNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == Settings.System.getInt(
                        mResolver, Settings.System.SCREEN_BRIGHTNESS_MODE)) {
                    Settings.System.putInt(mResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                }

                if (mPowerManager != null && mPowerManager.isScreenOn()) {
                    mPowerManager.setBacklightBrightness(light);
                }
                Settings.System.putInt(mResolver, Settings.System.SCREEN_BRIGHTNESS, light);
            } catch (SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void setScreenTimeout(int timeout) {
        Settings.System.putInt(mResolver, Settings.System.SCREEN_OFF_TIMEOUT, timeout);
    }

    /**
     * setWifiEnabled is called only when the state points the other way. ENABLING counts as on, so
     * turning off also stops a radio that is starting. In UNKNOWN state Wi-Fi is never touched.
     */
    private void setWifi(boolean enabled) {
        if (enabled) {
            if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED
                    || mWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLING) {
                mWifiManager.setWifiEnabled(enabled);
            }
        } else {
            if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED
                    || mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                mWifiManager.setWifiEnabled(enabled);
            }
        }
    }

    private void setBluetooth(boolean enabled) {
        if (enabled) {
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }
        } else {
            if (mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.disable();
            }
        }
    }

    /**
     * simInfo is "-1" for data off, or a card index as written by storeSnapshot. On SDK 15 or
     * lower this method only logs.
     */
    private void setDataConnection(String simInfo) {
        Log.d(TAG, "data connection " + simInfo);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            if (GnThemeUtils.getMTKFeatureOption("MTK_GEMINI_SUPPORT")) {
                // In this branch, turning data off is done by broadcasting DATA_DEFAULT_SIM with
                // simid 0L rather than by a direct call, and only when either card currently has
                // data on.
                if (simInfo.equals("-1")) {
                    if (mConnectivityManager.getMobileDataEnabledGemini(0)
                            || mConnectivityManager.getMobileDataEnabledGemini(1)) {
                        Intent intent = new Intent("android.intent.action.DATA_DEFAULT_SIM");
                        intent.putExtra("simid", 0L);
                        mAppContext.sendBroadcast(intent);
                    }
                } else {
                    // Integer.valueOf turns "0" or "1" into the card index. A non-numeric value
                    // throws NumberFormatException.
                    if (!mConnectivityManager.getMobileDataEnabledGemini(Integer.valueOf(simInfo))) {
                        mConnectivityManager.setMobileDataEnabledGemini(Integer.valueOf(simInfo));
                    }
                }
            } else {
                if (simInfo.equals("-1")) {
                    if (mConnectivityManager.getMobileDataEnabled()) {
                        mConnectivityManager.setMobileDataEnabled(false);
                    }
                } else {
                    if (!mConnectivityManager.getMobileDataEnabled()) {
                        mConnectivityManager.setMobileDataEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Writes the GPS provider setting only when it differs from the requested state.
     */
    private void setGps(boolean enabled) {
        if (enabled) {
            if (!Settings.Secure.isLocationProviderEnabled(mResolver, LocationManager.GPS_PROVIDER)) {
                Settings.Secure.setLocationProviderEnabled(mResolver, LocationManager.GPS_PROVIDER,
                        true);
            }
        } else {
            if (Settings.Secure
                    .isLocationProviderEnabled(mResolver, LocationManager.GPS_PROVIDER)) {
                Settings.Secure.setLocationProviderEnabled(mResolver, LocationManager.GPS_PROVIDER,
                        false);
            }
        }
    }

    /**
     * Changes the global auto-sync switch only when it differs, so no change is made when the
     * state is already correct.
     */
    private void setSync(boolean enabled) {
        if (enabled) {
            if (!ContentResolver.getMasterSyncAutomatically()) {
                ContentResolver.setMasterSyncAutomatically(true);
            }
        } else {
            if (ContentResolver.getMasterSyncAutomatically()) {
                ContentResolver.setMasterSyncAutomatically(false);
            }
        }
    }

    /**
     * Push is not switched directly. A broadcast asks the receiver of that action to flip its main
     * switch, and the current state comes from isPushEnable.
     */
    private void setPushNotification(boolean enabled) {
        if (enabled) {
            if (!isPushEnable()) {
                Log.d(TAG, "push notification on");
                Intent intent = new Intent("gn.push.action.TURN_MAIN_SWITCH_ON");
                mAppContext.sendBroadcast(intent);
            }
        } else {
            if (isPushEnable()) {
                Log.d(TAG, "push notification off");
                Intent intent = new Intent("gn.push.action.TURN_MAIN_SWITCH_OFF");
                mAppContext.sendBroadcast(intent);
            }
        }
    }

    /**
     * Reads the "switch" column of the row whose package is "notify_push_switch". A non-zero value
     * means on. A missing provider, a null cursor or no matching row all give false.
     */
    private boolean isPushEnable() {
        boolean isPushEnable = false;
        Uri PUSH_URI = Uri
                .parse("content://com.obtatec.settings.NotifyPushProvider/pushapp");
        Cursor cursor = mAppContext.getContentResolver().query(PUSH_URI,
                new String[] {
                    "switch",
                }, "package=?", new String[] {
                    "notify_push_switch"
                }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                isPushEnable = cursor.getInt(0) != 0;
            }
            cursor.close();
        }
        return isPushEnable;
    }

    /**
     * Applies the CPU cap always, and the AMOLED power setting only on devices where mIsAmoled is
     * set.
     */
    public void setCpuAndLcd(boolean enable) {
        setRuntimeMaxFreq(enable);
        if (mIsAmoled) {
            setAmoledLight(enable);
        }
    }

    public void setRuntimeMaxFreq(boolean enable) {
        readCPUArray();
        // With fewer than two frequencies nothing is written. Enabling writes entry 1 and
        // disabling writes entry 0 of the list as ordered by Sort(Sort.DOWN).
        if (mAryCPUFreqs.size() > 1) {
            Log.d(TAG, "setRuntimeMaxFreq " + mAryCPUFreqs.toString());

            String runtimeMaxFreq = null;
            if (enable) {
                runtimeMaxFreq = mAryCPUFreqs.get(1);
            } else {
                runtimeMaxFreq = mAryCPUFreqs.get(0);
            }

            FileWriter fWriter = null;
            try {
                // IO errors are printed and swallowed, so the caller gets no sign that the limit
                // was not written.
                fWriter = new FileWriter(RUNTIME_MAXFREQ_PATH);
                fWriter.write(runtimeMaxFreq);
                fWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fWriter != null)
                        fWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "setRuntimeMaxFreq mAryCPUFreq < 1");
        }
    }

    /**
     * Parses the second line of the file by splitting on single spaces. Token 0 and the empty
     * tokens that runs of spaces produce are dropped. For example, "X 300 600 900" gives [300,
     * 600, 900] before sorting.
     */
    private void readCPUArray() {
        String[] strSplit = null;
        int nCount = 0;
        if (mAryCPUFreqs.size() <= 0) {
            ArrayList<String> aryLines = readFile(STR_CPU_ARRAY_PATH);
            if (aryLines != null && aryLines.size() > 1) {
        
                strSplit = aryLines.get(1).trim().split(" ");
                if (strSplit != null) {
                    nCount = strSplit.length;
                    for (int i = 0; i < nCount; i++) {
                        if (!TextUtils.isEmpty(strSplit[i])) {
                            if (i != 0) {
                                mAryCPUFreqs.add(strSplit[i]);
                            }
                        }
                    }

                }
            }
            // Sorting happens inside the cache-empty branch, so it runs once, right after a fill.
            if (mAryCPUFreqs.size() > 1) {
                Collections.sort(mAryCPUFreqs, new Sort(Sort.DOWN));
            }
        }
    }

    /**
     * Returns every line in order, an empty list for an empty file, and null when the file does
     * not exist or reading fails.
     */
    public static ArrayList<String> readFile(String path) {
        ArrayList<String> result = new ArrayList<String>();
        FileReader fr = null;
        BufferedReader br = null;
        File file = new File(path);
        try {
            if (file.exists()) {
                fr = new FileReader(file);
                br = new BufferedReader(fr);
                String line = null;
                while ((line = br.readLine()) != null) {
                    Log.d(TAG, " read line " + line);
                    result.add(line);
                }
            } else {
                Log.d(TAG, "file in " + path + " does not exist!");
                return null;
            }
        } catch (IOException e) {
            Log.d(TAG, "IOException");
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (br != null)
                    br.close();
                if (fr != null)
                    fr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Passes the flag straight to PowerManager.setScreenFrame, and does nothing when no
     * PowerManager was obtained.
     */
    public void setScreenFrame(boolean enable) {
        if (mPowerManager != null) {
            if (enable) {
                mPowerManager.setScreenFrame(true);
            } else {
                mPowerManager.setScreenFrame(false);
            }
        }
    }

    /**
     * Maps enable to setSavePower(1) and disable to setSavePower(0), and does nothing when no
     * PowerManager was obtained.
     */
    public void setAmoledLight(boolean enable) {
        if (mPowerManager != null) {
            if (enable) {
                mPowerManager.setSavePower(1);
            } else {
                mPowerManager.setSavePower(0);
            }
        }
    }

    /**
     * Returns the first line of the file decoded as UTF-8. It returns null when the path is not an
     * existing regular file, when the file is empty, or when reading throws.
     */
    private String getCpuInfo(String path) {
        String maxFreq = null;
        String charsetName = "UTF-8";
        BufferedReader br = null;
        InputStreamReader isr = null;
        try {
            File file = new File(path);
            if (file.isFile() && file.exists()) {
                isr = new InputStreamReader(new FileInputStream(file), charsetName);
                br = new BufferedReader(isr);
                maxFreq = br.readLine();
                isr.close();
                br.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return maxFreq;
    }

    /**
     * Returns false while either snapshot flag is set. Otherwise the result follows the
     * "user_mode_" switch, and when "default_mode_" is also on, the screen must be on as well. For
     * example, with both switches on and the screen off, the result is false.
     */
    private boolean isAbleToLowpowerMode() {
        boolean isAbleToLowpowerMode = false;
        if ((!mDataOperation.getBoolean("low_power", false))
                && (!mDataOperation.getBoolean("screen_off_power", false))) {
            boolean isUserMode = mDataOperation.getBoolean("user_mode_", false);

            boolean isDefaultMode = mDataOperation.getBoolean("default_mode_", false);
            boolean isScreenOn = mPowerManager.isScreenOn();

            isAbleToLowpowerMode = isUserMode;
            if (isDefaultMode) {
                isAbleToLowpowerMode = isUserMode && isScreenOn;
            }
        }

        return isAbleToLowpowerMode;
    }

    /**
     * The string resource id doubles as the notification id, so cancelNotification with the same
     * id removes this notification. Only the "enter into mode" notice gets a tap intent, which
     * opens PowerManagerActivity.
     */
    private synchronized void showNotification(Context context, int textId) {
        CharSequence text = context.getText(textId);
        CharSequence title = context.getText(R.string.power_saving_mode_title);

        NotificationManager noti = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(R.drawable.power_profile_icon, text,
                System.currentTimeMillis());
        // ~0 has every bit set, so all default sound, vibration and light behaviours apply.
        notification.defaults = ~0;
        PendingIntent pi = null;

        if (R.string.enter_into_mode == textId) {
            final Intent intent = new Intent(context, PowerManagerActivity.class);
            pi = PendingIntent.getActivity(context, 0, intent, 0);
        }

        notification.setLatestEventInfo(context, title, text, pi);
        noti.notify(textId, notification);

    }

    private synchronized void cancelNotification(Context context, int textId) {
        NotificationManager noti = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        noti.cancel(textId);
    }

    private synchronized void cancelAll(Context context) {

        NotificationManager noti = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        noti.cancelAll();
    }

    /**
     * Created during field initialisation, so it uses the Looper of the thread that first calls
     * getInstance. Messages are handled one at a time, in the order they are posted.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_SCREEN_ON: {
                    synchronized (mLock) {
                        // Acts only when a screen-off snapshot was taken. Otherwise there is
                        // nothing to restore.
                        if (mDataOperation.getBoolean("screen_off_power", false)) {
                            Log.d(TAG, "enter EVENT_SCREEN_ON");
                            // The flag is cleared before restoring so a later timeout can take a
                            // fresh snapshot. updateCustomMode then re-checks battery state, since
                            // its messages are handled after this one.
                            mDataOperation.putBoolean("screen_off_power", false);
                            restoreConfiguration("default_mode_");
                            updateCustomMode();
                        }
                    }
                    break;
                }
                case EVENT_CUSTOM_MODE_UPDATE: {
                    updateCustomMode();
                    break;
                }
                case EVENT_CUSTOM_MODE_START: {
                    synchronized (mLock) {
                        // isAbleToLowpowerMode is false once "low_power" is set, so repeated START
                        // messages cannot overwrite the saved user state with already-reduced
                        // values.
                        if (isAbleToLowpowerMode()) {

                            Log.d(TAG, "enter EVENT_CUSTOM_MODE_START");

                            // The snapshot is taken before setModeConfiguration changes anything,
                            // so restoring brings back the settings the user had.
                            storeSnapshot("user_mode_");
                            setModeConfiguration("user_mode_");
                            mDataOperation.putBoolean("low_power", true);

                            // CPU and LCD settings are left untouched while default mode is on
                            boolean isDefaultMode=mDataOperation.getBoolean("default_mode_", false);
                            if(!isDefaultMode){
                                setCpuAndLcd(true);
                            }
                        }
                    }
                    break;
                }
                case EVENT_CUSTOM_MODE_STOP: {
                    synchronized (mLock) {
                        // Restores only when the battery mode is active, so STOP messages posted
                        // while it is inactive do nothing.
                        if (mDataOperation.getBoolean("low_power", false)) {
                            Log.d(TAG, "enter EVENT_CUSTOM_MODE_STOP");
                            restoreConfiguration("user_mode_");
                            mDataOperation.putBoolean("low_power", false);

                            // CPU and LCD settings are left untouched while default mode is on
                            boolean isDefaultMode=mDataOperation.getBoolean("default_mode_", false);
                            if(!isDefaultMode){
                                setCpuAndLcd(false);
                            }
                        }
                    }
                    break;
                }
                case EVENT_SCREEN_OFF_TIME_OUT: {
                    synchronized (mLock) {
                        // The flag check stops a second timeout from storing the
                        // already-switched-off state over the first snapshot.
                        if (!mDataOperation.getBoolean("screen_off_power", false)) {
                            Log.d(TAG, "enter EVENT_SCREEN_OFF_TIME_OUT");

                            storeSnapshot("default_mode_");
                            setModeConfiguration("default_mode_");
                            mDataOperation.putBoolean("screen_off_power", true);
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Passing a null receiver returns the last sticky battery intent without registering anything.
     * The notification decisions read "low_power" before the posted START or STOP message runs, so
     * they still reflect the mode's current state.
     */
    private void updateCustomMode() {
        Intent batteryIntent = mAppContext.registerReceiver(null, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        boolean isPlugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        // The threshold is stored as a string and parsed here, with a default of "20". With a
        // level of 19 and the default, isLowPower is true, and at 20 it is false.
        int triggerValue = Integer.parseInt(mDataOperation.getString("trigger_condition", "20"));
        int currentlevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        boolean isLowPower = (currentlevel < triggerValue);

        boolean isUserMode = mDataOperation.getBoolean("user_mode_", false);

        Log.d(TAG, "isPlugged = " + isPlugged + " triggerValue = " + triggerValue
                + " isLowPower = " + isLowPower + " isUserMode = " + isUserMode
                + " batterylevel = " + currentlevel);
        // On external power the battery mode is always asked to stop. A "charge mode" notice is
        // shown only if the mode was active.
        if (isPlugged) {

            if (isUserMode) {
                cancelNotification(mAppContext, R.string.enter_into_mode);

                if (mDataOperation.getBoolean("low_power", false)) {
                    showNotification(mAppContext, R.string.charge_mode);
                }

                mHandler.sendEmptyMessage(EVENT_CUSTOM_MODE_STOP);
            } else {
                cancelAll(mAppContext);
            }
        } else {
            if (isUserMode) {
                if (isLowPower) {
                    // The "enter" notice appears only when the mode can actually start, but START
                    // is posted either way and the handler repeats the check.
                    if (isAbleToLowpowerMode()) {
                        cancelAll(mAppContext);

                        Log.d(TAG, "updateCustomMode enter lowPower mode");
                        showNotification(mAppContext, R.string.enter_into_mode);
                    }
                    mHandler.sendEmptyMessage(EVENT_CUSTOM_MODE_START);
                } else {
                    cancelNotification(mAppContext, R.string.charge_mode);
                    cancelNotification(mAppContext, R.string.enter_into_mode);

                    if (mDataOperation.getBoolean("low_power", false)) {
                        showNotification(mAppContext, R.string.exit_mode);
                    }

                    mHandler.sendEmptyMessage(EVENT_CUSTOM_MODE_STOP);
                }

            } else {
                // When the user mode switch is off, all notices are cleared and the mode is
                // stopped, whatever the battery level.
                cancelAll(mAppContext);

                mHandler.sendEmptyMessage(EVENT_CUSTOM_MODE_STOP);
            }
        }
    }

    /**
     * Gets or creates the singleton and posts the message. The work runs later on the handler's
     * thread, not inside this call.
     */
    public static void responseScreenOnIntent(Context context) {
        getInstance(context).mHandler.sendEmptyMessage(EVENT_SCREEN_ON);
    }

    public static void responseCustomMode(Context context) {
        getInstance(context).mHandler.sendEmptyMessage(EVENT_CUSTOM_MODE_UPDATE);
    }

    public static void enterScreenOffTimeOut(Context context) {
        getInstance(context).mHandler.sendEmptyMessage(EVENT_SCREEN_OFF_TIME_OUT);
    }

}
