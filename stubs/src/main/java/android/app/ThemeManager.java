/*
 * Stand-in for the vendor framework's theme service, which android-all does not have: it declares
 * only the member this app calls, so the app compiles. No "theme" service is registered on the
 * host, so the app never reaches this body.
 */
package android.app;

public class ThemeManager {

    public String getAppThemeStyle(int uid) {
        throw new RuntimeException("Stub!");
    }
}
