/*
 * Compile-time stand-in for the vendor framework's ConnectivityManager, with its dual-SIM data
 * calls: it declares only the members this app calls. At run time android-all's class is used and
 * vendor.VendorDeviceRunner answers the members that class lacks, so these bodies never run.
 */
package android.net;

public class ConnectivityManager {

    public boolean getMobileDataEnabled() {
        throw new RuntimeException("Stub!");
    }

    public void setMobileDataEnabled(boolean enabled) {
        throw new RuntimeException("Stub!");
    }

    public boolean getMobileDataEnabledGemini(int simId) {
        throw new RuntimeException("Stub!");
    }

    public void setMobileDataEnabledGemini(int simId) {
        throw new RuntimeException("Stub!");
    }
}
