/*
 * Turns caller requests into OkHttpManager calls and their raw replies into BaseCallback events.
 * Each public method picks an HTTP method and a service type; the type decides which base URL
 * OkHttpManager prefixes and how the reply is parsed here. ModelDisposeListener carries the
 * caller's callback, relative URL and type inside a DisposeHandler. Replies for outNetName go to
 * parseNotPlatResponse and all others to parsePlatResponse, which unwraps the code/result
 * envelope. Any exception during parsing becomes onFailure(-1000).
 */
package com.calvero.common.okhttp;

import android.text.TextUtils;

import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.NtsLog;
import com.calvero.common.utils.UrlUtils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseModel {

    private static final String TAG = "[BaseModel]";

    public void get(String url, Map<String, Object> params, BaseCallback callback) {
        request(url, params, null, ServiceNames.safeApiName, callback);
    }

    public void getSecondary(String url, Map<String, Object> params, BaseCallback callback) {
        request(url, params, null, ServiceNames.dataCollectName, callback);
    }

    /**
     * outNetName matches none of the prefix branches in OkHttpManager.request, so the url is sent
     * as given and the reply is parsed by parseNotPlatResponse.
     */
    public void getNotPlatform(String url, Map<String, Object> params, BaseCallback callback) {
        request(url, params, null, ServiceNames.outNetName, callback);
    }

    /**
     * The url passed on is still the relative one; OkHttpManager adds the base URL after its
     * network check, and the listener keeps the relative form for its logging and silent-path
     * checks.
     */
    protected void request(String url, Map<String, Object> params, Object tag, String type,
            BaseCallback callback) {
        OkHttpManager.getInstance().request(UrlUtils.GET, url, params, tag, type,
                new DisposeHandler(new ModelDisposeListener(callback, url, type)));
    }

    public void post(String url, Map<String, Object> params, BaseCallback callback) {
        postWithTag(url, params, null, callback);
    }

    /**
     * put and putWithTag send a UrlUtils.POST_JSON request, which OkHttpManager builds with
     * CommonRequest.postJson, whereas post uses postForm.
     */
    protected void put(String url, Map<String, Object> params, BaseCallback callback) {
        putWithTag(url, params, null, callback);
    }

    protected void putWithTag(String url, Map<String, Object> params, Object tag,
            BaseCallback callback) {
        OkHttpManager manager = OkHttpManager.getInstance();
        manager.request(UrlUtils.POST_JSON, url, params, tag, ServiceNames.safeApiName,
                new DisposeHandler(new ModelDisposeListener(callback, url, ServiceNames.safeApiName)));
    }

    /**
     * Sends a form POST to the pushName service; since the type is not outNetName, the reply is
     * still parsed as a code/result envelope.
     */
    public void postNotPlatform(String url, Map<String, Object> params, BaseCallback callback) {
        OkHttpManager manager = OkHttpManager.getInstance();
        manager.request(UrlUtils.POST, url, params, null, ServiceNames.pushName,
                new DisposeHandler(new ModelDisposeListener(callback, url, ServiceNames.pushName)));
    }

    protected void postWithTag(String url, Map<String, Object> params, Object tag,
            BaseCallback callback) {
        OkHttpManager manager = OkHttpManager.getInstance();
        manager.request(UrlUtils.POST, url, params, tag, ServiceNames.safeApiName,
                new DisposeHandler(new ModelDisposeListener(callback, url, ServiceNames.safeApiName)));
    }

    /**
     * OkHttpManager.uploadFiles prefixes only the safeApiName and dataCollectName base URLs; any
     * other type leaves the url unchanged.
     */
    protected void requestUpload(String url, Map<String, Object> params, Object tag, String type,
            Map<String, List<File>> fileParams, BaseCallback callback) {
        OkHttpManager manager = OkHttpManager.getInstance();
        manager.uploadFiles(url, params, fileParams, tag, type, new DisposeHandler(
                new ModelDisposeListener(callback, url, type)));
    }

    public void uploadFiles(String url, Map<String, Object> params, Map<String, List<File>> fileParams,
            BaseCallback callback) {
        requestUpload(url, params, null, ServiceNames.safeApiName, fileParams, callback);
    }


    public void uploadFilesSecondary(String url, Map<String, Object> params, Map<String, List<File>> fileParams,
            BaseCallback callback) {
        requestUpload(url, params, null, ServiceNames.dataCollectName, fileParams, callback);
    }

    /**
     * Same flow as requestUpload, but the file lists are grouped one level deeper, under an outer
     * key and then an inner key.
     */
    protected void requestUploadNested(String url, Map<String, Object> params, Object tag,
            String type, Map<String, Map<String, List<File>>> fileParams, BaseCallback callback) {
        OkHttpManager manager = OkHttpManager.getInstance();
        manager.uploadNestedFiles(url, params, fileParams, tag, type, new DisposeHandler(
                new ModelDisposeListener(callback, url, type)));
    }

    public void uploadNestedFiles(String url, Map<String, Object> params,
            Map<String, Map<String, List<File>>> fileParams, BaseCallback callback) {
        requestUploadNested(url, params, null, ServiceNames.safeApiName, fileParams, callback);
    }


    /**
     * Adapts DisposeHandler events to a BaseCallback. The callback may be null, in which case
     * replies are still parsed and logged but delivered nowhere.
     */
    private static class ModelDisposeListener implements DisposeListener {

        private BaseCallback callback;
        private String url;
        private String urlType;
        private boolean handled = false;

        public ModelDisposeListener(BaseCallback callback, String url, String type) {
            this.callback = callback;
            this.url = url;
            this.urlType = type;
        }

        /**
         * A JSONException from malformed text, or any exception thrown inside the callback's own
         * onSuccess, lands in this catch and is reported as onFailure(-1000, "Client Error!").
         */
        @Override
        public void onSuccess(String response) {
            try {
                if (ServiceNames.outNetName.equals(urlType)) {
                    parseNotPlatResponse(response);
                } else {
                    parsePlatResponse(response);
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onFailure(-1000, "Client Error!");
                }
                NtsLog.errorAll(TAG, "MyDisposeDataListener Exception", e.toString());
            }
        }

        /**
         * Passes the exception's code and message through unchanged, so BaseCallback alone decides
         * whether that code shows a toast.
         */
        @Override
        public void onFailure(OkHttpException okHttpException) {
            int errorCode = okHttpException.getErrorCode();
            NtsLog.errorAll(TAG, url, "fail:" + errorCode, okHttpException.getErrorMsg());
            if (callback != null) {
                callback.onFailure(errorCode, okHttpException.getErrorMsg());
            }
        }

        private void parsePlatResponse(String responseData) throws JSONException {
            JSONObject responseOb = new JSONObject(responseData);
            // optInt returns 0 when "code" is missing or not numeric, so a body without a code
            // takes the success branch.
            int code = responseOb.optInt("code");
            if (OkHttpManager.getInstance().isLoggable(url)) {
                NtsLog.infoAll(TAG, "PlatResponse " + url, "code:" + code);
            }
            if (code == 0) {  // 服务器正常返回
                // The reply for this one path is kept out of the debug log.
                if (!Objects.equals(url, "uout/info/get/agreement")) {
                    NtsLog.debugAll(TAG, "PlatResponse onSuccess: ", responseData);
                }
                // When "result" exists the callback gets only that object; if it is not a JSON
                // object, getJSONObject throws and onSuccess reports -1000. Without "result" the
                // whole envelope is passed on.
                if (responseOb.has("result")) {
                    responseOb = responseOb.getJSONObject("result");
                }
                if (callback != null) {
                    callback.onSuccess(responseOb);
                }
            } else {
                NtsLog.debugAll(TAG, url, "PlatResponse | fail", responseData);
                if (callback != null) {
                    // The server's own code becomes the failure code and its "reason" text the
                    // message.
                    callback.onFailure(code, JsonUtils.optString(responseOb, "reason"));
                }
            }
        }

        private void parseNotPlatResponse(String responseData) throws JSONException {
            JSONObject responseOb;
            // TextUtils.isEmpty covers both null and "", which are reported as -400 without
            // parsing.
            if (TextUtils.isEmpty(responseData)) {
                NtsLog.errorAll(TAG, "not plat response | fail.");
                if (callback != null) {
                    callback.onFailure(-400, "The response data is empty!");
                }
                return;
            }
            if (OkHttpManager.getInstance().isLoggable(url)) {
                NtsLog.infoAll(TAG, "not plat response | succ.");
                NtsLog.debugAll(TAG, "parseNotPlatResponse: ", responseData);
            }
            if (JsonUtils.isJsonLike(responseData)) {
                // Keeps the text from the first '{' through the last '}': cb({"a":1}) becomes
                // {"a":1}.
                responseData = responseData.substring(responseData.indexOf("{"),
                        responseData.lastIndexOf("}") + 1);
                responseOb = new JSONObject(responseData);
            } else {
                // Text that does not look like JSON is wrapped as {"ip": <text>} so the callback
                // still receives a JSONObject.
                responseOb = new JSONObject();
                responseOb.put("ip", responseData);
            }

            if (callback != null) {
                callback.onSuccess(responseOb);
            }
        }

    }
}
