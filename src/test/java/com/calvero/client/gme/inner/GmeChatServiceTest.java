/*
 * Exercises voice recording and voice-room actions through MainActivity and reads each result from
 * the last message sent to the game. setUp uninitialises the shared chat service and clears the
 * message list before building a new activity. That way, results left by an earlier test can't be
 * read as this one's.
 */
package com.calvero.client.gme.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;
import com.zaltaza.tk.MainActivity;

import java.io.File;

import monitor.SdkLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Voice chat as Unity drives it through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class GmeChatServiceTest {
    private MainActivity main;

    @Before
    public void setUp() {
        SdkLoader.getChatService().unInit();
        UnityPlayer.sent.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String last() {
        return UnityPlayer.sent.get(UnityPlayer.sent.size() - 1);
    }

    @Test
    public void recordedVoiceReachesUnity() {
        // The permission is granted first, because this test expects the start to succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String path = new File(main.getCacheDir(), "v1.m4a").getAbsolutePath();
        main.startRecordVoice(path, "en");
        assertEquals("SDKManager.OnStartRecordVoiceResult(true)", last());
        main.stopRecordVoice();
        // The finish message carries the recorded file's path between bars; the message itself is
        // shown if the check fails.
        assertTrue(last(), last().startsWith("SDKManager.OnRecordFinishSuccess(|" + path + "|"));
    }

    @Test
    public void roomNeedsTheRoleAndTheMicrophoneItsPermission() {
        main.enterVoiceRoom("room1");
        // If no role has been entered, joining a room sends no chat action callback at all.
        assertFalse(UnityPlayer.sent.toString().contains("OnChatActionCallback"));

        main.enterGame("{\"roleId\":\"r1\",\"roleKey\":\"k1\",\"sumPay\":\"0\"}");
        main.enterVoiceRoom("room1");
        // The callback carries an action code and the roleKey, not the roleId: 1 after entering
        // here, 2 after exiting below.
        assertEquals("SDKManager.OnChatActionCallback(1|k1)", last());

        main.enableMicrophone(true);
        assertEquals("SDKManager.OnEnableMicrophoneFailed(" + GmeChatService.NO_PERMISSION + ")", last());
        // The request code is taken from the activity's last permission request, so this granted
        // result answers that same request.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("SDKManager.OnPermissionCallback(true)", last());

        main.exitVoiceRoom("room1");
        assertEquals("SDKManager.OnChatActionCallback(2|k1)", last());
    }
}
