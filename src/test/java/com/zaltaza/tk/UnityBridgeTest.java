/*
 * Runs MainActivity with a plain Application in place of the manifest's SDK application, to check
 * two bridge details on their own: CallUnity with a null message, and storing a role whose sumPay
 * is zero.
 */
package com.zaltaza.tk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** MainActivity's own side of the Unity bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnityBridgeTest {

    @Test
    public void callUnitySendsEmptyTextForNull() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.CallUnity("OnLoginCancel", null);
        // UnityPlayer.sent keeps growing across calls, so only its last entry is checked; a null
        // message is expected to give empty parentheses.
        assertEquals("SDKManager.OnLoginCancel()", UnityPlayer.sent.get(UnityPlayer.sent.size() - 1));
    }

    @Test
    public void roleWithoutSumPayIsStillStored() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A role with sumPay "0" is still expected to reach GameRoleInfo.
        main.setRoleInfo("{\"roleId\":\"r1\",\"zoneId\":\"z1\",\"roleLevel\":\"4\",\"sumPay\":\"0\"}");
        assertEquals("r1", GameRoleInfo.getInstance().getRoleId());
        assertEquals("z1", GameRoleInfo.getInstance().getZoneId());
    }
}
