/*
 * Stand-in for the phone this app was built for: the device state behind the vendor framework
 * members that android-all lacks (mobile data per SIM, backlight, screen frame, save power) and
 * the vendor push service's main switch, which the app reads through a content provider and flips
 * by broadcast, and its files, such as the CPU frequency table under /sys. It belongs to the
 * running application, so each test starts from a fresh device.
 */
package vendor;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;

public class VendorDevice {

    private static final String ACTION_DATA_DEFAULT_SIM = "android.intent.action.DATA_DEFAULT_SIM";
    private static final String ACTION_PUSH_ON = "gn.push.action.TURN_MAIN_SWITCH_ON";
    private static final String ACTION_PUSH_OFF = "gn.push.action.TURN_MAIN_SWITCH_OFF";

    private static VendorDevice sDevice;

    private final Application mApplication;

    /** The SIM whose mobile data is on, or -1 when it is off: data is on for one SIM at a time. */
    public int dataSim = -1;

    /** The last brightness given to the backlight, or -1 when none was given. */
    public int backlightBrightness = -1;

    public boolean screenFrame;

    public int savePower;

    /** The push service's main switch. */
    public boolean push;

    /** The device's file system: the app reads its path /a/b from root/a/b. */
    public final File root;

    /** The device of the running application, made when that application first asks. */
    public static VendorDevice get() {
        Application application = RuntimeEnvironment.getApplication();
        if (sDevice == null || sDevice.mApplication != application) {
            sDevice = new VendorDevice(application);
        }
        return sDevice;
    }

    private VendorDevice(Application application) {
        mApplication = application;
        root = RuntimeEnvironment.getTempDirectory().createIfNotExists("device").toFile();
        IntentFilter filter = new IntentFilter(ACTION_DATA_DEFAULT_SIM);
        filter.addAction(ACTION_PUSH_ON);
        filter.addAction(ACTION_PUSH_OFF);
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_DATA_DEFAULT_SIM.equals(intent.getAction())) {
                    // simid 0 selects no SIM: mobile data goes off.
                    if (intent.getLongExtra("simid", -1) == 0) {
                        dataSim = -1;
                    }
                } else {
                    push = ACTION_PUSH_ON.equals(intent.getAction());
                }
            }
        }, filter);
        ShadowContentResolver.registerProviderInternal("com.obtatec.settings.NotifyPushProvider",
                new PushProvider());
    }

    /** Answers column "switch" of the row package=notify_push_switch with the main switch. */
    private class PushProvider extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"switch"});
            if ("package=?".equals(selection) && "notify_push_switch".equals(selectionArgs[0])) {
                cursor.addRow(new Object[] {push ? 1 : 0});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
