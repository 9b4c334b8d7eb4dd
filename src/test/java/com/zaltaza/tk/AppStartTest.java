/*
 * Starts the Robolectric application and checks the SDK level it runs at, its package name and its
 * app_name string. Together these show that the app's own manifest and resources were found.
 */
package com.zaltaza.tk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Build;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's manifest and resources load under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void manifestAndResourcesLoad() {
        Application app = RuntimeEnvironment.getApplication();
        // Fails if the runner runs at any SDK level other than 35.
        assertEquals(35, Build.VERSION.SDK_INT);
        assertEquals("com.zaltaza.tk", app.getPackageName());
        assertEquals("zaltaza", app.getString(R.string.app_name));
    }
}
