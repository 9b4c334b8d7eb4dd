/*
 * Checks the Resources wrapper from TextRepairManager. Once an entry name is put into the
 * manager's replacements map, getString and getText on the wrapped Resources return the
 * replacement for that resource, while other strings keep their packaged values. A replacement
 * used as a format string still receives the caller's arguments.
 */
package com.calvero.common.reshotfix;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import com.zaltaza.tk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Hot-fix texts: the wrapped Resources answer a patched string by its entry name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextRepairManagerTest {

    @Test
    public void wrappedResourcesReplaceStringsByEntryName() {
        Application app = RuntimeEnvironment.getApplication();
        // getInstance returns a shared instance, so entries put into its replacements map stay
        // visible to later lookups.
        TextRepairManager manager = TextRepairManager.getInstance();
        Resources resources = manager.wrapResources(app.getResources());
        // The entry is added after wrapping, so the wrapper reads replacements at lookup time.
        manager.replacements.put("string_network_error_toast", "Patched network text");

        assertEquals("Patched network text", resources.getString(R.string.string_network_error_toast));
        assertEquals("Patched network text", resources.getText(R.string.string_network_error_toast).toString());
        // An entry with no replacement is still formatted from the packaged resources.
        assertEquals("WeChat is not installed.",
                resources.getString(R.string.string_wechat_uninstall_toast, "WeChat"));
        assertEquals("zaltaza", resources.getString(R.string.app_name));
    }

    @Test
    public void aPatchedFormatStringTakesTheArguments() {
        TextRepairManager manager = TextRepairManager.getInstance();
        Resources resources = manager.wrapResources(RuntimeEnvironment.getApplication().getResources());
        manager.replacements.put("string_wechat_uninstall_toast", "%s is missing.");
        try {
            assertEquals("WeChat is missing.", resources.getString(R.string.string_wechat_uninstall_toast, "WeChat"));
        } finally {
            // The entry is removed in finally so that this format replacement does not carry over
            // into other uses of the shared manager.
            manager.replacements.remove("string_wechat_uninstall_toast");
        }
    }
}
