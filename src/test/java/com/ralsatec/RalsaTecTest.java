/*
 * Drives the SDK facade through init, the agreement gate, the heartbeat kick-off and logout,
 * against the server from ServerTestBase and the sample channel. Every outcome is a string
 * appended to the shared events list by the listeners that setUp installs. Because init, login and
 * pay report asynchronously, tests wait on those strings rather than on return values.
 * ChannelFactory's static flags outlive a test, so setUp and tearDown reset them. login() must
 * reach "init ok" before it signs in.
 */
package com.ralsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.channel.sample.ChannelFactory;
import com.ralsatec.dialog.DialogStackManager;
import com.ralsatec.dialog.KickOffDialog;
import com.ralsatec.listener.IInitListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.utils.DataCache;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.ThreadUtils;
import com.ralsatec.widget.FancyButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.SdkServer;

/**
 * The SDK facade's own branches against the SDK server and the sample channel (the jobs through the
 * hero channel are in com.zaltaza.tk.HeroChannelTest).
 */
@RunWith(RobolectricTestRunner.class)
public class RalsaTecTest extends ServerTestBase {

    @Before
    public void setUp() throws Exception {
        // These ChannelFactory fields are static, so each test sets the account the sample channel
        // signs in as and clears any paid flag left from earlier.
        ChannelFactory.account = "alice";
        ChannelFactory.paid = false;
        sdk.setInitListener(new IInitListener() {
            public void onSuccess() {
                events.add("init ok");
            }

            public void onFailed(String msg) {
                events.add("init failed " + msg);
            }
        });
        sdk.setPayListener(new IPayListener() {
            public void onSuccess(String sdkOrderId, String cpOrderId, String extra) {
                events.add("paid " + sdkOrderId + " " + cpOrderId);
            }

            public void onFailed(String cpOrderId, String msg) {
                events.add("pay failed " + cpOrderId + " " + msg);
            }

            public void onCancel(String cpOrderId) {
                events.add("pay cancel " + cpOrderId);
            }
        });
    }

    @After
    public void tearDown() {
        ChannelFactory.paid = false;
    }

    /**
     * Polls until some event starts with the prefix, then returns the newest match, since reduce
     * keeps the last one; a second "login" therefore yields the later event.
     */
    private String awaitEvent(String prefix) throws Exception {
        TestServer.await(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
        return events.stream().filter(e -> e.startsWith(prefix)).reduce((a, b) -> b).get();
    }

    /** Init, then the channel's sign-in checked by the server: the login event's words, the uid second. */
    private String[] login() throws Exception {
        sdk.init(activity, "", "");
        awaitEvent("init ok");
        sdk.login(activity);
        // Index 1 of the space-split login event is the uid, which the kick-off test hands to the
        // server.
        return awaitEvent("login").split(" ");
    }

    private static RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setServerId("s1");
        role.setRoleId("r1");
        role.setRoleName("hero");
        return role;
    }

    private static OrderInfo order(String cpOrderId) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderId(cpOrderId);
        order.setGoodsId("gem60");
        order.setAmount(6);
        return order;
    }

    @Test
    public void initFailsWithoutTheServerAndSucceedsWithIt() throws Exception {
        // The closed URL plus emptied cached init data forces a real request that fails; init
        // state 2 records that failure, and re-pointing at the live server lets the next init
        // succeed.
        TestServer.pointSdkAt(TestServer.closedUrl());
        DataCache.getInstance().saveInitData(activity, "");
        sdk.init(activity, "", "");
        String failed = awaitEvent("init failed");
        assertTrue(failed, failed.startsWith("init failed code:-35749,"));
        assertEquals(2, SdkContext.getInstance().getInitState());

        TestServer.pointSdkAt(server.getBaseUrl());
        sdk.init(activity, "", "");
        awaitEvent("init ok");
    }

    @Test
    public void initAnsweredWithAKeyRefreshWaitsForTheNextInitInsteadOfAskingAgainAtOnce() throws Exception {
        AtomicBoolean refresh = new AtomicBoolean(true);
        AtomicInteger inits = new AtomicInteger();
        // This subclass wraps the stock init endpoint. While refresh is true it counts each call
        // and answers only code 1001; otherwise it delegates to the original handler.
        SdkServer refreshing = new SdkServer(0) {{
            Endpoint init = endpoints.get("/v1/sys/init.lg");
            endpoints.put("/v1/sys/init.lg", form -> {
                inits.incrementAndGet();
                return refresh.get() ? Collections.<String, Object>singletonMap("code", 1001) : init.handle(form);
            });
        }}.start();
        try {
            TestServer.pointSdkAt(refreshing.getBaseUrl());
            DataCache.getInstance().saveInitData(activity, "");
            sdk.init(activity, "", "");
            TestServer.await(() -> inits.get() > 0);
            // The one-second pause gives any automatic retry time to reach the server, so a count
            // of exactly 1 shows that none was sent before init is called again.
            Thread.sleep(1000);
            assertEquals(1, inits.get());

            refresh.set(false);
            sdk.init(activity, "", "");
            awaitEvent("init ok");
        } finally {
            TestServer.stop(refreshing);
        }
    }

    @Test
    public void theAgreementGatesTheProtocolCallbackAndInit() throws Exception {
        // Agreements saved at version 2 with no agreed version leave privacy unagreed, so onCreate
        // must not fire the protocol listener and init must report failure.
        ThreadUtils.saveAgreements(activity, new JSONObject().put("version", "2").put("priAgrUrl", "http://127.0.0.1/p"));
        sdk.setProtocolListener(() -> events.add("agree"));
        sdk.onCreate(activity);
        sdk.init(activity, "", "");
        TestServer.await(() -> !events.isEmpty());
        assertTrue(events.toString(), events.get(0).startsWith("init failed") && !events.contains("agree"));

        // Recording version 2 as agreed and notifying SdkContext fires the protocol callback; a
        // later onCreate fires it again, which brings the "agree" count to 2.
        ThreadUtils.saveAgreedPrivacyVersion(activity, "2");
        SdkContext.getInstance().onPrivacyAgreed(activity);
        awaitEvent("agree");
        sdk.init(activity, "", "");
        awaitEvent("init ok");
        sdk.onCreate(activity);
        TestServer.await(() -> events.stream().filter("agree"::equals).count() == 2);
    }

    @Test
    public void heartbeatCode103KicksOffWithADialogWhoseButtonLogsInAgain() throws Exception {
        String uid = login()[1];
        // Code 103 is queued for this uid; the request made by createNewRole carries it back, and
        // a KickOffDialog lands on the dialog stack.
        server.kick(uid, 103, "");
        sdk.createNewRole(activity, role());
        TestServer.await(() -> DialogStackManager.peekTop(activity) instanceof KickOffDialog);
        // Clearing the events ensures that the awaited logout and login come from the dialog's
        // button, not from the first sign-in.
        events.clear();
        find(((Dialog) DialogStackManager.peekTop(activity)).getWindow().getDecorView(), FancyButton.class).performClick();
        awaitEvent("logout");
        awaitEvent("login");
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        login();
        sdk.logout(activity);
        awaitEvent("logout");
        assertNull(sdk.getUserInfo());
        // Once logged out, pay must fail with the error code in parentheses at the end of its
        // message and must not reach the paid callback.
        sdk.pay(activity, order("cp3"), role());
        assertTrue(awaitEvent("pay failed").endsWith("(2130003)"));
        assertFalse(events.stream().anyMatch(e -> e.startsWith("paid")));
    }
}
