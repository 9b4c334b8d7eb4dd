package com.ralsatec.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The assets config reaches SdkConfig through ConfigLoader's plain-XML path. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkConfigTest {
    @Test
    public void readsTheAssetsConfig() {
        SdkConfig.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals("http://127.0.0.1:19100", SdkConfig.getInstance().getUsedServer());
        assertEquals("sample", SdkConfig.getInstance().getChannel());
    }
}
