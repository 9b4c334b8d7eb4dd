package com.calvero.client.nettool;

import static com.calvero.client.ui.UiTestSupport.await;
import static com.calvero.client.ui.UiTestSupport.login;
import static com.calvero.client.ui.UiTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;

import com.calvero.client.api.CALVERO;
import com.calvero.client.core.service.CommonService;
import com.calvero.client.nettool.Util.ReportFileUtil;
import com.calvero.common.utils.FileUtils;
import com.unity3d.player.UnityPlayer;
import com.zaltaza.tk.MainActivity;

import stubs.server.PlatServerProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity.StartNetTool: the manual network check, its report and its upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetToolManagerTest {
    @ClassRule
    public static final PlatServerProcess server = new PlatServerProcess();

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // the platform's switches: the network check is on in every area (switch list 1)
        server.command("switchinfo 1 ALL isOpenNetMonitor yes");
        main = startMain();
        login(server);
        // the channel fetches and stores them when the player has agreed to the terms
        await(() -> new CommonService().isAreaBlocked(main, "a1"));
    }

    @Test
    public void manualCheckWritesTheReportAndUploadsIt() throws Exception {

        main.StartNetTool("{\"isAuto\":false,\"roleId\":\"r1\",\"serverId\":\"s1\",\"areaId\":\"a1\","
                + "\"domains\":\"{\\\"safeapi.globalhost.example\\\":\\\"game\\\"}\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // an HTTP failure meanwhile asks for an automatic check, refused while the manual one runs
        CALVERO.getInstance().getNetToolManager().checkNetSdkAuto(app);

        await(() -> !dialog.isShowing());
        assertEquals("The network report was uploaded.", ShadowToast.getTextOfLatestToast());
        File report = new File(server.received("api/log/upload"), "net_report.txt");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8).trim());
        assertEquals("cpManual", json.getString("reportFromType"));
        assertEquals("r1", json.getString("roleId"));
        // the public address the data collector saw (it may come after a fast check's report)
        await(() -> "127.0.0.1".equals(NetToolManager.getInstance().checkType));
        JSONObject info = json.getJSONObject("info");
        // the game's domain, the SDK's server (by its address) and the region's reference domain
        assertEquals(3, info.length());
        assertTrue(info.has("safeapi.globalhost.example") && info.has("127.0.0.1"));
        for (Iterator<String> domains = info.keys(); domains.hasNext(); ) {
            JSONObject domain = info.getJSONObject(domains.next());
            assertTrue(domain.toString(), domain.has("ping") && domain.has("traceroute"));
        }
        // the uploaded report is removed from the device
        await(() -> !ReportFileUtil.hasReportFiles(app));
        assertFalse(NetToolManager.manualChecking);
    }

    @Test
    public void aReportLeftByAFailedUploadGoesWithTheNextServerAnswer() throws Exception {
        ReportFileUtil.init(app);
        File left = new File(FileUtils.getFileDir(app, "report"), "net_report.txt");
        Files.write(left.toPath(), "{\"reportFromType\":\"sdkAuto\"}".getBytes(StandardCharsets.UTF_8));
        // any answer of the platform, here whether the game may show the login code
        int before = UnityPlayer.sent.size();
        main.IsCanShowLoginCode();
        await(() -> UnityPlayer.sent.size() > before && !left.exists());
        File uploaded = new File(server.received("api/log/upload"), "net_report.txt");
        assertTrue(new String(Files.readAllBytes(uploaded.toPath()), StandardCharsets.UTF_8).contains("sdkAuto"));
    }
}
