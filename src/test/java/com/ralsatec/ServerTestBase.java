package com.ralsatec;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ralsatec.bean.UserInfo;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.ILogoutListener;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.SdkServer;

/**
 * A test class against its own SDK server stand-in: each test starts with the SDK pointed at it, an
 * activity, and the login and logout answers recorded in events ("login UID", "login failed MSG",
 * "login cancel", "logout"); each ends logged out.
 */
public abstract class ServerTestBase {
    protected final RalsaTec sdk = RalsaTec.getInstance();
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected static SdkServer server;
    protected Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        TestServer.stop(server);
    }

    @Before
    public void pointSdkAtServer() throws Exception {
        TestServer.pointSdkAt(server.getBaseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.setLoginListener(new ILoginListener() {
            public void onSuccess(UserInfo user) {
                events.add("login " + user.getUid());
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
    }

    @After
    public void logOut() {
        sdk.logout(activity);
    }

    /** The first view of that type in the tree, depth first. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
