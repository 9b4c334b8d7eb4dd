/*
 * Sends one GET or POST request through HttpURLConnection and returns the status, headers and
 * buffered body as an HttpResponse. A Builder checks the URL, picks HTTP or HTTPS from its scheme,
 * moves GET parameters into the query string and fills in default timeouts before it builds the
 * object. doConnect then calls the plain or the TLS path. Each path writes the form body for POST,
 * reads the reply into instance fields, unzips it if needed and closes the connection. doConnect
 * packages those fields into the response afterwards, and on HTTPS a custom hostname check accepts
 * only hosts from a server list chosen by the SDK configuration.
 */
package com.ralsatec.http;

import android.text.TextUtils;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.Constants;
import com.ralsatec.utils.NetSpeedTester;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpConnect {
    /**
     * The value is in milliseconds because it goes straight to setConnectTimeout and
     * setReadTimeout, and it applies whenever a builder timeout is zero or negative.
     */
    public static final int DEFAULT_TIMEOUT = 10 * 1000;
    private String url;
    private String method;
    private HttpParam param;
    private HttpHeaders headers;
    private int connectTimeout;
    private int readTimeout;
    private boolean useHttps;
    /**
     * responseCode through responseHeaders are written by connectHttp or connectHttps and read by
     * doConnect, so they always hold the results of the most recent request.
     */
    private int responseCode;
    private InputStream responseStream;
    private byte[] responseBytes;
    private HttpHeaders responseHeaders;

    /**
     * Takes the values as build() left them, so calling this constructor directly skips scheme
     * detection, GET parameter appending and the timeout defaults.
     */
    public HttpConnect(Builder builder) {
        url = builder.url;
        method = builder.method;
        param = builder.param;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        useHttps = builder.useHttps;
        headers = builder.headers;
    }

    public static class Builder {
        public String url;
        public String method;
        public HttpParam param;
        public HttpHeaders headers;
        public int connectTimeout;
        public int readTimeout;
        /**
         * parseScheme overwrites this field during build(), so any value set on it earlier is
         * replaced.
         */
        public boolean useHttps;

        private boolean parseScheme() {
            if (url.regionMatches(true, 0, "http:", 0, 5)) {
                useHttps = false;
            } else if (url.regionMatches(true, 0, "https:", 0, 6)) {
                useHttps = true;
            } else {
                return false;
            }
            return true;
        }

        private void appendParams() {
            if (param != null && param.getParameters().size() > 0) {
                // Joins with '&' when a query already exists, so ".../p?x=1" plus parameters "a=2"
                // becomes ".../p?x=1&a=2"; otherwise '?' starts the query.
                url = url + (url.contains("?") ? "&" : "?");
                url = url + param.toString();
            }
        }

        public HttpConnect build() {
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("url不能为空");
            }
            if (!parseScheme()) {
                throw new IllegalArgumentException("url不合法:" + url);
            }

            // Only GET carries its parameters in the URL; POST sends them as the request body
            // inside the connect methods.
            if (method.equalsIgnoreCase("GET")) {
                appendParams();
            }

            // A timeout of 0 or -1, for example, becomes 10000 ms.
            if (connectTimeout <= 0) {
                connectTimeout = DEFAULT_TIMEOUT;
            }

            if (readTimeout <= 0) {
                readTimeout = DEFAULT_TIMEOUT;
            }

            return new HttpConnect(this);
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder parameter(HttpParam param) {
            this.param = param;
            return this;
        }

        public Builder headers(HttpHeaders headers) {
            this.headers = headers;
            return this;
        }
    }

    private void connectHttp() throws Exception {

        HttpURLConnection conn = null;
        OutputStream os = null;
        try {
            URL urlObj = new URL(url);
            conn = (HttpURLConnection) urlObj.openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            if (headers != null && headers.getHeaderMaps() != null) {
                for (String key : headers.getHeaderMaps().keySet()) {
                    conn.setRequestProperty(key,headers.getHeaderValue(key));
                }
            }
            // The method is compared without regard to case, but only POST and GET are accepted.
            // Any other method throws after the headers are set and before any request is sent.
            if (method.equalsIgnoreCase("POST")) {
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // The body is written only when parameters exist, so an empty POST sends neither a
                // body nor a Content-Length.
                if (param != null && param.params != null && param.params.size() > 0) {
                    byte[] data = param.toString().getBytes("UTF-8");
                    // Content-Length counts UTF-8 bytes, not characters: "a=é" has 3 characters
                    // but takes 4 bytes.
                    conn.setRequestProperty("Content-Length", Integer.toString(data.length));
                    os = conn.getOutputStream();
                    os.write(data);
                    os.flush();
                }
            } else if (method.equalsIgnoreCase("GET")) {
                conn.setRequestMethod("GET");
            } else {
                throw new IllegalArgumentException("unsupported http method:" + method);
            }
            responseCode = conn.getResponseCode();
            // For status 400 and above, HttpURLConnection throws here. The catch then logs and
            // rethrows, so doConnect builds no response even though responseCode was already set.
            responseStream = conn.getInputStream();
            responseHeaders = new HttpHeaders.Builder().header(conn.getHeaderFields()).build();
            // The match on "gzip" is exact and case-sensitive; any other encoding is passed
            // through untouched.
            if (responseStream != null && "gzip".equals(conn.getContentEncoding())) {
                responseStream = new GZIPInputStream(responseStream);
            }
            // The body is read into bytes here because the finally block closes the stream and
            // disconnects.
            responseBytes=StreamUtils.readBytes(responseStream);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            // The exception is rethrown after logging so the caller of doConnect receives the
            // original exception.
            throw e;
        } finally {
            // Each cleanup step has its own try, so a failure in one still lets the others run;
            // this path ignores those errors, while the HTTPS path logs them.
            try {
                conn.disconnect();
            } catch (Exception e) {
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
            }
            try {
                if (responseStream != null) {
                    responseStream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    private void connectHttps() throws Exception {

        HttpsURLConnection conn = null;
        OutputStream os = null;
        try {
            // Passing null key managers, trust managers and random source makes JSSE fall back to
            // its default ones.
            SSLContext sslcontext = SSLContext.getInstance("SSL");
            sslcontext.init(null, null,
                    null);
            URL urlObj = new URL(url);
            conn = (HttpsURLConnection) urlObj.openConnection();
            conn.setSSLSocketFactory(sslcontext.getSocketFactory());
            conn.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            // Accepts only hosts that match their certificate and appear in the known server list
            conn.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // The checks run in order: an empty hostname is rejected first, then the
                    // standard certificate-name check must pass, and finally the host must appear
                    // in the list.
                    if (TextUtils.isEmpty(hostname)) {
                        return false;
                    }
                    if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
                        return false;
                    }

                    List<String> hostNames;
                    // The list is chosen on each verification. The speed-test domains are used
                    // only when the server mode is speed test and speed testing is enabled;
                    // otherwise the HttpApi server list is used. A null list rejects every host.
                    if (SdkConfig.getInstance().getServerMode() == Constants.SERVER_MODE_SPEED_TEST && SdkConfig.getInstance().isSpeedTestEnabled()) {
                        hostNames = NetSpeedTester.getInstance().getDomains();
                    } else {
                        hostNames = HttpApi.getInstance().getHuServerList();
                    }
                    if (hostNames != null) {
                        for (String image : hostNames) {
                            if (hostMatches(image, hostname)) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            if (headers != null && headers.getHeaderMaps() != null) {
                for (String key : headers.getHeaderMaps().keySet()) {
                    conn.setRequestProperty(key,headers.getHeaderValue(key));
                }
            }
            if (method.equalsIgnoreCase("POST")) {
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                if (param != null && param.params != null && param.params.size() > 0) {
                    byte[] data = param.toString().getBytes("UTF-8");
                    conn.setRequestProperty("Content-Length", Integer.toString(data.length));
                    os = conn.getOutputStream();
                    os.write(data);
                    os.flush();
                }
            } else if (method.equalsIgnoreCase("GET")) {
                conn.setRequestMethod("GET");
            } else {
                throw new IllegalArgumentException("unsupported http method:" + method);
            }
            responseCode = conn.getResponseCode();
            responseStream = conn.getInputStream();
            responseHeaders = new HttpHeaders.Builder().header(conn.getHeaderFields()).build();
            if (responseStream != null && "gzip".equals(conn.getContentEncoding())) {
                responseStream = new GZIPInputStream(responseStream);
            }
            responseBytes=StreamUtils.readBytes(responseStream);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            throw e;
        } finally {
            try {
                conn.disconnect();
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
            try {
                if (responseStream != null) {
                    responseStream.close();
                }
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
    }

    private static boolean hostMatches(String entry, String hostname) {
        String host = entry;
        try {
            host = new URL(entry.contains("://") ? entry : "http://" + entry).getHost();
        } catch (Exception e) {
        }
        return hostname.equalsIgnoreCase(host);
    }

    /**
     * The scheme detected at build time decides which path runs. Any connection exception
     * propagates, so a returned response means the connect method finished and the body was read
     * into bytes.
     */
    public HttpResponse doConnect() throws Exception {
        if (useHttps) {
            connectHttps();
        } else {
            connectHttp();
        }
        // The buffered bytes, not the closed stream, are what responseStream(...) receives.
        HttpResponse response = new HttpResponse.Builder().code(responseCode)
                .responseStream(responseBytes)
                .header(responseHeaders)
                .build();
        return response;
    }
}
