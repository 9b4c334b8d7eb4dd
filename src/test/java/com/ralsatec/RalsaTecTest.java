package com.ralsatec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.channel.sample.ChannelFactory;
import com.ralsatec.dialog.DialogStackManager;
import com.ralsatec.dialog.KickOffDialog;
import com.ralsatec.listener.IInitListener;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.ILogoutListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.utils.DataCache;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.ThreadUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.SdkServer;

/**
 * The SDK facade's own branches against the SDK server and the sample channel (the jobs through the
 * hero channel are in com.zaltaza.tk.HeroChannelTest).
 */
@RunWith(RobolectricTestRunner.class)
public class RalsaTecTest {
    private final RalsaTec sdk = RalsaTec.getInstance();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private static SdkServer server;
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        TestServer.stop(server);
    }

    @Before
    public void setUp() throws Exception {
        TestServer.pointSdkAt(server.getBaseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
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
        sdk.setLoginListener(new ILoginListener() {
            public void onSuccess(UserInfo user) {
                events.add("login " + user.getUid() + " " + user.getToken());
            }

            public void onFailed(String msg) {
                events.add("login failed " + msg);
            }

            public void onCancel() {
                events.add("login cancel");
            }
        });
        sdk.setLogoutListener(new ILogoutListener() {
            public void onSuccess() {
                events.add("logout");
            }

            public void onFailed(String msg) {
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
        sdk.logout(activity);
        ChannelFactory.paid = false;
    }

    private String awaitEvent(String prefix) throws Exception {
        TestServer.await(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
        return events.stream().filter(e -> e.startsWith(prefix)).reduce((a, b) -> b).get();
    }

    /** Init, then the channel's sign-in checked by the server: the user's uid and token. */
    private String[] login() throws Exception {
        sdk.init(activity, "", "");
        awaitEvent("init ok");
        sdk.login(activity);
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
        TestServer.pointSdkAt(TestServer.closedUrl());
        DataCache.getInstance().saveInitData(activity, "");
        sdk.init(activity, "", "");
        awaitEvent("init failed");

        TestServer.pointSdkAt(server.getBaseUrl());
        sdk.init(activity, "", "");
        awaitEvent("init ok");
    }

    @Test
    public void theAgreementGatesTheProtocolCallbackAndInit() throws Exception {
        ThreadUtils.saveAgreements(activity, new JSONObject().put("version", "2").put("priAgrUrl", "http://127.0.0.1/p"));
        sdk.setProtocolListener(() -> events.add("agree"));
        sdk.onCreate(activity);
        sdk.init(activity, "", "");
        TestServer.await(() -> !events.isEmpty());
        assertTrue(events.toString(), events.get(0).startsWith("init failed") && !events.contains("agree"));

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
        server.kick(uid, 103, "");
        sdk.createNewRole(activity, role());
        TestServer.await(() -> DialogStackManager.peekTop(activity) instanceof KickOffDialog);
        events.clear();
        button(((Dialog) DialogStackManager.peekTop(activity)).getWindow().getDecorView()).performClick();
        awaitEvent("logout");
        awaitEvent("login");
    }

    /** The view of the dialog's confirm button (its text starts with "我知道了"). */
    private static TextView button(View view) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith("我知道了")) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = button(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        login();
        sdk.logout(activity);
        awaitEvent("logout");
        assertNull(sdk.getUserInfo());
        sdk.pay(activity, order("cp3"), role());
        assertTrue(awaitEvent("pay failed").endsWith("(2130003)"));
        assertFalse(events.stream().anyMatch(e -> e.startsWith("paid")));
    }
}
