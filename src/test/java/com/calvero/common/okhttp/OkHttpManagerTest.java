/*
 * Runs the SDK's HTTP layer against a JDK HttpServer bound to a free loopback port. The server's
 * single handler records each request's method, raw query, content type and body in seen, keyed by
 * path. It answers by path with fixed JSON, JSON wrapped in a callback call, a platform envelope
 * with a success or an error code, an echo of the body, or a 4096-byte file; any other path gets a
 * 500 and is counted in failingHits. Tests send requests through BaseModel or OkHttpManager, then
 * poll with await until the callback has recorded a result. await idles the main looper while it
 * polls, because failures are delivered there.
 */
package com.calvero.common.okhttp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.calvero.client.api.CALVERO;
import com.calvero.common.utils.UrlUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK's HTTP layer (BaseModel, OkHttpManager, CommonCallback, RetryInterceptor) against a
 * local server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkHttpManagerTest {

    private HttpServer server;
    private String base;
    /**
     * A concurrent map, because the server thread writes it while the test thread reads it.
     */
    private final Map<String, String> seen = new ConcurrentHashMap<>();
    /**
     * Counts requests to unknown paths; the retry test uses it to count attempts.
     */
    private final AtomicInteger failingHits = new AtomicInteger();
    /**
     * Served by /file and compared byte for byte after the download.
     */
    private final byte[] file = new byte[4096];

    @Before
    public void setUp() throws Exception {
        // The Application hands its context to CALVERO; the offline check reads it from there.
        CALVERO.getInstance().onApplicationAttachBaseContext(RuntimeEnvironment.getApplication());
        for (int i = 0; i < file.length; i++) {
            // The byte cast wraps, so the pattern 0..255 repeats; for example, i = 256 stores 0.
            file[i] = (byte) i;
        }
        // Port 0 lets the system choose a free port, which base then reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            // The body is read fully so it can be recorded and echoed by /form.
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            // Recorded as "METHOD query type body"; string concatenation turns an absent query
            // into "null", as the form test asserts.
            seen.put(path, exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()
                    + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body);
            byte[] out;
            int status = 200;
            if (path.equals("/ip")) {
                out = "{\"ip\":\"10.1.2.3\"}".getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/city")) {
                // A callback call around the JSON; the nested-object test expects the client to
                // deliver the inner object.
                out = "cb({\"ip\":\"10.1.2.3\",\"geo\":{\"city\":\"Lyon\"}})".getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/plat/ok")) {
                out = "{\"code\":0,\"result\":{\"token\":\"t1\"}}".getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/plat/fail")) {
                out = "{\"code\":1207,\"reason\":\"sign error\"}".getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/form")) {
                out = body.toByteArray();
            } else if (path.equals("/file")) {
                out = file;
            } else {
                // Every unknown path counts as one failing hit and gets a 500.
                failingHits.incrementAndGet();
                status = 500;
                out = "down".getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Results of one BaseCallback. */
    private static class Result extends BaseCallback {
        /**
         * The fields are volatile because callbacks write them on okhttp's thread or the main
         * looper while the test thread reads them.
         */
        volatile JSONObject success;
        volatile Integer code;
        volatile String error;

        Result(Context context) {
            super(context, false);
        }

        @Override
        protected void onSuccess(JSONObject responseObj) {
            success = responseObj;
        }

        @Override
        public void onFailure(int code, String error) {
            // Calls the base handling first; error is written before code so that once done() sees
            // code, error is already set.
            super.onFailure(code, error);
            this.error = error;
            this.code = code;
        }

        /**
         * True once either outcome has arrived.
         */
        boolean done() {
            return success != null || code != null;
        }
    }

    private interface Done {
        boolean done();
    }

    // CommonCallback posts failures to the main looper; successes arrive on okhttp's thread.
    private static void await(Done done) throws InterruptedException {
        // Polls for up to 10 s, idling the main looper and sleeping 10 ms each round; the final
        // assert fails if the condition never became true.
        long end = System.currentTimeMillis() + 10000;
        while (!done.done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no result in time", done.done());
    }

    @Test
    public void getNotPlatformSendsQueryAndDeliversJson() throws Exception {
        Result result = new Result(RuntimeEnvironment.getApplication());
        Map<String, Object> params = new HashMap<>();
        // The space must reach the query encoded as "+", as the assertion on seen checks.
        params.put("lang", "en US");
        new BaseModel().getNotPlatform(base + "/ip", params, result);
        await(result::done);

        assertEquals("10.1.2.3", result.success.getString("ip"));
        // The recorded request line serves as the failure message.
        assertTrue(seen.get("/ip"), seen.get("/ip").startsWith("GET lang=en+US "));
    }

    @Test
    public void getNotPlatformDeliversJsonWithANestedObject() throws Exception {
        Result result = new Result(RuntimeEnvironment.getApplication());
        // Null parameters send no query at all.
        new BaseModel().getNotPlatform(base + "/city", null, result);
        await(result::done);

        assertEquals("Lyon", result.success.getJSONObject("geo").getString("city"));
    }

    @Test
    public void platformEnvelopeUnwrapsResultOrFailsWithItsCodeAndReason() throws Exception {
        Result ok = new Result(RuntimeEnvironment.getApplication());
        Result fail = new Result(RuntimeEnvironment.getApplication());
        // A type without a base URL keeps the full URL, and the body is read as the envelope.
        new BaseModel().request(base + "/plat/ok", null, null, "local", ok);
        new BaseModel().request(base + "/plat/fail", null, null, "local", fail);
        await(() -> ok.done() && fail.done());

        assertEquals("t1", ok.success.getString("token"));
        // A non-zero envelope code becomes the failure code, and its reason becomes the error
        // text.
        assertEquals(Integer.valueOf(1207), fail.code);
        assertEquals("sign error", fail.error);
    }

    @Test
    public void formPostSendsEncodedFields() throws Exception {
        final String[] body = new String[1];
        Map<String, Object> params = new HashMap<>();
        // Expected in the body as a%20b%26c: the space is encoded as %20 and the ampersand as %26;
        // the integer 12 is sent as "level=12".
        params.put("roleName", "a b&c");
        params.put("level", 12);
        OkHttpManager.getInstance().request(UrlUtils.POST, base + "/form", params, null, null,
                new DisposeHandler(new DisposeListener() {
                    @Override
                    public void onSuccess(String responseObj) {
                        body[0] = responseObj;
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        // A failure still sets body[0], so await ends and the assertion message
                        // shows the error code.
                        body[0] = "failed " + e.getErrorCode();
                    }
                }));
        await(() -> body[0] != null);

        assertTrue(body[0], body[0].contains("roleName=a%20b%26c"));
        assertTrue(body[0], body[0].contains("level=12"));
        // A form post has no query, so the recorded query is "null".
        assertTrue(seen.get("/form"), seen.get("/form").startsWith("POST null application/x-www-form-urlencoded"));
    }

    @Test
    public void serverErrorIsRetriedThreeTimesForEachRequestThenFailsWith301() throws Exception {
        // Two rounds check that the retry count starts again for each request: 4 hits per request
        // (one try plus three retries) gives 4, then 8.
        for (int request = 1; request <= 2; request++) {
            Result result = new Result(RuntimeEnvironment.getApplication());
            new BaseModel().getNotPlatform(base + "/down", null, result);
            await(result::done);
            // The final failure code is -301.
            assertEquals(Integer.valueOf(-301), result.code);
            assertEquals(4 * request, failingHits.get());
        }
    }

    @Test
    public void offlineRequestFailsWith200AndShowsTheNetworkToast() throws Exception {
        Context context = CALVERO.getInstance().getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks every network as disconnected, so the offline check fails before anything is sent.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        // The callback gets an activity, and the network toast checked below is expected from its
        // failure handling.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] code = new int[1];
        new BaseModel().getNotPlatform(base + "/ip", null, new BaseCallback(activity) {
            @Override
            protected void onSuccess(JSONObject responseObj) {
            }

            @Override
            public void onFailure(int failure, String error) {
                code[0] = failure;
                super.onFailure(failure, error);
            }
        });
        // A single idle runs the posted failure, because nothing waits on the server.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(-200, code[0]);
        // seen stays empty for /ip, which shows the request never reached the server.
        assertNull("no request goes out", seen.get("/ip"));
        assertEquals("Network error, please check your connection.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadWritesTheFileAndReportsProgress() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        final List<Integer> status = new ArrayList<>();
        final File[] finished = new File[1];
        final long[] total = new long[1];
        OkHttpManager.getInstance().downloadFileTo(base + "/file", dir.getPath(), "patch.bin", "dl",
                System.currentTimeMillis(), new DownloadListener2() {
                    @Override
                    public void onStatus(int percent) {
                        status.add(percent);
                    }

                    @Override
                    public void onProgress(long current) {
                        total[0] = -1;
                    }

                    @Override
                    public void onFinish(File f, String url, long size) {
                        total[0] = size;
                        finished[0] = f;
                    }
                });
        await(() -> finished[0] != null || total[0] == -1);

        assertEquals(4096, total[0]);
        assertArrayEquals(file, Files.readAllBytes(finished[0].toPath()));
        // Progress is reported on a 0..30 scale, one step a 2048-byte read at most.
        assertEquals(Integer.valueOf(30), status.get(status.size() - 1));
        // 4096 bytes read at most 2048 at a time give at least two reads, so there must be a
        // status below 30 before the final 30.
        assertTrue(status.toString(), status.size() >= 2 && status.get(0) < 30);
    }
}
