/*
 * Measures how long an HTTPS GET to each candidate URL takes and reports the timings through a
 * callback. checkSpeeds starts one task per URL on the shared executor, and each task calls
 * checkSpeed through measureSpeed. Successful timings go into a concurrent map, and checkSpeeds
 * blocks until every task has finished. A failed or non-200 request yields FAILED_SPEED and is
 * left out of the map. The domains list is a separate holder that callers fill with addDomains and
 * read with getDomains; checkSpeeds never touches it.
 */
package com.ralsatec.utils;

import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.analyze.Analytics;
import com.ralsatec.error.ErrorUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 地址优选测试工具类
 */
public class NetSpeedTester {
    private final static String TAG = "frameLib.nsu";
    private static volatile NetSpeedTester instance;
    /**
     * Sentinel marking a failed measurement. checkSpeeds treats any timing equal to it as a
     * failure and leaves it out of the results.
     */
    private static final int FAILED_SPEED = 999999;//测速失败时返回的耗时
    private final List<String> domains = new ArrayList<>();

    public interface SpeedCallback {
        void callback(Map<String, Long> speeds);
    }

    /**
     * The timer starts before the SSL context is created and stops once the response code is
     * known. The measured time therefore covers TLS setup, connection and server time, not just
     * network latency. Only HTTP 200 replaces the failure value.
     */
    private long checkSpeed(final String domain) {
        long timeDelta = FAILED_SPEED;
        HttpsURLConnection con = null;
        try {
            Log.d(TAG, "checkSpeed domain: " + domain);
            long timeStart = System.currentTimeMillis();
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, null);
            URL url = new URL(domain);
            con = (HttpsURLConnection) url.openConnection();
            con.setSSLSocketFactory(sslContext.getSocketFactory());
            con.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            // This verifier replaces the one set on the line above, because a connection holds a
            // single hostname verifier.
            con.setHostnameVerifier(new HostnameVerifier() {

                @Override
                public boolean verify(String hostname, SSLSession session) {
                    if(TextUtils.isEmpty(hostname))
                    {
                        return false;
                    }
                    // A host passes only if it is the tested URL's host and the
                    // certificate also matches under the default verifier.
                    if(hostname.equalsIgnoreCase(url.getHost()))
                    {
                        // 主机名还需与证书匹配
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                    return false;
                }
            });
            // Timeouts are in milliseconds. A host that takes longer than 8 s to connect, or 12 s
            // to send data, fails through the exception path with FAILED_SPEED.
            con.setConnectTimeout(8000);
            con.setReadTimeout(12000);
            con.setUseCaches(true);
            con.setRequestMethod("GET");
            //请求头
            con.setRequestProperty("Content-Type", "application/json");
            con.addRequestProperty("Connection", "Keep-Alive");
            //不用真正写数据
            con.connect();


            // getResponseCode waits for the server's status line, so the timing stops only after
            // the server has answered.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                timeDelta = System.currentTimeMillis() - timeStart;
                Log.d(TAG, "checkSpeed success domain: " + domain + ", timeDelta: " + timeDelta);
            }else {
                Log.d(TAG, "checkSpeed fail, code:" + con.getResponseCode());
            }

            // Reported for every request that got a response, whether or not it was 200.
            Analytics.trackSpeedCheck(domain,timeDelta,con.getResponseCode(),"");

        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            timeDelta = FAILED_SPEED;
            // -1 stands for "no response code obtained", and the exception message is kept for the
            // report.
            Analytics.trackSpeedCheck(domain, timeDelta,-1, "exception:" + e.getMessage());
        } finally {
            if (con != null) {
                // Runs on every path, including exceptions, so the connection is released after
                // each measurement.
                con.disconnect();
            }
        }
        return timeDelta;
    }

    /**
     * Double-checked locking, where the volatile field makes the fully built instance visible to
     * other threads.
     */
    public static NetSpeedTester getInstance() {
        if (instance == null) {
            synchronized (NetSpeedTester.class) {
                if (instance == null) {
                    instance = new NetSpeedTester();
                }
            }
        }
        return instance;
    }

    /**
     * Blocks the calling thread until every URL has been tested, so it must not run on the main
     * thread. Normally the callback fires once: either with the live map when the first success
     * arrives (other tasks may still be adding to it), or with null after all tasks finish if none
     * succeeded. An empty list starts the latch at zero, so the callback gets null at once. A null
     * list throws inside the try, and the callback is never called.
     */
    public void checkSpeeds(ArrayList<String> domains, SpeedCallback callback) {
        try {
            final CountDownLatch cdl = new CountDownLatch(domains.size());
            // Used only to count successes, so that exactly one task sees a size of 1 and becomes
            // the first.
            final List<Long> results = new ArrayList<>();
            final Map<String, Long> speeds = new ConcurrentHashMap<>();

            for (String d : domains) {
                final String domain = d;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        long time = FAILED_SPEED;
                        boolean first = false;
                        try {
                            time = measureSpeed(NetSpeedTester.this, domain);
                            if(time > 0 && time != FAILED_SPEED)
                            {
                                // Adding and reading the size under one lock means only one task
                                // sees size 1, even when two tasks finish at the same moment.
                                synchronized (results) {
                                    results.add(time);
                                    speeds.put(domain, time);
                                    first = results.size() == 1;
                                }
                            }
                        } finally {
                            if (time > 0 && time != FAILED_SPEED) {
                                if (first) {
                                    // Called outside the lock, so a slow callback does not hold up
                                    // other tasks recording their results.
                                    callback.callback(speeds);
                                }
                            }
                            // Sits in finally so the latch reaches zero even if the callback
                            // throws; otherwise await would wait forever.
                            cdl.countDown();
                        }
                    }
                };
                ExecutorManager.getInstance().execute(runnable);
            }
            cdl.await();
            // Only an all-failed run reports null. A successful run was already reported by the
            // first-success call.
            if(speeds.size() == 0)
            {
                callback.callback(null);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }


    /**
     * Static route to the private checkSpeed, used by the tasks in checkSpeeds.
     */
    public static long measureSpeed(NetSpeedTester tester, String domain) {
        return tester.checkSpeed(domain);
    }


    /**
     * Returns the singleton's own list rather than a copy, so any changes the caller makes affect
     * every later reader.
     */
    public List<String> getDomains()
    {
        return domains;
    }

    public void addDomains(List<String> list)
    {
        domains.addAll(list);
    }
}
