/*
 * Test runner standing in for the vendor framework: android-all lacks the dual-SIM data calls and
 * the backlight, screen-frame and save-power calls that this app makes, so each call site is
 * rewritten to a static method here that acts on VendorDevice. The GPS switch calls, which
 * android-all keeps but no longer acts on, go to the host's LocationManager. Every test runs
 * with it. The app's file reads go to VendorDevice's file system.
 */
package vendor;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.PowerManager;

import com.obtatec.settings.powerprofile.data.StatusSnapshot;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

import java.io.File;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Changes RobolectricTestRunner at two hooks only: the interceptor list and the test lifecycle
 * class. Each added interceptor names one member by its class and method name. When that member is
 * called, the interceptor's handler searches its own public methods by reflection for one with the
 * same name and calls it. If that method takes one more parameter than the call passed, the
 * receiver is put in front as the first argument.
 */
public class VendorDeviceRunner extends RobolectricTestRunner {

    private static final String CONNECTIVITY = "android.net.ConnectivityManager";
    private static final String POWER = "android.os.PowerManager";
    private static final String SECURE_SETTINGS = "android.provider.Settings$Secure";
    private static final String STATUS_SNAPSHOT =
            "com.obtatec.settings.powerprofile.data.StatusSnapshot";

    public VendorDeviceRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        // RobolectricTestRunner returns only its own interceptors here; this keeps them and
        // appends nine more, so calls to those members no longer run their usual bodies.
        List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
        interceptors.add(new GetMobileDataEnabledGemini());
        interceptors.add(new SetMobileDataEnabledGemini());
        interceptors.add(new SetMobileDataEnabled());
        interceptors.add(new SetBacklightBrightness());
        interceptors.add(new SetScreenFrame());
        interceptors.add(new SetSavePower());
        interceptors.add(new IsLocationProviderEnabled());
        interceptors.add(new SetLocationProviderEnabled());
        interceptors.add(new ReadFile());
        return interceptors;
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        // Where RobolectricTestRunner uses DefaultTestLifecycle, this returns a subclass whose
        // only addition is the VendorDevice.get() call before each test.
        return DeviceLifecycle.class;
    }

    /** Sets up the device, its push provider and broadcast receiver, before each test. */
    public static class DeviceLifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            VendorDevice.get();
        }
    }

    /**
     * Answers one member with this class's public static method of the same name, whose first
     * parameter is the receiver unless the member is static. Robolectric makes the interceptor
     * again inside the sandbox by its name, so each one has a public constructor without
     * arguments.
     */
    abstract static class VendorInterceptor extends Interceptor {

        VendorInterceptor(String className, String methodName) {
            super(new MethodRef(className, methodName));
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type)
                throws NoSuchMethodException, IllegalAccessException {
            return MethodHandles.lookup().findStatic(getClass(), methodName, type);
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            return (theClass, receiver, params) -> {
                for (Method method : getClass().getMethods()) {
                    if (method.getName().equals(signature.methodName)) {
                        Object[] args = params;
                        if (method.getParameterCount() > params.length) {
                            args = new Object[params.length + 1];
                            args[0] = receiver;
                            System.arraycopy(params, 0, args, 1, params.length);
                        }
                        try {
                            return method.invoke(null, args);
                        } catch (ReflectiveOperationException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
                throw new IllegalStateException("no " + signature.methodName);
            };
        }
    }

    public static class GetMobileDataEnabledGemini extends VendorInterceptor {
        public GetMobileDataEnabledGemini() {
            super(CONNECTIVITY, "getMobileDataEnabledGemini");
        }

        public static boolean getMobileDataEnabledGemini(ConnectivityManager manager, int simId) {
            return VendorDevice.get().dataSim == simId;
        }
    }

    /** Turns mobile data on for this SIM, and so off for the other. */
    public static class SetMobileDataEnabledGemini extends VendorInterceptor {
        public SetMobileDataEnabledGemini() {
            super(CONNECTIVITY, "setMobileDataEnabledGemini");
        }

        public static void setMobileDataEnabledGemini(ConnectivityManager manager, int simId) {
            VendorDevice.get().dataSim = simId;
        }
    }

    /** Single-SIM form: the one SIM is SIM 0. */
    public static class SetMobileDataEnabled extends VendorInterceptor {
        public SetMobileDataEnabled() {
            super(CONNECTIVITY, "setMobileDataEnabled");
        }

        public static void setMobileDataEnabled(ConnectivityManager manager, boolean enabled) {
            VendorDevice.get().dataSim = enabled ? 0 : -1;
        }
    }

    public static class SetBacklightBrightness extends VendorInterceptor {
        public SetBacklightBrightness() {
            super(POWER, "setBacklightBrightness");
        }

        public static void setBacklightBrightness(PowerManager manager, int brightness) {
            VendorDevice.get().backlightBrightness = brightness;
        }
    }

    public static class SetScreenFrame extends VendorInterceptor {
        public SetScreenFrame() {
            super(POWER, "setScreenFrame");
        }

        public static void setScreenFrame(PowerManager manager, boolean enable) {
            VendorDevice.get().screenFrame = enable;
        }
    }

    public static class SetSavePower extends VendorInterceptor {
        public SetSavePower() {
            super(POWER, "setSavePower");
        }

        public static void setSavePower(PowerManager manager, int level) {
            VendorDevice.get().savePower = level;
        }
    }

    public static class IsLocationProviderEnabled extends VendorInterceptor {
        public IsLocationProviderEnabled() {
            super(SECURE_SETTINGS, "isLocationProviderEnabled");
        }

        public static boolean isLocationProviderEnabled(ContentResolver resolver, String provider) {
            return locationManager().isProviderEnabled(provider);
        }
    }

    public static class SetLocationProviderEnabled extends VendorInterceptor {
        public SetLocationProviderEnabled() {
            super(SECURE_SETTINGS, "setLocationProviderEnabled");
        }

        public static void setLocationProviderEnabled(ContentResolver resolver, String provider,
                boolean enabled) {
            Shadows.shadowOf(locationManager()).setProviderEnabled(provider, enabled);
        }
    }

    public static class ReadFile extends VendorInterceptor {
        public ReadFile() {
            super(STATUS_SNAPSHOT, "readFile");
        }

        public static ArrayList<String> readFile(String path) {
            return StatusSnapshot.readFile(new File(VendorDevice.get().root, path).getPath());
        }
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
    }
}
