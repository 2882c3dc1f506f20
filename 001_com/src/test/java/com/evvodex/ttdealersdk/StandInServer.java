package com.evvodex.ttdealersdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvodex.stubs.dealerserver.DealerServer;
import com.evvodex.ttdealersdk.api.ApiConfig;
import com.evvodex.ttdealersdk.util.Constant;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Runs the dealer server stand-in for a test or the example, reached as the SDK reaches it: the
 * staging URL through the JDK proxy settings.
 */
public final class StandInServer {

    /** A dealer API key from the stand-in's api-keys.txt. */
    public static final String API_KEY = "dealer-test-key-0001";

    private static String proxyHost;
    private static String proxyPort;

    /**
     * Starts the server (fresh data) and sets the header as DealerSDK.setHeader does behind the
     * licence gate.
     */
    public static void start() throws Exception {
        proxyHost = System.getProperty("http.proxyHost");
        proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(DealerServer.start(0)));
        ApiConfig.useProduction = false;
        ApiConfig.headers = new HashMap<>();
        ApiConfig.headers.put(Constant.Key.Common.APIKEY, API_KEY);
    }

    public static void stop() {
        DealerServer.stop();
        restore("http.proxyHost", proxyHost);
        restore("http.proxyPort", proxyPort);
    }

    private static void restore(String name, String value) {
        if (value == null) {
            System.clearProperty(name);
        } else {
            System.setProperty(name, value);
        }
    }

    /**
     * Runs the main looper, its clock moving on, until done holds: the HTTP client answers from
     * its own thread, the camera screen's background work shows its outcome after a delay.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
