/*
 * Covers three routes that upload logs to a stub platform server, which runs once for the whole
 * class: the game's UploadLog call, a help page's JavaScript bridge, and a server notification
 * handled by UploadLogManager. setUp logs in and empties the server's received folder. It then
 * sets the game log prefix, writes three prefixed logs and one unrelated file with staggered
 * modification times, and waits until the SDK's own log has content. Each test waits until the
 * server holds the expected uploaded files; their names carry a suffix that tells game logs apart
 * from SDK logs.
 */
package com.calvero.client.ui.uploadlog;

import static com.calvero.client.ui.UiTestSupport.await;
import static com.calvero.client.ui.UiTestSupport.login;
import static com.calvero.client.ui.UiTestSupport.started;
import static com.calvero.client.ui.UiTestSupport.startMain;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.calvero.client.api.utils.RUtil;
import com.calvero.client.ui.web.PlatWebActivity;
import com.calvero.client.ui.web.PlatWebPlugin;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.FileUtils;
import com.calvero.common.utils.LogFileUtils;
import com.calvero.common.utils.NtsLog;
import com.unity3d.player.UnityPlayer;
import com.zaltaza.tk.MainActivity;

import stubs.server.PlatServerProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Log upload: asked by the game, by a help page, and by the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadLogTest {
    /**
     * A ClassRule starts one server process for all tests in this class.
     */
    @ClassRule
    public static final PlatServerProcess server = new PlatServerProcess();

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = startMain();
        // Logs in against the stub server before any upload is requested.
        login(server);
        // The root of the received files is emptied so each test sees only its own uploads.
        deleteAll(server.received(""));
        // the game's logs (newest last) beside another file, and the SDK's own log
        main.SetUploadParam("game_", 2, 1);
        File dir = FileUtils.getFileDir(main, null);
        long now = System.currentTimeMillis();
        for (String name : asList("game_a.log", "game_b.log", "game_c.log", "notes.txt")) {
            File f = new File(dir, name);
            Files.write(f.toPath(), name.getBytes(StandardCharsets.UTF_8));
            // The time is decremented before each use: game_a gets now minus 60 s, game_b minus
            // 120 s, game_c minus 180 s and notes.txt minus 240 s, so game_a and game_b are the
            // two newest game logs.
            f.setLastModified(now -= 60_000);
        }
        NtsLog.info("[UploadLogTest]", "ready");
        // Writing happens asynchronously, so the test polls until exactly one SDK log file exists
        // and has bytes.
        await(() -> {
            List<File> logs = LogFileUtils.listLogFiles(main);
            return logs != null && logs.size() == 1 && logs.get(0).length() > 0;
        });
    }

    private static void deleteAll(File file) {
        // listFiles returns null for a plain file or a missing path, and that case is treated as
        // having no children.
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            deleteAll(child);
        }
        file.delete();
    }

    private Set<String> received(String path) {
        String[] names = server.received(path).list();
        // list() returns null when nothing has arrived under the path; a TreeSet gives sorted,
        // order-independent comparison.
        return names == null ? new TreeSet<>() : new TreeSet<>(asList(names));
    }

    @Test
    public void uploadLogSendsTheNewestGameLogsAndTheSdkLogOnceInFiveMinutes() throws Exception {
        UnityPlayer.sent.clear();
        main.UploadLog("{\"roleId\":\"r1\"}");
        await(() -> UnityPlayer.sent.contains("SDKManager.OnUploadLogCallBack(200)"));
        Set<String> files = received("uout/other/upload/log");
        // "_0" marks the game's logs, "_1" the SDK's
        assertTrue(files.toString(), files.remove("game_a_0.log") && files.remove("game_b_0.log"));
        assertEquals(1, files.size());
        assertTrue(files.iterator().next().matches("log_sdk_\\d+_3\\.37\\.7_1\\.txt"));

        // A second request right after the first is refused with 3005, and it is checked without
        // waiting, so the refusal is sent synchronously.
        main.UploadLog("{\"roleId\":\"r1\"}");
        assertTrue(UnityPlayer.sent.contains("SDKManager.OnUploadLogCallBack(3005)"));
    }

    @Test
    public void aHelpPageUploadsTheLogsForItsQuestion() throws Exception {
        main.OpenPlatWebUrl("https://help.gamevendor.example/faq", "Help");
        PlatWebActivity web = started(main, PlatWebActivity.class);
        // The bridge is read from the shadow WebView by the JavaScript interface name the page
        // uses to call it.
        PlatWebPlugin bridge = (PlatWebPlugin) shadowOf(web.<android.webkit.WebView>findViewById(
                RUtil.getViewId(web, "nt_web_webview"))).getJavascriptInterface("ntAndroidWeb");
        bridge.uploadLog("q1", "m1", "3");
        // A help-page upload lands under its own path; three files are expected there.
        await(() -> received("uout/other/upload/faq/messagesLogger").size() == 3);
        // Waits for the uploading flag to clear so no upload is still running when the next test
        // starts.
        await(() -> !LogFileUtils.uploading);
    }

    @Test
    public void theServerAsksForTheNewestGameLogs() throws Exception {
        String deviceId = DeviceUtils.getDeviceId(main);
        // type 1: the game's logs, the newest 2
        server.command("logevent " + deviceId + " 1 2");
        // The command queues a log request for this device on the server; uploadNotifiedEvent then
        // fetches it and uploads.
        UploadLogManager.uploadNotifiedEvent(main, deviceId);
        await(() -> received("uout/other/upload/log").size() == 2);
        // These are the two newest game logs, by the timestamps set in setUp.
        assertEquals(new TreeSet<>(asList("game_a_0.log", "game_b_0.log")), received("uout/other/upload/log"));
        await(() -> !LogFileUtils.uploading);
    }
}
