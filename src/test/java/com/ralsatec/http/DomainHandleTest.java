/*
 * Checks which hosts DomainHandle offers and tries, driven only through SdkConfig's usedServer,
 * subType and serverList settings. Each test writes those settings, builds a fresh DomainHandle
 * and records the urls handed to an IDomainCallback. tearDown reloads the config and sets subType
 * back to empty, so later tests start from the config's own values.
 */
package com.ralsatec.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralsatec.utils.SdkConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Which hosts DomainHandle tries, and in what order. */
@RunWith(RobolectricTestRunner.class)
public class DomainHandleTest {
    @After
    public void tearDown() {
        // Reloading undoes the usedServer and serverList writes the tests make.
        SdkConfig.getInstance().loadConfig();
        SdkConfig.getInstance().putString("subType", "");
    }

    @Test
    public void theConfiguredServerIsTheOnlyHost() {
        SdkConfig.getInstance().putString("usedServer", "http://127.0.0.1:19102");
        DomainHandle handle = new DomainHandle();
        handle.ensureInit();
        assertEquals(Arrays.asList("http://127.0.0.1:19102"), handle.getHuServerList());
    }

    @Test
    public void aServerListIsTriedInTurnFromTheLastThatAnswered() {
        // With usedServer empty and subType "1", the handle takes its hosts from serverList.
        SdkConfig.getInstance().putString("usedServer", "");
        SdkConfig.getInstance().putString("subType", "1");
        SdkConfig.getInstance().putStringArray("serverList", new ArrayList<>(Arrays.asList("http://a", "http://a", "http://b")));
        DomainHandle handle = new DomainHandle();
        List<String> tried = new ArrayList<>();
        DomainHandle.IDomainCallback onlyB = (url, headers) -> tried.add(url) && url.equals("http://b");

        assertTrue(handle.loopServerList(onlyB, false));
        assertEquals(Arrays.asList("http://a", "http://b"), tried);
        tried.clear();
        // The second loop starts at b, the last host that answered, so a is not tried again.
        assertTrue(handle.loopServerList(onlyB, false));
        assertEquals(Arrays.asList("http://b"), tried);
    }

    @Test
    public void theLoopChannelGivesUpWhenItsServerFails() {
        SdkConfig.getInstance().putString("usedServer", "http://127.0.0.1:19102");
        DomainHandle handle = new DomainHandle();
        List<String> tried = new ArrayList<>();
        DomainHandle.IDomainCallback failing = (url, headers) -> {
            tried.add(url);
            // Stops a loop that retries without end: the tenth try fails the test.
            assertTrue("tried again and again", tried.size() < 10);
            return false;
        };

        // With true passed and one configured server failing, the loop gives up after a single try
        // and returns false.
        assertFalse(handle.loopServerList(failing, true));
        assertEquals(Arrays.asList("http://127.0.0.1:19102"), tried);
    }
}
