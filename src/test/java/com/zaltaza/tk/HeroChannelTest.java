package com.zaltaza.tk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;

import app.platform.AuthTokenStore;

import com.calvero.client.core.service.OrderService;
import com.calvero.client.inner.ChannelManager;
import com.hu.zxlib.base.ScannerActivity;
import com.ralsatec.TestServer;
import com.ralsatec.channel.sample.ChannelFactory;
import com.ralsatec.utils.DataCache;
import com.ralsatec.utils.SdkContext;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.PlatServerProcess;
import stubs.server.SdkServer;

/**
 * The hero channel's jobs from MainActivity as Unity calls them: the channel SDK (RalsaTec) with
 * its server and sample channel, and the calvero server, both stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class HeroChannelTest {
    /**
     * The role passed to pay and enterGame; its roleId r1 and zoneId z1 are looked for on the
     * servers afterwards.
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"serverId\":\"s1\",\"serverName\":\"S1\","
            + "\"zoneId\":\"z1\",\"roleLevel\":\"3\",\"roleKey\":\"k1\",\"sumPay\":\"0\"}";
    /**
     * The text the plat server hands out as the patch for a string resource; the hotfix test waits
     * to read it.
     */
    private static final String PATCHED = "Sign in again, please.";
    @ClassRule
    public static final PlatServerProcess plat = new PlatServerProcess();
    /**
     * Static, so startServers and stopServers share one server for the whole class.
     */
    private static SdkServer sdkServer;
    private MainActivity main;

    /**
     * The device's media store (Robolectric has none): images kept in a table, each file path made
     * from the folder and name it is given, each insert told to the store's watchers.
     */
    public static class Media extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes an in-memory database, so each provider instance starts with an
            // empty images table.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " relative_path TEXT, mime_type TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored: every query reads the one images table.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The file path is /storage/emulated/0/ plus folder plus name, e.g.
            // Pictures/Screenshots/ and Screenshot_1.png give the path the screenshot test
            // expects.
            values.put(MediaStore.Images.Media.DATA, "/storage/emulated/0/" + values.getAsString(MediaStore.Images.Media.RELATIVE_PATH)
                    + values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
            // The new row id is appended to the uri inserted into, and watchers of that row uri
            // are told, which is what an observer of the media store sees.
            Uri row = ContentUris.withAppendedId(uri, db.insert("images", null, values));
            getContext().getContentResolver().notifyChange(row, null);
            return row;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Delete and update change nothing and report zero rows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void startServers() throws Exception {
        // The goods command sets up product gem60 at 6.00 for pay; the patch command gives the
        // string resource named in it the text PATCHED.
        plat.command("goods gem60 hero.gem60 6.00");
        plat.command("patch 1001 3.37.7 en string_token_error_login_agin_tips_toast " + PATCHED);
        sdkServer = TestServer.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        // Besides stopping the server this reloads the SDK config and drops HttpApi's instance, so
        // classes run afterwards reach the configured server again.
        TestServer.stop(sdkServer);
    }

    @Before
    public void setUp() throws Exception {
        // Done before MainActivity is built, so the init it starts talks to this server.
        TestServer.pointSdkAt(sdkServer.getBaseUrl());
        ChannelFactory.account = "ann";
        ChannelFactory.paid = false;
        UnityPlayer.sent.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // pointSdkAt only waited for a non-zero state; the tests need init to have reached state
        // 1.
        TestServer.await(() -> SdkContext.getInstance().getInitState() == 1);
    }

    @After
    public void tearDown() {
        main.logout();
        // Runs the logout callbacks posted to the main looper before the next test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message Unity got for this method. */
    private static String awaitUnity(String method) throws Exception {
        // Messages are recorded as SDKManager.method(argument); the prefix includes the
        // parenthesis so that OnLogin does not match OnLoginSuccess.
        String prefix = "SDKManager." + method + "(";
        TestServer.await(() -> UnityPlayer.sent.stream().anyMatch(m -> m.startsWith(prefix)));
        // With several matching messages the reduce keeps the latest one.
        String m = UnityPlayer.sent.stream().filter(s -> s.startsWith(prefix)).reduce((a, b) -> b).get();
        // Strips the prefix and the closing parenthesis, e.g. SDKManager.OnKick(elsewhere) gives
        // elsewhere.
        return m.substring(prefix.length(), m.length() - 1);
    }

    /**
     * As if 2 s had passed since the last login or pay and the last order: their throttles (meant
     * against double taps) count real time.
     */
    private static void later() {
        // Zeroing both times makes the time since the last action as large as it can be, so no
        // throttle applies.
        ReflectionHelpers.setField(ChannelManager.getInstance(), "mLastClickTime", 0L);
        ReflectionHelpers.setStaticField(OrderService.class, "lastOrderTime", 0L);
    }

    /** Login as Unity calls it: the pipe payload's fields. */
    private String[] login() throws Exception {
        later();
        main.loginCALVERO();
        // The -1 limit keeps trailing empty fields, so the array always holds all seven fields.
        return awaitUnity("OnLoginSuccess").split("\\|", -1);
    }

    private void pay(String gameOrder) {
        later();
        // Only the game order changes between the tests' calls.
        main.pay(ROLE, gameOrder, "gem60", "Gems", 6.0, "http://127.0.0.1/notify", "x|gem", "1");
    }

    @Test
    public void initFailureShowsTheGameItsToast() throws Exception {
        // Makes sure that toast is not already showing after setUp, so the wait below proves the
        // new activity caused it.
        assertFalse("初始化失败".equals(ShadowToast.getTextOfLatestToast()));
        // closedUrl gives a port nothing listens on, so the SDK's requests from here on fail.
        TestServer.pointSdkAt(TestServer.closedUrl());
        DataCache.getInstance().saveInitData(main, "");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.await(() -> "初始化失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginGivesTheGameThePlatformUserOfTheVerifiedChannelUser() throws Exception {
        String[] user = login();
        // uid|showName|token|isFirstLogin|channelUid|isRelated|registerChannelId
        assertEquals(7, user.length);
        assertTrue(user[0], user[0].matches("\\d+"));
        assertEquals("ann", user[1]);
        // The channelUid field must be the uid the SDK server holds for the token the SDK got at
        // login.
        assertEquals(user[4], sdkServer.sessions.get(SdkContext.getInstance().getUserInfo().getToken()));
        assertEquals("false", user[5]);
        assertEquals("100", user[6]);
        // The token handed to the game is the same one AuthTokenStore keeps.
        assertEquals(user[2], AuthTokenStore.getAccessToken());
    }

    @Test
    public void loginCancelAndRefusalReachTheGame() throws Exception {
        // A null account leads to OnLoginCancel and an empty one to OnLoginFailed, as the waits
        // below expect.
        ChannelFactory.account = null;
        later();
        main.loginCALVERO();
        awaitUnity("OnLoginCancel");
        ChannelFactory.account = "";
        later();
        main.loginCALVERO();
        // The failure message ends with the code in parentheses.
        assertTrue(awaitUnity("OnLoginFailed").endsWith("(2120001)"));
    }

    @Test
    public void realNameFormShowsARefusalAndOpensAgainUntilTheServerVerifies() throws Exception {
        // The finally block clears the flag again, so other tests are never sent to the real-name
        // form.
        sdkServer.realNameRequired = true;
        try {
            later();
            main.loginCALVERO();
            TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            // Keeping the first dialog lets the wait below tell a reopened form apart from it.
            Dialog first = ShadowDialog.getLatestDialog();
            // An empty name and a five-digit id card make the server refuse; the toast then shows
            // its message and a new form opens.
            submitRealName("", "12345");
            TestServer.await(() -> "invalid id card".equals(ShadowToast.getTextOfLatestToast()));
            TestServer.await(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
            // While the form is being refused, no login message of any kind has reached Unity.
            assertFalse(UnityPlayer.sent.stream().anyMatch(m -> m.startsWith("SDKManager.OnLogin")));
            submitRealName("Zhang San", "11010519491231002X");
            awaitUnity("OnLoginSuccess");
        } finally {
            sdkServer.realNameRequired = false;
        }
    }

    private static void submitRealName(String name, String idCard) {
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        // The form's view holds the name field first and the id card field second.
        ViewGroup fields = (ViewGroup) shadowOf(form).getView();
        ((EditText) fields.getChildAt(0)).setText(name);
        ((EditText) fields.getChildAt(1)).setText(idCard);
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void checkTokenValidAsksThePlatformAndLogsOutOnARefusal() throws Exception {
        login();
        main.checkTokenValid();
        // While the plat token is valid the check reports 200; after the expire command it reports
        // 9999 and the user is logged out.
        TestServer.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("checkTokenValid resultCode:200"));
        plat.command("expire");
        main.checkTokenValid();
        TestServer.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("checkTokenValid resultCode:9999"));
        awaitUnity("OnLogoutSuccess");
    }

    @Test
    public void payOrdersThenChannelBillingThenTheCheckedSuccess() throws Exception {
        login();
        // With paid set the sample channel's billing succeeds; with it cleared, the pay below
        // fails.
        ChannelFactory.paid = true;
        pay("g1");
        JSONObject paid = new JSONObject(awaitUnity("OnPaySuccess"));
        // order_id must be T followed by digits, and the game's own order and the product come
        // back with it.
        assertTrue(paid.toString(), paid.getString("order_id").matches("T\\d+"));
        assertEquals("g1", paid.getString("game_order_id"));
        assertEquals("gem60", paid.getString("product_id"));

        ChannelFactory.paid = false;
        pay("g2");
        JSONObject failed = new JSONObject(awaitUnity("OnPayFailed"));
        // The failure carries code 2000 and the game order it was for.
        assertEquals(2000, failed.getInt("code"));
        assertEquals("g2", failed.getString("gameTradeNo"));
    }

    @Test
    public void logoutEndsTheSessionAndPayThenAsksForALogin() throws Exception {
        login();
        later();
        main.logout();
        awaitUnity("OnLogoutSuccess");
        pay("g3");
        // Paying with no login fails with code 2110.
        assertEquals(2110, new JSONObject(awaitUnity("OnPayFailed")).getInt("code"));
    }

    @Test
    public void roleReportReachesBothServersAndTheHeartbeatKickReachesTheGame() throws Exception {
        String platformUid = login()[0];
        // The SDK server's uid for this session, used by its kick and role tables.
        String uid = sdkServer.sessions.get(SdkContext.getInstance().getUserInfo().getToken());
        // The kick is set up before the role report, and the game must then get OnKick with the
        // message given here.
        sdkServer.kick(uid, 1004, "elsewhere");
        main.enterGame(ROLE);
        assertEquals("elsewhere", awaitUnity("OnKick"));
        assertEquals("r1", sdkServer.roles.get(uid).get("roleId"));
        // The role reaches the plat server later, so the test waits until its roles list holds the
        // platform uid, then checks that areaId is the role's zoneId.
        TestServer.await(() -> new JSONObject(plat.command("roles")).has(platformUid));
        assertEquals("z1", new JSONObject(plat.command("roles")).getJSONObject(platformUid).getString("areaId"));
    }

    @Test
    public void exitLeavesTheQuitDialogToTheGameAndTheChannelExitQuits() throws Exception {
        main.exit();
        awaitUnity("ShowGameQuit");
        main.exitForce();
        // The wait holds only when exactly two OnSDKQuit() messages have been recorded.
        TestServer.await(() -> UnityPlayer.sent.stream().filter("SDKManager.OnSDKQuit()"::equals).count() == 2);
    }

    @Test
    public void hotfixTextsDownloadedAtStartReplaceStrings() throws Exception {
        // The patch set up in startServers is loaded at start, so getString gives PATCHED in place
        // of the resource's own text.
        TestServer.await(() -> PATCHED.equals(main.getResources().getString(R.string.string_token_error_login_agin_tips_toast)));
    }

    @Test
    public void methodsByNameReachTheirBodies() throws Exception {
        String uid = login()[0];
        // The faq command gives that uid 3 new messages, which come back as the count.
        plat.command("faq " + uid + " 3");
        main.GetNewMessageNum();
        assertEquals("3", awaitUnity("GetNewMessageNumCallBack"));
        main.GetCbtActivityInfo();
        String[] cbt = awaitUnity("GetCbtActivityInfoCB").split("\\|", -1);
        assertEquals("200", cbt[0]);
        assertEquals("0.0", cbt[2]);
        // The fourth field is six characters from A-Z and 2-9.
        assertTrue(cbt[3], cbt[3].matches("[A-Z2-9]{6}"));

        main.Share("{\"shareType\":\"WeChat\",\"shareContent\":\"hi\",\"shareLinkUrl\":\"http://127.0.0.1/s\",\"sharePictureUrl\":\"\"}");
        // A WeChat share answers 1602 with its message when no such app is installed.
        assertEquals("1602|App not install!", awaitUnity("OnShareCallBack"));
    }

    @Test
    public void callbacksTheChannelCannotServeStillAnswer() throws Exception {
        main.IsVipUser();
        // IsVipUser answers false, and the sku query answers with a failure; neither leaves the
        // game without a reply.
        assertEquals("false", awaitUnity("OnVipUserCB"));
        main.QuerySkuDetails("gem60", "1001", "");
        awaitUnity("OnSkuDetailFailed");

        main.LaunchBarcodeScanner();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());
        // Returns the scan result text with RESULT_OK to the activity, which must answer the game
        // with 200.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(ScannerActivity.SCAN_RESULT, "text"));
        assertEquals("200", awaitUnity("OnLaunchBarcodeScanner"));
    }

    @Test
    public void screenshotsAddedToTheMediaStoreReachTheGameButOtherPhotosDoNot() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registers Media under the media store authority, so inserts and their change notices go
        // through it.
        Robolectric.buildContentProvider(Media.class).create(info);
        main.StartScreenShotListener();
        // As the camera and, a second later, the system's screenshot saver add them: folder, name, type, time.
        long now = System.currentTimeMillis() / 1000;
        // A camera photo first, then a screenshot; only the screenshot's path may reach the game.
        for (String[] image : new String[][]{{"DCIM/Camera/", "IMG_1.jpg"}, {"Pictures/Screenshots/", "Screenshot_1.png"}}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.RELATIVE_PATH, image[0]);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, image[1]);
            values.put(MediaStore.Images.Media.MIME_TYPE, image[1].endsWith("png") ? "image/png" : "image/jpeg");
            // now++ gives the two images successive DATE_ADDED seconds.
            values.put(MediaStore.Images.Media.DATE_ADDED, now++);
            main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("/storage/emulated/0/Pictures/Screenshots/Screenshot_1.png", awaitUnity("OnScreenShotOver"));
        // The screenshot is reported exactly once.
        assertEquals(1, UnityPlayer.sent.stream().filter(m -> m.startsWith("SDKManager.OnScreenShotOver(")).count());
    }

    @Test
    public void aScreenshotAfterTheGameScreenIsRecreatedReachesTheGameOnce() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(Media.class).create(info);
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        // The listener is started on the first screen, which recreate then destroys.
        game.get().StartScreenShotListener();
        // As on a rotation: the old screen is destroyed, and the game starts listening on the new one.
        main = game.recreate().get();
        main.StartScreenShotListener();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Screenshots/");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_2.png");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/storage/emulated/0/Pictures/Screenshots/Screenshot_2.png", awaitUnity("OnScreenShotOver"));
        // Although the listener was started on both the old and the new screen, the game gets the
        // screenshot only once.
        assertEquals(1, UnityPlayer.sent.stream().filter(m -> m.startsWith("SDKManager.OnScreenShotOver(")).count());
    }

    @Test
    public void pushPermissionIsTheNotificationSettingWhichTheSettingsPageChanges() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off UserIsAllowPush is false, and with them on it is true.
        shadowOf(notifications).setNotificationsEnabled(false);
        assertFalse(main.UserIsAllowPush());
        shadowOf(notifications).setNotificationsEnabled(true);
        assertTrue(main.UserIsAllowPush());
        main.GoToAppSystemSetting();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page opened is the details page for this app's own package.
        assertEquals("package:com.zaltaza.tk", settings.getDataString());
    }
}
