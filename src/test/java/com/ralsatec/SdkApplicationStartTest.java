package com.ralsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralsatec.common.PluginNode;
import com.ralsatec.utils.DataCache;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

import stubs.server.SdkServer;

/** The manifest's SdkApplication starts the SDK against its server (the stand-in on the config's port). */
@RunWith(RobolectricTestRunner.class)
public class SdkApplicationStartTest {
    private static SdkServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new SdkServer(19100).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Waits for the init that SdkApplication.onCreate started; returns its end state. */
    static int awaitInitEnd() throws InterruptedException {
        for (int i = 0; i < 500 && SdkContext.getInstance().getInitState() == 0; i++) {
            Thread.sleep(20);
        }
        return SdkContext.getInstance().getInitState();
    }

    @Test
    public void startsAndStoresTheInitReply() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SdkApplication);
        assertEquals(server.getBaseUrl(), SdkConfig.getInstance().getUsedServer());

        assertEquals(1, awaitInitEnd());
        assertEquals(server.gid, SdkContext.getInstance().getGameInfo().getGid());
        assertFalse(SdkContext.getInstance().getAesKeyId().isEmpty());
        assertFalse(DataCache.getInstance().getInitData(app).isEmpty());
        List<PluginNode> nodes = RecordingPlugin.nodes;
        assertTrue(nodes.toString(), nodes.indexOf(PluginNode.ON_APPLICATION_ATTACH) == 0
                && nodes.indexOf(PluginNode.ON_APPLICATION_CREATE) == 1 && nodes.contains(PluginNode.ON_SPLASH_INIT));
    }
}
