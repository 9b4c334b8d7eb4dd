package com.calvero.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDK log file beside the other folders of the app's files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NtsLogTest {

    @Test
    public void ntsLogWritesItsFileInItsOwnFolderAndCleansOnlyThere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long old = System.currentTimeMillis() - 15L * 24 * 60 * 60 * 1000;
        // An old file of another folder (a hot-fix patch) and an old log of this folder.
        File patch = new File(FileUtils.getFileDir(app, "hotfix"), "3.37.7-1.json");
        Files.write(patch.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        patch.setLastModified(old);
        File oldLog = new File(FileUtils.getFileDir(app, "calvero_logs"), "log_sdk_old.txt");
        Files.write(oldLog.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        oldLog.setLastModified(old);

        LogFileUtils.init(app);
        NtsLog.info("[Test]", "role", "entered");

        File log = null;
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            List<File> logs = LogFileUtils.listLogFiles(app);
            // The cleanup runs first on the log thread, then the line is written (other threads
            // of earlier tests may write theirs first).
            if (!oldLog.exists() && logs != null && logs.size() == 1 && new String(Files.readAllBytes(
                    logs.get(0).toPath()), StandardCharsets.UTF_8).contains("[Test]  role  entered")) {
                log = logs.get(0);
                break;
            }
            Thread.sleep(20);
        }
        assertTrue("one fresh log file", log != null && log.getName().startsWith("log_sdk_"));
        assertEquals("calvero_logs", log.getParentFile().getName());
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8)
                .contains("[Test]  role  entered"));
        assertTrue("other folders are not the log's", patch.exists());
    }
}
