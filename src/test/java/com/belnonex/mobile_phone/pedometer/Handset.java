package com.belnonex.mobile_phone.pedometer;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.FJSensorManager;

import org.robolectric.Shadows;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * The host as the handset is: the pedometer package installed (its createPackageContext calls find
 * it) and the sensor stand-in handed in as system service "fjsensor" to every context.
 */
final class Handset {

    static final String PACKAGE = "com.belnonex.mobile_phone.pedometer";
    static final String SENSOR_SERVICE = "fjsensor";

    private Handset() {
    }

    static FJSensorManager install(Application app) throws Exception {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = PACKAGE;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = PACKAGE;
        pkg.applicationInfo.targetSdkVersion = 23;
        // A directory beside the app's own, named after the package, so a context for that package
        // has its own data directory.
        pkg.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), PACKAGE).getPath();
        // Once installed, createPackageContext for PACKAGE resolves instead of throwing
        // NameNotFoundException.
        Shadows.shadowOf(app.getPackageManager()).installPackage(pkg);

        final FJSensorManager sensor = new FJSensorManager();
        // ServiceFetcher is a hidden framework interface, so it is looked up by name and
        // implemented by a dynamic Proxy.
        Class<?> fetcher = Class.forName("android.app.SystemServiceRegistry$ServiceFetcher");
        // The registry map is static, so getSystemService("fjsensor") on any context returns this
        // one object. Every other method of the proxy returns null.
        fetchers().put(SENSOR_SERVICE, Proxy.newProxyInstance(fetcher.getClassLoader(), new Class<?>[]{fetcher},
                (proxy, method, args) -> "getService".equals(method.getName()) ? sensor : null));
        return sensor;
    }

    /** Takes the sensor back out, before Robolectric resets the framework's services. */
    static void uninstall() throws Exception {
        // The entry would otherwise outlive the test and hand this sensor to later ones.
        fetchers().remove(SENSOR_SERVICE);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> fetchers() throws Exception {
        // Reflection on a private static field. If the framework loaded by Robolectric lacks this
        // field, getDeclaredField throws NoSuchFieldException.
        Field field = Class.forName("android.app.SystemServiceRegistry").getDeclaredField("SYSTEM_SERVICE_FETCHERS");
        field.setAccessible(true);
        return (Map<String, Object>) field.get(null);
    }
}
