/*
 * Saves a list through SharedPrefsObjectStore and checks that it is stored under its key in the
 * named preferences file as upper-case hex text. It also checks that the list loads back equal,
 * and that a key never saved loads as null.
 */
package com.calvero.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Objects kept in SharedPreferences as hex text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPrefsObjectStoreTest {

    @Test
    public void savedObjectLoadsBackFromUpperCaseHex() {
        Context app = RuntimeEnvironment.getApplication();
        ArrayList<String> value = new ArrayList<>();
        value.add("role-1");
        // Non-ASCII characters check that the round trip keeps characters beyond plain ASCII.
        value.add("\u00e9t\u00e9");
        SharedPrefsObjectStore.saveObject(app, value, "roles", "calvero_store");

        String stored = app.getSharedPreferences("calvero_store", Context.MODE_PRIVATE)
                .getString("roles", "");
        assertTrue(stored, stored.matches("[0-9A-F]+"));
        assertEquals(value, SharedPrefsObjectStore.loadObject(app, "roles", "calvero_store"));
        assertNull(SharedPrefsObjectStore.loadObject(app, "absent", "calvero_store"));
    }
}
