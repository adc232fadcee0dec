package cn.com.telnevan.gk_anhui;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1.x decides "am I on Android?" with
 * Class.forName("android.os.Build$VERSION", true, ClassLoader.getSystemClassLoader()).
 * Under Robolectric + Maven the system class loader holds the *un-instrumented* android-all jar
 * (scope provided), whose Build.<clinit> dies in SystemProperties.native_get (UnsatisfiedLinkError).
 * RxJava only catches Exception, so the Error escapes from RxRingBuffer.<clinit> and every
 * observeOn() fails. This shadow answers with the sandbox's API level instead.
 * Registered in robolectric.properties (shadows= / instrumentedPackages=rx.internal.util).
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowRxPlatformDependent {
    @Implementation
    protected static int resolveAndroidApiVersion() {
        return RuntimeEnvironment.getApiLevel();
    }
}
