/*
 * Checks that the manifest's application class starts the SDK: the server and channel its config
 * loads, a preInit whose server reply is cached, and the plugin nodes RecordingPlugin records
 * during application start.
 */
package com.ralsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralsatec.common.PluginNode;
import com.ralsatec.http.HttpApi;
import com.ralsatec.utils.DataCache;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.server.SdkServer;

/** The manifest's SdkApplication starts the SDK: its config, the plugins, the init with its server. */
@RunWith(RobolectricTestRunner.class)
public class SdkApplicationStartTest {
    @Test
    public void startsAndStoresTheInitReply() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SdkApplication);
        assertEquals("http://127.0.0.1:19100", SdkConfig.getInstance().getUsedServer());
        assertEquals("sample", SdkConfig.getInstance().getChannel());

        SdkServer server = TestServer.start();
        try {
            server.gid = 7;
            TestServer.pointSdkAt(server.getBaseUrl());
            // Emptying the cached init data makes preInit fetch from this server; once the reply
            // is stored, init state is 1, the game id is the 7 set above, and an AES key id
            // exists.
            DataCache.getInstance().saveInitData(app, "");
            HttpApi.getInstance().preInit(app);
            TestServer.await(() -> !DataCache.getInstance().getInitData(app).isEmpty());
            assertEquals(1, SdkContext.getInstance().getInitState());
            assertEquals(7, SdkContext.getInstance().getGameInfo().getGid());
            assertFalse(SdkContext.getInstance().getAesKeyId().isEmpty());
        } finally {
            TestServer.stop(server);
        }
        // The nodes were recorded while the application started, so attach must come first, create
        // second, and splash init somewhere after.
        List<PluginNode> nodes = RecordingPlugin.nodes;
        assertTrue(nodes.toString(), nodes.indexOf(PluginNode.ON_APPLICATION_ATTACH) == 0
                && nodes.indexOf(PluginNode.ON_APPLICATION_CREATE) == 1 && nodes.contains(PluginNode.ON_SPLASH_INIT));
    }
}
