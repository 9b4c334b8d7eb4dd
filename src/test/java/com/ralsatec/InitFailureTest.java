package com.ralsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsatec.bean.SdkInfo;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.ISdkListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** With the SDK server down, init reports the failure to its listener and in the init state. */
@RunWith(RobolectricTestRunner.class)
public class InitFailureTest {
    @Test
    public void theInitListenerHearsTheFailure() throws Exception {
        TestServer.pointSdkAt(TestServer.closedUrl());
        AtomicReference<String> failure = new AtomicReference<>();
        HttpApi.getInstance().init(RuntimeEnvironment.getApplication(), new ISdkListener() {
            public void onSuccess(SdkInfo info) {
                failure.set("success");
            }

            public void onFailed(int code, String msg) {
                failure.set(code + ":" + msg);
            }
        });

        assertEquals(2, SdkApplicationStartTest.awaitInitEnd());
        assertTrue(String.valueOf(failure.get()), String.valueOf(failure.get()).startsWith("-35749:"));
    }
}
