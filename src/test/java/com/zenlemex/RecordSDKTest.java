package com.zenlemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlemex.action.RecordAction;
import com.zenlemex.bean.AliConfig;
import com.zenlemex.bean.BdcConfig;
import com.zenlemex.bean.RecordBean;
import com.zenlemex.bean.ServerBean;
import com.zenlemex.common.DebugEventRuleCheck;
import com.zenlemex.recordsdk.RecordSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The BDC SDK: the device identity handed to its listener as it changes, and the debug event check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordSDKTest {
    @Test
    public void serverBeanFollowsDeviceIdAndEventsAreChecked() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        // The SDK's singletons outlive a test; start from a device with no OAID and no event seen.
        RecordAction.getInstance().OAID = "";
        DebugEventRuleCheck check = DebugEventRuleCheck.getInstance();
        check.openGame = check.sdkLogin = check.roleLogin = false;
        final List<JSONObject> beans = new ArrayList<JSONObject>();
        RecordSDK sdk = RecordSDK.getInstance();
        // and no id from an earlier start (the app's bdc agent starts the SDK too)
        sdk.onServerBeanListener = null;
        ServerBean.getInstance().setDeviceId(null);
        sdk.onServerBeanListener = new RecordSDK.OnServerBeanListener() {
            @Override
            public void onChange(ServerBean serverBean) {
                beans.add(JSON.parseObject(serverBean.toString()));
            }
        };
        BdcConfig config = new BdcConfig();
        config.setDebugMode("true");
        sdk.init(app, config, new AliConfig());
        assertEquals("android-1", beans.get(0).getString("bdc_device_id"));
        assertEquals("0", beans.get(0).getString("deviceid_type"));

        // An OAID takes over as the device id.
        sdk.updataOaid("oaid-9");
        JSONObject changed = beans.get(1);
        assertEquals("oaid-9", changed.getString("bdc_device_id"));
        assertEquals("1", changed.getString("deviceid_type"));
        assertEquals("oaid-9", changed.getString("oaid"));
        assertEquals("android-1", changed.getString("old_device_id"));

        // A later start reports the id saved by this one as the old id.
        sdk.init(app, config, new AliConfig());
        assertEquals("oaid-9", beans.get(2).getString("old_device_id"));

        // An id that is not the device's own is replaced by it, and stays replaced.
        ServerBean.getInstance().setDeviceId("stale");
        assertEquals("oaid-9", beans.get(3).getString("bdc_device_id"));
        assertEquals("oaid-9", ServerBean.getInstance().getDeviceId());

        sdk.event(new RecordBean("20001", "open_game", null));
        sdk.event(new RecordBean("20003", "sdk_login", "{}"));
        sdk.event(new RecordBean("20007", "role_login", "{\"role_id\":12}"));
        assertTrue(check.openGame);
        assertFalse(check.sdkLogin);
        assertFalse(check.roleLogin);
        sdk.event(new RecordBean("20003", "sdk_login", "{\"user_id\":\"u1\"}"));
        sdk.event(new RecordBean("20007", "role_login", "{\"role_id\":\"r1\"}"));
        assertTrue(check.sdkLogin);
        assertTrue(check.roleLogin);
    }
}
