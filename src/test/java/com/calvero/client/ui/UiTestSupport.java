package com.calvero.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calvero.client.api.CALVERO;
import com.zaltaza.tk.MainActivity;

import app.platform.AuthTokenStore;
import stubs.server.PlatServerProcess;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app as the tests drive it: the SDK started as the manifest's Application starts it, and
 * MainActivity as Unity's host.
 */
public final class UiTestSupport {
    private UiTestSupport() {
    }

    /** CALVERO attached to the application (as SdkApplication does), then MainActivity up. */
    public static MainActivity startMain() {
        Application app = RuntimeEnvironment.getApplication();
        CALVERO.getInstance().onApplicationAttachBaseContext(app);
        CALVERO.getInstance().onApplicationCreate(app);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A new account on the stand-in server, signed in as a login would store it. */
    public static void login(PlatServerProcess server) throws Exception {
        String[] account = server.command("account").split(" ");
        AuthTokenStore.saveUid(account[0]);
        AuthTokenStore.setAuthToken(account[1]);
        AuthTokenStore.saveCpUid(account[2]);
    }

    /** Runs the main looper until done (HTTP answers arrive on other threads), 10 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no result in time", done.getAsBoolean());
    }

    /** The activity `from` started last, which must be of the given class, brought up. */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
