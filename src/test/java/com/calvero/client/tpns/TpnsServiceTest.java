/*
 * Checks that entering the game binds the role's roleKey in the push stub, by reading the stub's
 * list of bound accounts.
 */
package com.calvero.client.tpns;

import static org.junit.Assert.assertEquals;

import com.zaltaza.tk.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.push.Push;

/** Push: the player's agreement registers the install, entering the game binds the role to it. */
@RunWith(RobolectricTestRunner.class)
public class TpnsServiceTest {

    @Test
    public void enteringTheGameBindsTheRoleToThePushToken() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.enterGame("{\"roleId\":\"r1\",\"roleKey\":\"k7\",\"sumPay\":\"0\"}");
        List<String> accounts = Push.getInstance().accounts;
        // The newest bound account must be the roleKey k7; the roleId r1 is not what gets bound.
        assertEquals("k7", accounts.get(accounts.size() - 1));
    }
}
