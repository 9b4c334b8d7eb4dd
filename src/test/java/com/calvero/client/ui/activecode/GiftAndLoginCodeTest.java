package com.calvero.client.ui.activecode;

import static com.calvero.client.ui.UiTestSupport.await;
import static com.calvero.client.ui.UiTestSupport.login;
import static com.calvero.client.ui.UiTestSupport.started;
import static com.calvero.client.ui.UiTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import com.calvero.client.api.utils.RUtil;
import com.unity3d.player.UnityPlayer;
import com.zaltaza.tk.MainActivity;

import stubs.server.PlatServerProcess;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The gift-code and login-code screens against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiftAndLoginCodeTest {
    @ClassRule
    public static final PlatServerProcess server = new PlatServerProcess();

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = startMain();
        login(server);
    }

    /** One submit a screen: the button takes one click in 2 s. */
    private GiftChangeActivity submit(String code) {
        main.OpenGiftChange("{\"roleId\":\"r1\",\"serverId\":\"s1\"}");
        GiftChangeActivity screen = started(main, GiftChangeActivity.class);
        ((EditText) screen.findViewById(RUtil.getViewId(screen, "gift_change_input"))).setText(code);
        screen.findViewById(RUtil.getViewId(screen, "gift_change_submit")).performClick();
        return screen;
    }

    private static long loginCodeAnswers() {
        // Answers are added from other threads, so the list is read while holding its lock.
        synchronized (UnityPlayer.sent) {
            return UnityPlayer.sent.stream().filter(m -> m.startsWith("SDKManager.OnOpenLoginCodeOver(")).count();
        }
    }

    @Test
    public void giftCodeIsExchangedOnceAndAnEmptyCodeIsRefused() throws Exception {
        server.command("code SPRING24 10");
        submit("");
        // The screen itself refuses an empty code, so the toast is there without waiting.
        assertEquals("Please enter a gift code.", ShadowToast.getTextOfLatestToast());

        // typed in lower case, sent upper case
        GiftChangeActivity screen = submit("spring24");
        await(screen::isFinishing);
        assertEquals("Gift code exchanged.", ShadowToast.getTextOfLatestToast());

        GiftChangeActivity again = submit("SPRING24");
        await(() -> "You have already used this gift code.".equals(ShadowToast.getTextOfLatestToast()));
        // A code that was already used leaves the screen open, unlike the successful exchange,
        // which finishes it.
        assertFalse(again.isFinishing());
    }

    @Test
    public void giftCodeWithAnITypedOnATurkishDeviceIsExchanged() throws Exception {
        server.command("code WINTER1I 10");
        Locale before = Locale.getDefault();
        // In the Turkish locale a locale-sensitive toUpperCase turns "i" into a dotted capital I.
        // "winter1i" only matches WINTER1I if the upper-casing ignores the default locale.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            GiftChangeActivity screen = submit("winter1i");
            await(screen::isFinishing);
        } finally {
            // The locale is restored in finally, so a failed wait doesn't leave later tests
            // running in the Turkish locale.
            Locale.setDefault(before);
        }
        assertEquals("Gift code exchanged.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openLoginCodeShowsTheCodeToCopyAndDropsFastRepeats() throws Exception {
        UnityPlayer.sent.clear();
        main.OpenLoginCode("{}");
        await(() -> loginCodeAnswers() == 1);
        // A call without a roleId gets its answer only through the game message, with no screen,
        // and shows this toast.
        assertTrue(UnityPlayer.sent.contains("SDKManager.OnOpenLoginCodeOver(10012)"));
        assertEquals("Please create a character first.", ShadowToast.getTextOfLatestToast());

        // Waits past the 2 s repeat window so that this call isn't dropped as a repeat of the
        // first.
        Thread.sleep(2100);
        main.OpenLoginCode("{\"roleId\":\"r1\"}");
        // the channel makes a new manager a call: a second call within 2 s is still dropped
        main.OpenLoginCode("{}");
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Gives any late answer to either call time to arrive before counting.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The count is still just the first call's answer: neither the call that opens the screen
        // nor the dropped repeat adds one.
        assertEquals(1, loginCodeAnswers());
        LoginCodeActivity screen = started(main, LoginCodeActivity.class);
        StringBuilder shown = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            shown.append(((TextView) screen.findViewById(RUtil.getViewId(screen, "login_code_tv" + i))).getText());
        }
        // The code is spread over six text views, one character each, and is joined here.
        assertTrue(shown.toString().matches("[A-Z0-9]{6}"));

        screen.findViewById(RUtil.getViewId(screen, "login_code_copy_btn")).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must put exactly the six characters shown onto the clipboard.
        assertEquals(shown.toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied.", ShadowToast.getTextOfLatestToast());
    }
}
