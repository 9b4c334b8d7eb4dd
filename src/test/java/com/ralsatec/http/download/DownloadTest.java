package com.ralsatec.http.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralsatec.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;

import stubs.server.SdkServer;

/** DownloadManager against the SDK server stand-in: resumed download, MD5 check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTest {
    private SdkServer server;
    /**
     * A one-element array lets the anonymous listener store its result; it stays null until
     * success, failure or cancel is reported.
     */
    private final DownloadInfo[] result = new DownloadInfo[1];
    private final DownloadListener listener = new DownloadListener() {
        public void onStart(DownloadInfo info) {
        }

        public void onDownloading(DownloadInfo info) {
        }

        public void onDownloadSuccess(DownloadInfo info) {
            result[0] = info;
        }

        public void onDownloadFailed(DownloadInfo info) {
            result[0] = info;
        }

        public void onDownloadCancel(DownloadInfo info) {
            result[0] = info;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Registered before each test and removed after it, so a listener is never left behind for
        // the next test.
        DownloadManager.getInstance().registerDownloadListener(listener);
    }

    @After
    public void tearDown() {
        DownloadManager.getInstance().unRegisterDownloadListener(listener);
        server.stop();
    }

    /**
     * Polls at most 500 times, 20 ms apart (about 10 s), and returns null if nothing was reported
     * by then.
     */
    private DownloadInfo await() throws InterruptedException {
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(20);
            // Idling runs the callbacks posted to the main looper, which is where the listener is
            // called.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void resumesFromThePartialFileAndChecksTheMd5() throws Exception {
        byte[] apk = new byte[100000];
        // A fixed seed gives the same 100000 bytes on every run.
        new Random(5).nextBytes(apk);
        server.putFile("game.apk", apk);
        String url = server.getBaseUrl() + "/files/game.apk";
        // %032x pads the hex digest to 32 digits, so a digest starting with zero bytes still gives
        // a full lowercase MD5 string.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        Application app = RuntimeEnvironment.getApplication();
        DownloadInfo planned = DownloadManager.getInstance().getDownloadInfo(app, url, md5);
        // Only the first 40000 of 100000 bytes go into the temp file, so the download has to
        // resume from there; the whole file must still come out byte for byte.
        try (FileOutputStream out = new FileOutputStream(planned.getFileTem())) {
            out.write(apk, 0, 40000);
        }

        DownloadManager.getInstance().startTask(app, url, md5);

        DownloadInfo info = await();
        assertEquals(4, info.getStatus());
        assertEquals(apk.length, info.getLength());
        assertArrayEquals(apk, Files.readAllBytes(info.getFile().toPath()));
    }

    @Test
    public void aFullReplyToAResumeReplacesThePartialFile() throws Exception {
        byte[] apk = new byte[50000];
        new Random(6).nextBytes(apk);
        server.putFile("full.apk", apk);
        String url = server.getBaseUrl() + "/files/full.apk";
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        Application app = RuntimeEnvironment.getApplication();
        DownloadInfo planned = DownloadManager.getInstance().getDownloadInfo(app, url, md5);
        // every byte was written but the app stopped before the rename: the server answers 200
        Files.write(planned.getFileTem().toPath(), apk);

        DownloadManager.getInstance().startTask(app, url, md5);

        DownloadInfo info = await();
        assertEquals(4, info.getStatus());
        assertArrayEquals(apk, Files.readAllBytes(info.getFile().toPath()));
    }

    @Test
    public void aCompleteFileWithAnotherMd5IsDeletedAndFails() throws Exception {
        String url = server.getBaseUrl() + "/files/old.apk";
        Application app = RuntimeEnvironment.getApplication();
        // The MD5 given, "0123", is not that of the bytes written below, and no old.apk is put on
        // the server.
        DownloadInfo planned = DownloadManager.getInstance().getDownloadInfo(app, url, "0123");
        Files.write(planned.getFile().toPath(), "an older build".getBytes("UTF-8"));

        DownloadManager.getInstance().startTask(app, url, "0123");

        DownloadInfo info = await();
        assertEquals(3, info.getStatus());
        assertEquals(4, info.getErrCode());
        // The mismatching file is removed from disk, not left in place.
        assertFalse(planned.getFile().exists());
    }
}
