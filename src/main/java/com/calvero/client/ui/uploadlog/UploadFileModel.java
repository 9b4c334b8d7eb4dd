/*
 * Sends log-upload requests through BaseModel's get, post and uploadNestedFiles. notifyLogUpload
 * asks the server for a pending log event for this device, builds the matching file map through
 * UploadLogUtil, reports expected file counts with sendExpectedUploadNumber, and hands the files
 * to UploadLogManager. uploadFeedbackLogs sends files tied to a question, together with signed
 * user, device and page parameters, while uploadLogs posts a parameter map the caller has already
 * built. The static flags UploadLogUtil.uploading, LogFileUtils.uploading and
 * UploadLogManager.throttleEnabled are shared state that these callbacks reset when a request
 * ends.
 */
package com.calvero.client.ui.uploadlog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.config.ErrorCode;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.core.entity.NotifiedLogEvent;
import com.calvero.client.ui.web.PlatWebActivity;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.okhttp.BaseModel;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LogFileUtils;
import com.calvero.common.utils.NtsLog;
import com.calvero.common.utils.RsaSignUtils;
import com.calvero.common.utils.UrlUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.common.ParamBuilder;
import app.common.SwitchParser;
import app.platform.AuthTokenStore;

public class UploadFileModel extends BaseModel {
    private static final String TAG = "[UploadFileModel]";

    private static String MESSAGES_LOGGER_PATH = "uout/other/upload/faq/messagesLogger";
    private static String UPLOAD_LOG_PATH = "uout/other/upload/log";
    private static String NOTIFIED_EVENT_PATH = "uout/other/get/user/log/upload/to/be/notified/event";
    private static String EXPECTED_NUMBER_PATH = "uout/other/set/user/log/upload/event/expected/number";
    private static String AREA_ID_KEY = "areaId";
    private static String ZONE_ID_KEY = "zoneId";

    /**
     * Posts the number of files the client intends to upload for an event, signed with an encoded
     * signature. No callback is passed, so the server's reply is ignored.
     */
    private void sendExpectedUploadNumber(String eventId, Integer numer) {
        if (TextUtils.isEmpty(eventId)) {
            NtsLog.errorAll(TAG, "eventId is empty!");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        ParamBuilder.putIfNotEmpty(params, "id", eventId);
        ParamBuilder.putIfNotEmpty(params, "expectedUploadNumber", String.valueOf(numer));

        ParamBuilder.addEncodedSign(params);

        post(EXPECTED_NUMBER_PATH, params, null);
    }

    /**
     * An empty deviceId returns before the flag is touched. Otherwise UploadLogUtil.uploading is
     * set before the request, and each callback exit that does not hand files on clears it again:
     * a failure, a null file map, a non-positive event id, or an empty map. When files exist, the
     * flag stays set for the upload that follows.
     */
    public void notifyLogUpload(final Context context, final String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            NtsLog.errorAll(TAG, "deviceId is empty!");
            return;
        }
        UploadLogUtil.uploading = true;
        Map<String, Object> params = new HashMap<>();
        ParamBuilder.putIfNotEmpty(params, "appId", PlatInfo.getAppId());
        ParamBuilder.putIfNotEmpty(params, "deviceId", deviceId);
        ParamBuilder.addSign(params);
        get(NOTIFIED_EVENT_PATH, params, new BaseCallback(context, false) {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                UploadLogUtil.uploading = false;
            }

            @Override
            protected void onSuccess(JSONObject data) {
                NotifiedLogEvent notifiedLogEvent = SwitchParser.parseLogEvent(data);
                Map<String, List<File>> map = UploadLogUtil.buildEventUploadMap(context, notifiedLogEvent);

                if (map != null) {
                    // The event counts only when its id is above zero; for example, an id of 0 or
                    // -1 ends the flow and clears the flag.
                    int tempEventId = notifiedLogEvent.getEventId();
                    if (tempEventId > 0) {
                        String eventId = String.valueOf(tempEventId);
                        int number = map.size();
                        NtsLog.infoAll(TAG, "log event succ:" + number);
                        // An empty map still reports 0 to the server so the event is acknowledged,
                        // and no upload starts.
                        if (number == 0) {
                            sendExpectedUploadNumber(eventId, number);
                            UploadLogUtil.uploading = false;
                            return;
                        }

                        // One expected-number post goes out per non-null map entry, each with that
                        // entry's file count. For example, entries holding 3 and 2 files post 3
                        // and then 2 for the same event id, in the map's iteration order.
                        Iterator iterator = map.keySet().iterator();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            List<File> files = map.get(key);
                            if (files != null) {
                                NtsLog.infoAll(TAG, "file size:" + files.size());
                                sendExpectedUploadNumber(eventId, files.size());
                            }
                        }
                        UploadLogManager uploadLogManager = new UploadLogManager();
                        uploadLogManager.uploadEventLogs(context, eventId, map);
                    } else {
                        UploadLogUtil.uploading = false;
                    }
                } else {
                    UploadLogUtil.uploading = false;
                }
            }
        });
    }


    /**
     * A null map returns without touching LogFileUtils.uploading. All parameters are merged before
     * signing, so the signature also covers the custom page parameters. The sign is computed on
     * the map before the sign key exists, then URL-encoded and added.
     */
    public void uploadFeedbackLogs(Activity context, String questionId, String questionMessagesId, Map<String, List<File>> logFilesMap) {
        if (logFilesMap == null) {
            NtsLog.warnAll(TAG, "There is no log to upload.");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("questionId", questionId);
        params.put("questionMessagesId", questionMessagesId);
        params.put("uid", AuthTokenStore.getUid());
        params.put("accessToken", AuthTokenStore.getAccessToken());
        ParamBuilder.addDeviceParams(params);
        ParamBuilder.addChannelParams(params);

        // Only a PlatWebActivity supplies custom parameters, parsed from its JSON. Because they
        // are added with putAll, they overwrite base keys of the same name, such as uid.
        if (context instanceof PlatWebActivity) {
            Map<String, Object> customParams = JsonUtils.jsonToMap(((PlatWebActivity) context).getCustomParams());
            if (customParams != null) {
                params.putAll(customParams);

                // A custom zoneId is renamed to areaId when no areaId is present, so {zoneId: 7}
                // is sent as {areaId: 7}. If areaId already exists, zoneId is kept unchanged.
                if (!params.containsKey(AREA_ID_KEY) && params.containsKey(ZONE_ID_KEY)) {
                    params.put(AREA_ID_KEY, customParams.get(ZONE_ID_KEY));
                    params.remove(ZONE_ID_KEY);
                }
            }
        }

        String sign = RsaSignUtils.sign(params);
        String encodedSign = UrlUtils.urlEncode(sign);
        params.put("sign", encodedSign);

        Map<String, Map<String, List<File>>> logMap = new HashMap<>();
        logMap.put("logFiles", logFilesMap);

        uploadNestedFiles(MESSAGES_LOGGER_PATH, params, logMap, new BaseCallback(context) {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LogFileUtils.uploading = false;
                NtsLog.errorAll(TAG, "upload result onFailure.");
            }

            @Override
            protected void onSuccess(JSONObject data) {
                LogFileUtils.uploading = false;
                NtsLog.infoAll(TAG, "upload result onSuccess.");
            }
        });
    }

    /**
     * A separate BaseModel instance sends the upload, and params go out as supplied, with no
     * signing here. Both outcomes clear LogFileUtils.uploading and UploadLogUtil.uploading. A
     * failure also sets UploadLogManager.throttleEnabled to false, so the next uploadLog call
     * skips the five-minute wait, and it reports code 3003 with false; success reports SUCCESS
     * with true.
     */
    public void uploadLogs(final Context context, Map<String, Object> params, Map<String, List<File>> logFilesMap, final GenericCallBack callBack) {
        Map<String, Map<String, List<File>>> logMap = new HashMap<>();
        logMap.put("logFiles", logFilesMap);
        BaseModel baseModel = new BaseModel();
        baseModel.uploadNestedFiles(UPLOAD_LOG_PATH, params, logMap, new BaseCallback(context) {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LogFileUtils.uploading = false;
                UploadLogManager.throttleEnabled = false;
                NtsLog.errorAll(TAG, "Upload error,code is " + errorCode);
                if (callBack != null) {
                    callBack.onGenericCallBack(3003, "", false);
                }

                if (UploadLogUtil.uploading) {
                    UploadLogUtil.uploading = false;
                }
            }

            @Override
            protected void onSuccess(JSONObject data) {
                LogFileUtils.uploading = false;
                NtsLog.infoAll(TAG, "upload successfully.");
                if (callBack != null) {
                    callBack.onGenericCallBack(ErrorCode.SUCCESS, "", true);
                }

                if (UploadLogUtil.uploading) {
                    UploadLogUtil.uploading = false;
                }
            }
        });
    }
}
