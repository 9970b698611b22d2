/*
 * Compile-time stand-in for the vendor framework's PowerManager, with its backlight, screen-frame
 * and save-power calls: it declares only the members this app calls. At run time android-all's
 * class is used and vendor.VendorDeviceRunner answers the members that class lacks, so these
 * bodies never run.
 */
package android.os;

public class PowerManager {

    public boolean isScreenOn() {
        throw new RuntimeException("Stub!");
    }

    public void setBacklightBrightness(int brightness) {
        throw new RuntimeException("Stub!");
    }

    public void setScreenFrame(boolean enable) {
        throw new RuntimeException("Stub!");
    }

    public void setSavePower(int level) {
        throw new RuntimeException("Stub!");
    }
}
