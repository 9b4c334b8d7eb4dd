package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltaza.tk.MainActivity;

import stubs.server.PlatServerProcess;
import stubs.server.SdkServer;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The run: plays Unity's part, the host we lack. Starts the local stand-in servers, then the app
 * under Robolectric as Android does (the manifest's Application, then MainActivity through
 * onCreate/onStart/onResume), then reads the calls file named by -Dunity.calls: each line is a
 * public MainActivity method and its arguments (space separated; "quoted text" for spaces; null),
 * called on the main looper, its return value printed. "click ID" and "type ID TEXT" act on the
 * view of that id name (the app's, or a full name such as android:id/button1) in the top window
 * (the latest dialog showing, else the latest activity). "grant" and "deny" answer the latest
 * permission request of the latest activity as the user's Allow or Deny would. Every
 * UnitySendMessage, toast, dialog text and started activity is printed; started activities are
 * launched.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityRun {
    private static final Pattern TOKEN = Pattern.compile("\"((?:\\\\.|[^\"\\\\])*)\"|(\\S+)");
    private final List<Activity> activities = new ArrayList<>();
    private int toasts;
    private int dialogs;

    /**
     * The local stand-in servers before the app starts: the SDK server on the port the app's config
     * names, the calvero server in its own JVM (https reaches it through its tunnel). Lines of the
     * calvero server's control commands may be given with -Dplat.commands (a file).
     */
    @BeforeClass
    public static void startServers() throws Exception {
        new SdkServer(19100).start();
        PlatServerProcess plat = new PlatServerProcess().start();
        String commands = System.getProperty("plat.commands");
        if (commands != null) {
            for (String line : Files.readAllLines(Paths.get(commands), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    System.out.println("plat: " + line + " = " + plat.command(line));
                }
            }
        }
    }

    @Test
    public void run() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        activities.add(main);
        settle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("unity.calls")), StandardCharsets.UTF_8)) {
            List<String> args = new ArrayList<>();
            Matcher m = TOKEN.matcher(line);
            while (m.find()) {
                args.add(m.group(1) != null ? m.group(1).replaceAll("\\\\(.)", "$1") : m.group(2));
            }
            if (args.isEmpty() || args.get(0).startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                String name = args.remove(0);
                if (name.equals("click") || name.equals("type")) {
                    act(name, args);
                } else if (name.equals("grant") || name.equals("deny")) {
                    answer(name.equals("grant"));
                } else {
                    Object ret = call(main, name, args);
                    if (ret != NO_RESULT) {
                        System.out.println("= " + ret);
                    }
                }
            } catch (Exception e) {
                System.out.println("! " + (e.getCause() != null ? e.getCause() : e));
            }
            settle();
        }
    }

    private static final Object NO_RESULT = new Object();

    private static Object call(MainActivity main, String name, List<String> args) throws Exception {
        for (Method method : MainActivity.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(name) && types.length == args.size()) {
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = convert(types[i], args.get(i));
                }
                Object ret = method.invoke(main, values);
                return method.getReturnType() == void.class ? NO_RESULT : ret;
            }
        }
        throw new NoSuchMethodException("MainActivity." + name + " with " + args.size() + " arguments");
    }

    private static Object convert(Class<?> type, String text) {
        if (type == int.class) {
            return Integer.parseInt(text);
        } else if (type == long.class) {
            return Long.parseLong(text);
        } else if (type == double.class) {
            return Double.parseDouble(text);
        } else if (type == float.class) {
            return Float.parseFloat(text);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(text);
        }
        return "null".equals(text) ? null : text;
    }

    private void act(String action, List<String> args) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        View top = activities.get(activities.size() - 1).getWindow().getDecorView();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                top = shown.get(i).getWindow().getDecorView();
                break;
            }
        }
        String name = args.get(0);
        int id = name.contains(":") ? top.getResources().getIdentifier(name, null, null)
                : top.getResources().getIdentifier(name, "id", top.getContext().getPackageName());
        View view = id == 0 ? null : top.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " in the top window");
        }
        if (action.equals("click")) {
            view.performClick();
        } else {
            ((TextView) view).setText(args.size() > 1 ? args.get(1) : "");
        }
    }

    private void answer(boolean grant) {
        Activity top = activities.get(activities.size() - 1);
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request == null) {
            throw new IllegalStateException("no permission request from the top activity");
        }
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(request.requestedPermissions);
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // As Android answers: the activity, paused under the permission dialog, gets the result
        // through its result dispatch (which ends the pending request, so a later one asks again),
        // then resumes.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(top, "performPause");
        shadowOf(top).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
        ReflectionHelpers.callInstanceMethod(top, "performResume", ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(String.class, "permission result"));
    }

    /**
     * Runs the main looper for half a second of real and looper time, so work posted back from
     * other threads lands, then prints what the app showed or started.
     */
    private void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        Application app = RuntimeEnvironment.getApplication();
        List<Toast> shownToasts = shadowOf(app).getShownToasts();
        for (; toasts < shownToasts.size(); toasts++) {
            Toast toast = shownToasts.get(toasts);
            Object text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            System.out.println("toast: " + (text != null ? text : texts(toast.getView())));
        }
        List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
        for (; dialogs < shownDialogs.size(); dialogs++) {
            System.out.println("dialog: " + texts(shownDialogs.get(dialogs).getWindow().getDecorView()));
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("activity: " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
            if (intent.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                activities.add(Robolectric.buildActivity(cls, intent).setup().get());
                settle();
            }
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : "[" + text + "]";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
