/*
 * Opens the SDK's screens the way the SDK starts them and drives them by clicking views looked up
 * by resource name. The screens covered are the splash with its privacy and permission dialogs,
 * the activation code, the kick-off countdown, deep and clipboard links, the in-app browser and
 * the update download. Results are read from the dialog stack, Robolectric shadows (toasts,
 * dialogs, started intents, logs), state the server records, and the events list that setUp feeds
 * from the switch-account listener. Most tests start with login(), which returns the uid. Replies
 * arrive on other threads, so checks poll with TestServer.await instead of asserting at once.
 */
package com.ralsatec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.browser.BrowserActivity;
import com.ralsatec.channel.sample.ChannelFactory;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.deep.DeepSActivity;
import com.ralsatec.dialog.ActiveCodeDialog;
import com.ralsatec.dialog.BaseDialog;
import com.ralsatec.dialog.BindRoleDialog;
import com.ralsatec.dialog.CustomAlertDialog;
import com.ralsatec.dialog.DialogStackManager;
import com.ralsatec.dialog.KickOffDialog;
import com.ralsatec.dialog.PermissionDialog;
import com.ralsatec.dialog.PrivacyProtocolDialog;
import com.ralsatec.dialog.RoleSelectDialog;
import com.ralsatec.dialog.UpdateDialog;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.ISwitchAccountListener;
import com.ralsatec.utils.DataCache;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.RoleCache;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.ThreadUtils;
import com.ralsatec.widget.FancyButton;
import com.ralsatec.widget.ProgressTextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import stubs.server.SdkServer;

/** The SDK's screens as the SDK starts them, against the SDK server stand-in and the sample channel. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends ServerTestBase {

    @Before
    public void setUp() throws Exception {
        ChannelFactory.account = "bob";
        sdk.setInitListener(null);
        sdk.setSwitchAccountListener(new ISwitchAccountListener() {
            public void onSuccess(UserInfo user) {
                events.add("switch " + user.getUid());
            }

            public void onFailed(String msg) {
            }

            public void onCancel() {
            }
        });
    }

    /**
     * Resolves a view id by its resource name in the application; text() does the same for
     * strings, and its results are used to match labels on screen.
     */
    private static int id(String name) {
        return ResourceUtils.getIdRes(RuntimeEnvironment.getApplication(), name);
    }

    private static String text(String name) {
        return ResourceUtils.getString(RuntimeEnvironment.getApplication(), name);
    }

    /**
     * Waits for an exact event string, not a prefix.
     */
    private void awaitEvent(String event) throws Exception {
        TestServer.await(() -> events.contains(event));
    }

    private String login() throws Exception {
        sdk.init(activity, "", "");
        // Waits for init state 1 before calling login, then polls until a user is set, because
        // login completes asynchronously.
        TestServer.await(() -> SdkContext.getInstance().getInitState() == 1);
        sdk.login(activity);
        TestServer.await(() -> sdk.getUserInfo() != null);
        return sdk.getUserInfo().getUid();
    }

    /**
     * Agreements saved at version 3 make the splash open the privacy dialog; setup() takes the
     * activity through create and resume.
     */
    private static SdkSplashActivity splashWithAgreements() throws Exception {
        ThreadUtils.saveAgreements(RuntimeEnvironment.getApplication(), new JSONObject().put("version", "3")
                .put("priAgrName", "Privacy").put("priAgrUrl", "http://127.0.0.1/privacy"));
        return Robolectric.buildActivity(SdkSplashActivity.class).setup().get();
    }

    @Test
    public void splashAsksForPrivacyThenPermissionsAndSavesTheAgreedVersions() throws Exception {
        sdk.setProtocolListener(() -> events.add("agree"));
        SdkSplashActivity splash = splashWithAgreements();
        PrivacyProtocolDialog privacy = (PrivacyProtocolDialog) DialogStackManager.peekTop(splash);
        assertTrue(privacy.isShowing());
        TextView statement = privacy.findViewById(id("hu_agreement_statement"));
        // The statement shows the agreement's name wrapped in 《 》.
        assertTrue(statement.getText().toString(), statement.getText().toString().contains("《Privacy》"));

        privacy.findViewById(id("hu_btn_agree")).performClick();
        PermissionDialog permissions = (PermissionDialog) DialogStackManager.peekTop(splash);
        assertTrue(permissions.isShowing() && !privacy.isShowing());
        ListView list = permissions.findViewById(id("hu_list_view"));
        assertEquals(1 + 2, list.getAdapter().getCount());

        permissions.findViewById(id("hu_btn_agree")).performClick();
        awaitEvent("agree");
        assertTrue(SdkContext.getInstance().isPrivacyAgreed(splash));
        // After both dialogs are agreed, the splash stores permission version "1" in its
        // agreements preferences, leaves no dialog on the stack, finishes, and starts the game's
        // main activity.
        assertEquals("1", splash.getSharedPreferences("ralsatec_agreements", 0).getString("permVersion", null));
        assertEquals(0, DialogStackManager.getStackSize(splash));
        assertTrue(splash.isFinishing());
        assertEquals("com.zaltaza.tk.MainActivity", shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLonePrivacyLinkFollowsTheHeadTextWithoutASeparator() throws Exception {
        SdkSplashActivity splash = splashWithAgreements();
        PrivacyProtocolDialog privacy = (PrivacyProtocolDialog) DialogStackManager.peekTop(splash);
        String statement = ((TextView) privacy.findViewById(id("hu_agreement_statement"))).getText().toString();
        assertTrue(statement, statement.contains(text("hu_text_protocol_head") + "《Privacy》"));
    }

    @Test
    public void refusingThePrivacyTermsAsksToExitAndKeepsThemUnagreed() throws Exception {
        SdkSplashActivity splash = splashWithAgreements();
        PrivacyProtocolDialog privacy = (PrivacyProtocolDialog) DialogStackManager.peekTop(splash);
        // Refusing opens a plain AlertDialog asking to exit; its positive button goes back to the
        // still-showing privacy dialog, privacy stays unagreed, and the splash keeps running.
        privacy.findViewById(id("hu_btn_refuse")).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text("hu_text_refuse_exit_game"), shadowOf(ask).getMessage().toString());
        assertEquals(text("hu_text_exit"), ask.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertFalse(SdkContext.getInstance().isPrivacyAgreed(splash));

        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(privacy.isShowing());
        assertFalse(splash.isFinishing());
    }

    /**
     * Shows the dialog with the current user as content, the close button on and back off, then
     * returns it from the top of the activity's dialog stack.
     */
    private ActiveCodeDialog activeCodeDialog() {
        // as SwitchAccountListener opens it for a switched account that needs a code
        DialogStackManager.showDialog(activity, ActiveCodeDialog.class, DialogStackManager.newParams()
                .with("key_callback", 1).with("key_content", SdkContext.getInstance().getUserInfo())
                .with("key_show_close", true).with("key_show_back", false));
        return (ActiveCodeDialog) DialogStackManager.peekTop(activity);
    }

    @Test
    public void activationCodeIsCheckedByTheServerAndAnEmptyOneRefused() throws Exception {
        String uid = login();
        server.activeCodes.add("GIFT42");
        ActiveCodeDialog dialog = activeCodeDialog();
        View confirm = dialog.findViewById(id("hu_btn_confirm"));
        EditText code = dialog.findViewById(id("hu_edt_active"));
        // An empty code is refused locally with the ENTER_ACTIVE toast; "NOPE" reaches the server,
        // whose refusal text appears as a toast while the dialog stays open.
        confirm.performClick();
        assertEquals(ErrorCode.ENTER_ACTIVE.getCodeAndTip(activity), ShadowToast.getTextOfLatestToast());

        code.setText("NOPE");
        confirm.performClick();
        TestServer.await(() -> "invalid code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        // The issued code succeeds: the switch-account listener reports the same uid, the dialog
        // finishes, and the server drops the code so it cannot be reused.
        code.setText("GIFT42");
        confirm.performClick();
        awaitEvent("switch " + uid);
        assertTrue(dialog.isFinished() && !dialog.isShowing());
        assertFalse(server.activeCodes.contains("GIFT42"));
    }

    @Test
    public void leavingTheActivationClosesItsDialogsAndLogsOutWithoutPressingBack() throws Exception {
        login();
        // showExitConfirm opens a CustomAlertDialog; its sure button logs out and empties the
        // whole dialog stack while the game activity keeps running.
        activeCodeDialog().showExitConfirm();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CustomAlertDialog);
        button(confirm, "hu_text_sure").performClick();
        awaitEvent("logout");
        assertEquals(0, DialogStackManager.getStackSize(activity));
        assertFalse(activity.isFinishing());
    }

    /** The view of a dialog that shows the string named. */
    private static TextView button(Dialog dialog, String label) {
        List<TextView> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), found, text(label));
        return found.get(0);
    }

    private static void collect(View view, List<TextView> out, String label) {
        // contentEquals compares the label with the view's CharSequence text, so styled text
        // matches as well.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            out.add((TextView) view);
        }
        // The loop condition tests for a ViewGroup before casting, so leaf views skip the loop and
        // end the recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out, label);
        }
    }

    @Test
    public void kickOffCountsDownThenLogsOutAndLogsInAgain() throws Exception {
        String uid = login();
        // as HttpApi opens it for heartbeat code 103
        DialogStackManager.showDialog(activity, KickOffDialog.class, DialogStackManager.newParams()
                .with("key_show_back", false).with("key_show_close", false));
        KickOffDialog dialog = (KickOffDialog) DialogStackManager.peekTop(activity);
        events.clear();
        // After the pause the label is polled until it ends in one digit in parentheses, such as
        // "(2)", which proves the countdown is showing.
        Thread.sleep(1500);
        TestServer.await(() -> find(dialog.getWindow().getDecorView(), FancyButton.class)
                .getText().toString().matches(".*\\(\\d\\)"));
        // the main looper idles every 10 ms meanwhile, so each tick's label change runs before the next tick
        awaitEvent("logout");
        awaitEvent("login " + uid);
        // When the countdown ends, the dialog logs out and logs the same uid back in, finishes,
        // and leaves no dialog on the stack without finishing the activity.
        assertTrue(dialog.isFinished());
        assertEquals(0, DialogStackManager.getStackSize(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void kickOffLogsOutWhenTheLastTicksFireWhileTheMainThreadIsBusy() throws Exception {
        login();
        DialogStackManager.showDialog(activity, KickOffDialog.class, DialogStackManager.newParams()
                .with("key_show_back", false).with("key_show_close", false));
        KickOffDialog dialog = (KickOffDialog) DialogStackManager.peekTop(activity);
        // Waiting for "(1)" places the following sleep over the final tick and the one after it.
        TestServer.await(() -> find(dialog.getWindow().getDecorView(), FancyButton.class)
                .getText().toString().matches(".*\\(1\\)"));
        events.clear();
        // the game holds the main thread while the last tick and the next one fire
        Thread.sleep(2200);
        awaitEvent("logout");
    }

    /** Signs in and enters the game as role r9 (mage) on server s9 (North); returns the uid. */
    private String loginAndEnterRole() throws Exception {
        String uid = login();
        RoleInfo role = new RoleInfo();
        role.setServerId("s9");
        role.setServerName("North");
        role.setRoleId("r9");
        role.setRoleName("mage");
        sdk.enterGame(activity, role);
        // The test waits until RoleCache holds the entered role, so later role choices have r9 to
        // offer.
        TestServer.await(() -> !RoleCache.getInstance().getRoleList().isEmpty());
        return uid;
    }

    @Test
    public void deepLinkIsKeptUntilResumeThenOpensWithTheChosenRole() throws Exception {
        loginAndEnterRole();

        String mall = server.getBaseUrl() + "/mall?item=7";
        // The mall URL is Base64-encoded without line wraps into the link's baseUrl parameter;
        // DeepSActivity finishes at once, and the link is acted on when a game activity resumes.
        Uri link = Uri.parse("usdkultra://cnmall?baseUrl=" + Base64.encodeToString(mall.getBytes("UTF-8"), Base64.NO_WRAP));
        DeepSActivity deep = Robolectric.buildActivity(DeepSActivity.class, new Intent(Intent.ACTION_VIEW, link)).create().get();
        assertTrue(deep.isFinishing());

        // On resume a RoleSelectDialog appears; confirming it starts a view intent for the mall
        // URL with the role appended, here "&roleId=r9&serverId=s9".
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TestServer.await(() -> DialogStackManager.peekTop(game) instanceof RoleSelectDialog);
        BaseDialog choice = (BaseDialog) DialogStackManager.peekTop(game);
        choice.findViewById(id("hu_btn_confirm")).performClick();
        assertTrue(choice.isFinished());
        assertEquals(Uri.parse(mall + "&roleId=r9&serverId=s9"), shadowOf(game).getNextStartedActivity().getData());
    }

    /** The game's activity resumed with the text in the clipboard. */
    private static Activity resumeWithClip(String text) {
        // The clipboard is filled before the activity is built, so its resume already sees the
        // text.
        RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText(null, text));
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void roleBindLinkInTheClipboardBindsTheChosenRoleAndAnUnissuedOneIsRefused() throws Exception {
        String uid = loginAndEnterRole();

        // A bind link issued by the server leads to BindRoleDialog and then RoleSelectDialog;
        // confirming binds r9 to this uid on the server.
        Activity game = resumeWithClip(server.bindLink());
        TestServer.await(() -> DialogStackManager.peekTop(game) instanceof BindRoleDialog);
        ((BaseDialog) DialogStackManager.peekTop(game)).findViewById(id("hu_btn_sure")).performClick();
        BaseDialog choice = (BaseDialog) DialogStackManager.peekTop(game);
        assertTrue(choice instanceof RoleSelectDialog);
        choice.findViewById(id("hu_btn_confirm")).performClick();
        TestServer.await(() -> "role bound".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("r9", server.boundRoles.get(uid).get("roleId"));

        // The server never issued this code, so the refusal shows only in the "frameLib.hpa" log
        // and no dialog opens on the new activity.
        Activity other = resumeWithClip(server.getBaseUrl() + "/rolebind?game_id=" + server.gid + "&code=0123");
        TestServer.await(() -> ShadowLog.getLogsForTag("frameLib.hpa").stream().anyMatch(l -> l.msg.endsWith("msg:invalid bind code")));
        assertEquals(0, DialogStackManager.getStackSize(other));
    }

    @Test
    public void innerWebLinkOpensItsPageInTheBrowserWithoutTheRoleChoice() throws Exception {
        loginAndEnterRole();

        String page = server.getBaseUrl() + "/files/event.html";
        Uri link = Uri.parse("usdkultra://openInnerWebImm?baseUrl=" + Base64.encodeToString(page.getBytes("UTF-8"), Base64.NO_WRAP));
        // This link starts BrowserActivity directly from DeepSActivity, which then finishes.
        DeepSActivity deep = Robolectric.buildActivity(DeepSActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        Intent started = shadowOf(deep).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(deep.isFinishing());
        Robolectric.buildActivity(BrowserActivity.class, started).setup();
        // The browser loads its page in a dialog's WebView; after a second of idling, no
        // RoleSelectDialog has been shown.
        WebView web = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        TestServer.await(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof RoleSelectDialog));
    }

    @Test
    public void innerWebCodeInTheClipboardOpensItsPageOnceNotOnLaterResumes() throws Exception {
        login();
        server.webPages.put("event", server.getBaseUrl() + "/files/event.html");
        // The clipboard command carries the web id "event", which the server maps to its page, and
        // the SDK starts BrowserActivity from the game activity.
        Activity game = resumeWithClip("usdk-3d4f25a6c633a2122dc6aed0565ac0d0://openInnerWebImm?data=event");
        TestServer.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(BrowserActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // A later resume with unrelated clipboard text is idled for about a second and must start
        // nothing, so the earlier command is not acted on again.
        Activity later = resumeWithClip("see you at eight");
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(null, shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void browserOpensTheWebIdsPageFromTheServersWebInfo() throws Exception {
        login();
        String page = server.getBaseUrl() + "/files/notice.html";
        server.webPages.put("notice", page);
        // openBrowser resolves "notice" through the server's web info and starts BrowserActivity;
        // onSuccess reports the web id after the page loads and the looper runs for a second.
        sdk.openBrowser(activity, "notice", new IBrowserCallback() {
            public void onSuccess(String webId) {
                events.add("web " + webId);
            }

            public void onFailed(String webId, String msg) {
                events.add("web failed " + msg);
            }
        });
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(BrowserActivity.class, started).setup();
        WebView web = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        TestServer.await(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitEvent("web notice");
    }

    @Test
    public void initOffersThePublishedUpdateWhichDownloadsAndInstalls() throws Exception {
        // A separate server keeps the published update out of the other tests; the finally block
        // points the SDK back at the shared server.
        SdkServer updates = TestServer.start();
        try {
            File downloads = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // Files left in the ultra download folder by earlier runs are deleted, so the
            // downloaded file is compared only with this run's bytes.
            File[] old = new File(downloads, "ultra").listFiles();
            for (int i = 0; old != null && i < old.length; i++) {
                old[i].delete();
            }
            byte[] apk = new byte[30000];
            // The fixed seed 8 gives the same 30000 bytes on every run.
            new Random(8).nextBytes(apk);
            updates.publishUpdate("game-2.apk", apk);
            TestServer.pointSdkAt(updates.getBaseUrl());
            DataCache.getInstance().saveInitData(activity, "");
            sdk.init(activity, "", "");
            TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
            ProgressTextView button = find(dialog.getWindow().getDecorView(), ProgressTextView.class);
            button.performClick();
            if (ShadowDialog.getLatestDialog() != dialog) {
                // not on Wi-Fi: the mobile-data warning's download button
                button(ShadowDialog.getLatestDialog(), "hu_text_update_go_download").performClick();
            }
            // When the download completes, the button shows the install text; clicking it then
            // starts an install intent with the APK MIME type through the app's file provider.
            TestServer.await(() -> text("hu_text_update_click_install").contentEquals(button.getText()));

            button.performClick();
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("com.zaltaza.tk.ralsatec.provider", install.getData().getAuthority());
            // the provider's path "hu_download" is the app's external Download folder
            String path = install.getData().getPath();
            assertTrue(path, path.startsWith("/hu_download/"));
            // Removing the "/hu_download/" prefix leaves the file name under the downloads folder,
            // and that file's bytes must equal the published APK.
            File file = new File(downloads, path.substring("/hu_download/".length()));
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        } finally {
            updates.stop();
            TestServer.pointSdkAt(server.getBaseUrl());
        }
    }
}
