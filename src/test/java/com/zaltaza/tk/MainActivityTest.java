/*
 * Checks under Robolectric that the manifest's application is the SDK's application and that
 * MainActivity passes its lifecycle callbacks, config lookups and events on to SDK channels.
 * Before each test a RecordingChannel goes to the front of SdkLoader's channel list, and after the
 * test it is removed. It sees what the SDK dispatches without any real login channel, and removing
 * it keeps one test's recorder out of the next.
 */
package com.zaltaza.tk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.calvero.client.inner.SdkChannel;
import com.ralsatec.SdkApplication;

import config.ChannelConfig;

import java.util.ArrayList;
import java.util.List;

import monitor.SdkLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app as Unity drives it: the manifest's Application starts CALVERO, MainActivity calls it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** A channel in the login channel's place that records what the SDK hands it. */
    static class RecordingChannel extends SdkChannel {
        /**
         * Callback names in the order they arrive; the first test compares the whole list, so an
         * extra or reordered call fails it.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * A copy of the last event's channel list, null until the first event and replaced by each
         * later one.
         */
        List<String> eventChannels;

        @Override
        public String getChannelName() {
            return ChannelConfig.getLoginChannelName();
        }

        @Override
        public void onCreate(Activity activity, Bundle bundle) {
            calls.add("onCreate");
        }

        @Override
        public void onStart(Activity activity) {
            calls.add("onStart");
        }

        @Override
        public void onResume(Activity activity) {
            calls.add("onResume");
        }

        @Override
        public void onRestoreInstanceState(Activity activity, Bundle bundle) {
            calls.add("onRestoreInstanceState");
        }

        @Override
        public void onStop(Activity activity) {
            calls.add("onStop");
        }

        @Override
        public void onEventByNeedChannel(List<String> needChannels, String event, String extra) {
            // Copies the list so that a later change to the caller's list cannot alter what the
            // test compares.
            eventChannels = new ArrayList<>(needChannels);
        }
    }

    private final RecordingChannel channel = new RecordingChannel();

    @Before
    public void addChannel() {
        // Index 0 puts the recorder ahead of the channels already loaded.
        SdkLoader.getChannels().add(0, channel);
    }

    @After
    public void removeChannel() {
        SdkLoader.getChannels().remove(channel);
    }

    @Test
    public void manifestApplicationStartsSdkAndLifecycleReachesChannels() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SdkApplication);
        // restoreInstanceState is run between start and resume, which is where Android calls it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
                .create().start().restoreInstanceState(new Bundle()).resume();
        // Pause is driven but not expected in calls, because RecordingChannel does not override
        // onPause.
        controller.pause().stop();
        assertEquals(asList("onCreate", "onStart", "onRestoreInstanceState", "onResume", "onStop"), channel.calls);
        assertEquals("hero", controller.get().getConfigValue("ChannelName"));
        // An unknown key is expected to give an empty string, not null.
        assertEquals("", controller.get().getConfigValue("NoSuchKey"));
    }

    @Test
    public void eventsGoToTheChosenDataChannels() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sets up the event lists for this test; events 0 and 1 are then expected to reach
        // different channel lists.
        main.ResetEventList(0, 2, -1);
        main.OnEventByNeedChannel("e1", 0);
        assertEquals(asList("talkingdata", "appsflyer"), channel.eventChannels);
        main.OnEventByNeedChannel("e2", 1);
        assertEquals(asList("talkingdata", "bdc", "facebook", "firebase"), channel.eventChannels);
        // A BDC event is expected to reach only the bdc channel.
        main.OnEventByBDC("e3");
        assertEquals(asList("bdc"), channel.eventChannels);
    }
}
