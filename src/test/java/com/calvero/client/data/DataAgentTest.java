/*
 * Drives MainActivity's event methods as the game calls them and checks which analytics channels
 * record each event. The channels are stubs, and the messages sent back to the game are kept in a
 * list. setUp clears those stubs before each test and tearDown resets debugMode, because both
 * outlive a single test. An event shows up in a channel as its name followed by "|" and a payload,
 * which has() matches by prefix.
 */
package com.calvero.client.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvero.client.api.CALVERO;
import com.unity3d.player.UnityPlayer;
import com.zaltaza.tk.MainActivity;
import com.zenlemex.common.DebugEventRuleCheck;

import config.ConfigManager;

import java.util.List;

import monitor.SdkLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.analytics.Analytics;

/** The game's events, as Unity sends them through MainActivity, reach the configured data agents. */
@RunWith(RobolectricTestRunner.class)
public class DataAgentTest {
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"serverId\":\"s1\",\"roleKey\":\"k1\",\"sumPay\":\"0\"}";

    @Before
    public void setUp() {
        // each test's application loads the agents again; keep the latest ones
        SdkLoader.getDataMonitors().retainAll(SdkLoader.getDataMonitorsByName().values());
        // These are the four channel names the assertions below read; a channel left out here
        // would still hold events from an earlier test.
        for (String name : new String[]{"talkingdata", "appsflyer", "facebook", "firebase"}) {
            Analytics.of(name).events.clear();
        }
        UnityPlayer.sent.clear();
    }

    @After
    public void tearDown() {
        ConfigManager.setConfigProperties("debugMode=");
    }

    private static boolean has(String channel, String prefix) {
        for (String event : Analytics.of(channel).events) {
            if (event.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eventsReachTheChosenDataAgents() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.OnEvent("open_shop");
        assertTrue(has("talkingdata", "open_shop|") && has("firebase", "open_shop|"));

        // With ResetEventList(0, 2, -1) in effect, OnEventByNeedChannel with list 0 must reach two
        // of the channels and skip a third.
        main.ResetEventList(0, 2, -1);
        main.OnEventByNeedChannel("level_up", 0);
        assertTrue(has("talkingdata", "level_up|") && has("appsflyer", "level_up|"));
        assertFalse(has("facebook", "level_up|"));

        main.enterGame(ROLE);
        // The role JSON travels as the payload, so the channel's log holds its roleId.
        assertTrue(has("facebook", "enter_game|{") && Analytics.of("facebook").events.toString().contains("\"roleId\":\"r1\""));

        String deviceId = main.GetDeviceId();
        assertFalse(deviceId.isEmpty());
        // A single device id is shared: it equals both the channel's install id and the TE
        // distinct id.
        assertEquals(deviceId, Analytics.of("talkingdata").getInstallId());
        assertEquals(deviceId, main.GetTEDistinctId());
    }

    @Test
    public void bdcServerBeanReachesUnity() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String bean = main.GetBdcServerBean();
        assertTrue(UnityPlayer.sent.contains("SDKManager.OnBDCInitCompleteCallBack(" + bean + ")"));
        assertTrue(new JSONObject(bean).has("bdc_device_id"));
    }

    @Test
    public void bdcEventsReachRecordSdkAndItsDebugCheck() {
        // debugMode must be set before onApplicationCreate so that the SDK starts in debug mode
        // with the event rule check.
        ConfigManager.setConfigProperties("debugMode=1");
        CALVERO.getInstance().onApplicationCreate(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The flag is reset first, so the assertion below can only pass if this role_login event
        // set it.
        DebugEventRuleCheck.getInstance().roleLogin = false;

        main.OnEventByBDC("{\"event_id\":\"20007\",\"event_name\":\"role_login\",\"extra\":{\"role_id\":\"r1\"}}");
        assertTrue(DebugEventRuleCheck.getInstance().roleLogin);
        List<ShadowLog.LogItem> uploads = ShadowLog.getLogsForTag("LogUploadService");
        assertTrue(uploads.get(uploads.size() - 1).msg.contains("event_id=20007"));
        // The BDC event goes to the upload log and does not reach the first channel as raw JSON.
        assertFalse(has("talkingdata", "{"));
    }
}
