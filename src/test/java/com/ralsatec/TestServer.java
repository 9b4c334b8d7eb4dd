package com.ralsatec;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralsatec.http.HttpApi;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkContext;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import stubs.server.SdkServer;

/** The SDK server stand-in on a free port, with the SDK pointed at it. */
public final class TestServer {
    private TestServer() {
    }

    /** The server on a free port. */
    public static SdkServer start() throws Exception {
        return new SdkServer(0).start();
    }

    /** A url nothing answers at: a free port, closed again. */
    public static String closedUrl() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /**
     * Waits for the init the application started (it may wait on a server stopped before), then
     * points the SDK at this url: the usedServer setting, read again by a fresh HttpApi.
     */
    public static void pointSdkAt(String url) throws Exception {
        await(() -> SdkContext.getInstance().getInitState() != 0, 3000);
        SdkConfig.getInstance().putString("usedServer", url);
        freshHttpApi();
    }

    /** The config's own server again, for the tests that follow. */
    public static void stop(SdkServer server) throws Exception {
        server.stop();
        SdkConfig.getInstance().loadConfig();
        freshHttpApi();
    }

    private static void freshHttpApi() throws Exception {
        Field instance = HttpApi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        await(condition, 1000);
    }

    private static void await(Callable<Boolean> condition, int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
