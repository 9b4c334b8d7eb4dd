package com.zaltaza.tk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvero.client.inner.ChannelManager;
import com.calvero.client.core.service.OrderService;
import com.ralsatec.TestServer;
import com.ralsatec.channel.sample.ChannelFactory;
import com.ralsatec.utils.SdkContext;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.PlatServerProcess;
import stubs.server.SdkServer;

/** The hero channel's jobs from MainActivity as Unity calls them, through both servers. */
@RunWith(RobolectricTestRunner.class)
public class HeroChannelTest {
    private static SdkServer sdkServer;
    private MainActivity main;

    @BeforeClass
    public static void startServers() throws Exception {
        PlatServerProcess.start();
        PlatServerProcess.command("goods gem60 hero.gem60 6.00");
        sdkServer = TestServer.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        TestServer.stop(sdkServer);
    }

    @Before
    public void setUp() throws Exception {
        TestServer.pointSdkAt(sdkServer.getBaseUrl());
        ChannelFactory.account = "ann";
        ChannelFactory.paid = false;
        ReflectionHelpers.setField(ChannelManager.getInstance(), "mLastClickTime", 0L);
        ReflectionHelpers.setStaticField(OrderService.class, "lastOrderTime", 0L);
        UnityPlayer.sent.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.await(() -> SdkContext.getInstance().getInitState() == 1);
    }

    /** The last message Unity got for this method. */
    private static String awaitUnity(String method) throws Exception {
        String prefix = "SDKManager." + method + "(";
        TestServer.await(() -> UnityPlayer.sent.stream().anyMatch(m -> m.startsWith(prefix)));
        String m = UnityPlayer.sent.stream().filter(s -> s.startsWith(prefix)).reduce((a, b) -> b).get();
        return m.substring(prefix.length(), m.length() - 1);
    }

    /** Past the 2 s throttle that login and pay share. */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    @Test
    public void loginGivesTheGameThePlatformUser() throws Exception {
        later();
        main.loginCALVERO();
        String[] user = awaitUnity("OnLoginSuccess").split("\\|", -1);
        assertEquals(7, user.length);
        assertTrue(user[0], user[0].matches("\\d+"));
    }
}
