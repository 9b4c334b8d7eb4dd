/*
 * Keeps an ordered, duplicate-free list of API server URLs plus HTTP headers, and hands them to a
 * callback that tries requests in turn. ensureInit fills the list once under a lock, from a stored
 * server, a fixed host, or initApiServer followed by addBackupHost. initApiServer either takes
 * configured servers, optionally starting latency probes that cut the list to the fastest host, or
 * reads two config values. If both are empty it fetches a signed server list over HTTP that, when
 * its signature matches, replaces the list and adds headers. loopServerList passes each URL with
 * the headers to the callback until one succeeds.
 */
package com.ralsatec.http;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ralsatec.compat.CompatHelper;
import com.ralsatec.compat.UltraConstants;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.Constants;
import com.ralsatec.utils.CryptoUtils2;
import com.ralsatec.utils.NetSpeedTester;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.StreamUtils;
import com.ralsatec.utils.ThreadUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class DomainHandle {

    public Map<String, List<String>> getHttpHeaders() {
        return httpHeaders;
    }
    /**
     * Index of the last server that succeeded in the index-based branch of loopServerList; the
     * next call starts there.
     */
    private int currentIndex = 0;

    private static final String logTag="frameLib.dm";

    /**
     * Set while a probe round runs so probeServers does not start a second one; pickFastestServer
     * clears it.
     */
    private boolean fetching = false;

    /**
     * Header name to every value collected for it; appendHttpHeader appends, so repeated names
     * keep all their values.
     */
    private final Map<String, List<String>> httpHeaders = new ConcurrentHashMap<>();

    /**
     * Keeps the order servers were added in; getFirstUrl and loopServerList read from it.
     */
    private final List<String> serverList = new CopyOnWriteArrayList<>();

    /**
     * Mirrors serverList for duplicate checks; every add and clear touches both so they stay in
     * step.
     */
    private final Set<String> serverSet = new CopyOnWriteArraySet<>();

    /**
     * Taken only by ensureInit, so two threads cannot both fill an empty list.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * Ignores null, empty and already-present URLs, e.g. adding a, b, a leaves [a, b].
     */
    private void addServer(String url) {
        if (!TextUtils.isEmpty(url) && !serverSet.contains(url)) {
            this.serverList.add(url);
            this.serverSet.add(url);
        }
    }

    /**
     * Two modes. With isB64 it reads the domain list URL line by line, Base64-decodes each line
     * and returns the parts not in existing, leaving serverList untouched. Otherwise it reads the
     * signed API list, fills serverList itself and returns an empty list. Any failure is logged
     * and also gives an empty list.
     */
    private ArrayList<String> fetchServerList(ArrayList<String> existing, boolean isB64) {
        ArrayList<String> newDomains = new ArrayList<>();
        HttpURLConnection connection = null;
        try {
            if (isB64) {
                connection = (HttpURLConnection) new URL(Constants.domainListUrl).openConnection();
            } else {
                // The current time is appended so every request goes to a distinct address.
                connection = (HttpURLConnection) new URL(Constants.apiListUrl + System.currentTimeMillis()).openConnection();
            }
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(12000);
            connection.setUseCaches(true);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.addRequestProperty("Connection", "Keep-Alive");
            connection.connect();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Log.d(logTag, "ias success");
                if (isB64) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String decodedLine = new String(Base64.decode(line, Base64.NO_WRAP));
                        // One decoded line may hold several domains separated by newlines.
                        String[] decodedParts = decodedLine.split("\n");
                        for (String part : decodedParts) {
                            boolean isDuplicate = false;
                            for (String existingDomain : existing) {
                                if (existingDomain.equals(part)) {
                                    isDuplicate = true;
                                    break;
                                }
                            }
                            if (!isDuplicate) {
                                newDomains.add(part);
                            }
                        }
                    }
                } else {
                    String responseData = StreamUtils.readUtf8String(connection.getInputStream());
                    if (!TextUtils.isEmpty(responseData)) {
                        // Response format: "<sign>&<base64 data>"
                        String sign = responseData.substring(0, responseData.indexOf("&")).trim();
                        String data = responseData.substring(responseData.indexOf("&") + 1).trim();
                        // The signature is recomputed over the "data" field and compared with the
                        // one sent; only a match lets the payload be decoded and used.
                        String expectedSign = HttpParamUtils.markSign(CryptoUtils2.decrypt("", CryptoUtils2.getKey()), "data", data);
                        if (sign.equals(expectedSign)) {
                            responseData = HttpParamUtils.decryptBase64(data);
                            JSONObject jsonObject = new JSONObject(responseData);
                            JSONArray domainArray = jsonObject.optJSONArray("list");
                            if (domainArray != null) {
                                // A valid list replaces all servers, clearing both collections
                                // together, while headers already collected are kept and added to.
                                serverList.clear();
                                serverSet.clear();
                                for (int i = 0; i < domainArray.length(); i++) {
                                    JSONObject domainObj = (JSONObject) domainArray.get(i);
                                    String url = domainObj.optString("url");
                                    // An entry may carry a header object; its string values are
                                    // merged into httpHeaders.
                                    JSONObject headers = domainObj.optJSONObject("header");
                                    if (headers != null) {
                                        Map<String, String> headerMap = new HashMap<>();
                                        Iterator<String> keys = headers.keys();
                                        while (keys.hasNext()) {
                                            String key = keys.next();
                                            String value = headers.optString(key);
                                            headerMap.put(key, value);
                                        }
                                        addHeaders(headerMap);
                                    }
                                    // Conversion happens before addServer, so duplicates are
                                    // judged on the converted URL.
                                    if (SdkContext.getInstance().needsUrlConvert()) {
                                        url = ThreadUtils.convertUrl(url);
                                    }
                                    addServer(url);
                                }
                            }
                        } else {
                            Log.d(logTag, "ias failed");
                        }
                    }
                }
            }
        } catch (UnknownHostException e) {
            Log.d(logTag, "ias...continue");

        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return newDomains;
    }
    /**
     * Skips entries whose key or value is empty; if anything throws, all headers are dropped
     * rather than leaving a partial set.
     */
    private void addHeaders(Map<String, String> headerMap) {
        try {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    appendHttpHeader(key, value);
                }
            }
        } catch (Exception e) {
            httpHeaders.clear();
            ErrorUtils.printExceptionInfo(e);
        }
    }

    // Keeps only the server with the lowest measured latency.
    private void pickFastestServer(Map<String, Long> latencyMap) {
        if (latencyMap.size() > 0) {
            serverList.clear();
            serverSet.clear();
            List<HashMap.Entry<String, Long>> sortedList = new ArrayList<>(latencyMap.entrySet());
            Collections.sort(sortedList, new Comparator<Map.Entry<String, Long>>() {
                @Override
                public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
                    return o1.getValue().compareTo(o2.getValue());
                }
            });
            for (HashMap.Entry<String, Long> entry : sortedList) {
                Log.d(logTag, "key=>" + entry.getKey() + ", value=>" + entry.getValue());
            }
            addServer(sortedList.get(0).getKey());
        }
        fetching = false;
    }

    /**
     * Adds extra hosts after initApiServer. The single-backup subtype gets one fixed host; other
     * subtypes get up to two hosts read from config. If any step throws, two fixed fallback hosts
     * are added instead.
     */
    public void addBackupHost() {
        try {
            Log.d(logTag, "abh");
            if (SdkConfig.getInstance().getSubType() ==Constants.singleBackupType) {
                addServer(CryptoUtils2.decrypt(Constants.encodedBackupHost, CryptoUtils2.getKey()));
            } else {

                String domainEnc = CryptoUtils2.decrypt("", CryptoUtils2.getKey());
                String domain = SdkConfig.getInstance().getConfigValue(domainEnc);
                if (!TextUtils.isEmpty(domain) && !this.serverList.contains(domain)) {
                    Log.d(logTag, "");
                    addServer(domain);
                }

                String fallbackEnc = CryptoUtils2.decrypt("", CryptoUtils2.getKey());
                String fallbackDomain = SdkConfig.getInstance().getConfigValue(fallbackEnc);
                if (!TextUtils.isEmpty(fallbackDomain) && !this.serverList.contains(fallbackDomain)) {
                    Log.d(logTag, "abh...a h2");
                    addServer(fallbackDomain);
                }
            }
        } catch (Exception e) {
            addServer(CryptoUtils2.decrypt(Constants.encodedFallbackHost1, CryptoUtils2.getKey()));
            addServer(CryptoUtils2.decrypt(Constants.encodedFallbackHost2, CryptoUtils2.getKey()));
        }
    }

    /**
     * Creates the value list on first use and puts it back after adding, so a new list is stored.
     * An exception clears every header.
     */
    public void appendHttpHeader(String key, String value) {
        try {
            List<String> values = httpHeaders.get(key);
            if (values == null) {
                values = new ArrayList<>();
            }

            values.add(value);
            httpHeaders.put(key, values);
        } catch (Exception e) {
            httpHeaders.clear();
            ErrorUtils.printExceptionInfo(e);
        }

    }

    /**
     * Asynchronous two-stage latency test. Three fixed hosts are measured first. In the callback,
     * extra domains from the domain list URL, excluding those three, are fetched and measured as
     * well. The combined results go to pickFastestServer. If no extra domains come back, the
     * choice is made from the first stage alone.
     */
    public void probeServers() {
        if (fetching) {
            return;
        }
        fetching = true;

        // Shared by both callbacks so results from each stage accumulate before the fastest host
        // is picked.
        final HashMap<String, Long> latencyMap = new HashMap<>();
        final ArrayList<String> list = new ArrayList<>();

        list.add(CryptoUtils2.decrypt(Constants.encodedHost1, CryptoUtils2.getKey()));
        list.add(CryptoUtils2.decrypt(Constants.encodedHost2, CryptoUtils2.getKey()));
        list.add(CryptoUtils2.decrypt(Constants.encodedHost3, CryptoUtils2.getKey()));
        NetSpeedTester.getInstance().addDomains(list);

        NetSpeedTester.getInstance().checkSpeeds(list, new NetSpeedTester.SpeedCallback() {
            @Override
            public void callback(Map<String, Long> map) {
                if (map != null) {
                    latencyMap.putAll(map);
                }

                ArrayList<String> urls = fetchServerList(list, true);

                // fetchServerList returned only domains not already measured, so a non-empty list
                // means a second round is needed.
                if (urls.size() > 0) {
                    NetSpeedTester.getInstance().addDomains(urls);
                    NetSpeedTester.getInstance().checkSpeeds(urls, new NetSpeedTester.SpeedCallback() {
                        @Override
                        public void callback(Map<String, Long> map) {
                            if (map != null) {
                                latencyMap.putAll(map);
                            }
                            pickFastestServer(latencyMap);
                        }
                    });
                } else {
                    pickFastestServer(latencyMap);
                }
            }
        });
    }

    /**
     * Returns at once when servers exist, so the list is filled only once. A stored used server is
     * preferred. Without one, non-business mode resolves both list URLs and runs initApiServer and
     * addBackupHost, and business mode uses a fixed host. The finally block releases the lock on
     * every path, including the early returns.
     */
    public void ensureInit() {
        try {
            lock.lock();
            if (!this.serverList.isEmpty()) {
                return;
            }
            String usedServer = SdkConfig.getInstance().getUsedServer();
            if (TextUtils.isEmpty(usedServer)) {
                if (!CompatHelper.getInstance().isBusiness()) {

                    // Both Constants URLs must be set before initApiServer, because
                    // fetchServerList and probeServers read them.
                    Constants.apiListUrl = CryptoUtils2.decrypt(Constants.encodedApiListUrl, CryptoUtils2.getKey());
                    if (SdkContext.getInstance().needsUrlConvert()) {
                        Constants.apiListUrl = ThreadUtils.convertUrl(Constants.apiListUrl);
                    }

                    // A configured domain list URL takes precedence over the built-in one.
                    if (!TextUtils.isEmpty(SdkConfig.getInstance().getDomainListUrl())) {
                        Constants.domainListUrl = SdkConfig.getInstance().getDomainListUrl();
                    } else {
                        Constants.domainListUrl = CryptoUtils2.decrypt(Constants.encodedDomainListUrl, CryptoUtils2.getKey());
                    }
                    if (SdkContext.getInstance().needsUrlConvert()) {
                        Constants.domainListUrl = ThreadUtils.convertUrl(Constants.domainListUrl);
                    }
                    initApiServer();
                    addBackupHost();
                    return;
                }
                usedServer = CryptoUtils2.decrypt(UltraConstants.TEMP_HOST, CryptoUtils2.getKey());
            }
            addServer(usedServer);
        } catch (Exception e) {
            // 记录异常但不中断流程
            ErrorUtils.printExceptionInfo(e);
        } finally {
            // 确保锁必定释放
            lock.unlock();
        }
    }

    /**
     * The implementation returns true when the request to url with these headers succeeded; false
     * makes loopServerList try again.
     */
    public interface IDomainCallback {

        boolean request(String url, Map<String, List<String>> headers);
    }

    /**
     * Throws an index exception when the list is empty.
     */
    public String getFirstUrl() {
        return serverList.get(0);
    }

    /**
     * Returns the live list itself, so callers see later replacements by probes or fetches.
     */
    public List<String> getHuServerList() {
        return serverList;
    }

    /**
     * Loads config first. The multi-server subtype takes configured servers, or the first fixed
     * host if none are set, and may start a probe. Other subtypes read two config values and fetch
     * the API list only when both are empty.
     */
    public void initApiServer() {
        try {
            Log.d(logTag,"ias");
            SdkConfig.getInstance().loadConfig();
            int subType = SdkConfig.getInstance().getSubType();
            if (subType == Constants.multiServerType) {
                if (SdkConfig.getInstance().getServerList() != null && SdkConfig.getInstance().getServerList().size() >0) {
                    for (String server : SdkConfig.getInstance().getServerList()) {
                        addServer(server);
                    }
                } else {
                    addServer(CryptoUtils2.decrypt(Constants.encodedHost1, CryptoUtils2.getKey()));
                }
                if (SdkConfig.getInstance().isSpeedTestEnabled()) {
                    probeServers();
                }
                return;
            }

            // Becomes true when either config value yields a server, which skips the network
            // fetch.
            boolean valid = false;
            String api = SdkContext.getInstance().getConfigString(CryptoUtils2.decrypt("", CryptoUtils2.getKey()));
            if (!TextUtils.isEmpty(api)) {
                addServer(SdkContext.getInstance().needsUrlConvert() ? ThreadUtils.convertUrl(api) : api);
                valid = true;
            }
            api = SdkContext.getInstance().getConfigString(CryptoUtils2.decrypt("", CryptoUtils2.getKey()));
            if (!TextUtils.isEmpty(api)) {
                addServer(SdkContext.getInstance().needsUrlConvert() ? ThreadUtils.convertUrl(api) : api);
                valid = true;
            }
            if (!valid) {
                fetchServerList(null, false);
            } else {
                Log.d(logTag, "ias...add hop, return");
            }
        } catch (Exception e) {
            // 记录异常但不中断流程
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * With ignoreIdx it keeps trying the first URL and starts a probe after each failure, so a
     * completed probe can change which URL comes first. The loop bound is re-read each pass.
     * Otherwise it goes round-robin from currentIndex, e.g. with three servers and currentIndex 1
     * it tries 1, 2, 0.
     */
    public boolean loopServerList(IDomainCallback callback, boolean ignoreIdx) {
        ensureInit();
        if (ignoreIdx) {
            String url;
            for (int i = 0; i < serverList.size(); i++) {
                url = getFirstUrl();
                if (callback != null && callback.request(url, getHttpHeaders())) {
                    return true;
                }
                // Returns at once while an earlier probe round is still running.
                probeServers();

            }
            return false;

        } else {
            String url;
            int idx = currentIndex;
            for (int i = 0; i < serverList.size(); i++) {
                url = serverList.get(idx % serverList.size());
                if (callback != null && callback.request(url, getHttpHeaders())) {
                    // The stored index may exceed the list size, e.g. 3 for three servers, but the
                    // modulo maps it back to 0 on the next call.
                    currentIndex = idx;
                    return true;
                }
                idx += 1;
            }
            return false;

        }
    }
}
