/*
 * Sends diagnostic data to the backend. uploadLogFiles posts every file from the report
 * subdirectory under the key "files", together with device parameters and an encoded sign.
 * sendQuestionMessageIds reports an FAQ question's message id with an RSA signature. The log
 * upload's result goes to the caller's BaseCallback, while the FAQ request does nothing in
 * onSuccess.
 */
package com.calvero.client.nettool.Util;

import android.content.Context;
import android.text.TextUtils;

import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.okhttp.BaseModel;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.NtsLog;
import com.calvero.common.utils.RsaSignUtils;

import app.common.ParamBuilder;
import storage.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UploadUtil {
    private final static String TAG = "[UploadUtil]";

    private static String UPLOAD_URL = "api/log/upload";
    private static String FAQ_UPLOAD_URL = "uout/other/upload/faq/clientMessagesLogger";

    public static void uploadLogFiles(Context context, BaseCallback baseCallback) {
        List<File> list = FileUtils.listSubDirFiles(context, ReportFileUtil.reportDir);
        // An empty or missing listing is reported as failure code 3003 without any request, and
        // only when a callback was given.
        if (null == list || list.size() == 0) {
            NtsLog.errorAll(TAG, "file list is null.");
            if (baseCallback != null) {
                baseCallback.onFailure(3003, "file is empty.");
            }
            return;
        }
        HashMap<String, Object> paramsMap = new HashMap<>();
        ParamBuilder.addDeviceParams(paramsMap);
        // addEncodedSign runs after addDeviceParams, so the map already holds the device fields
        // when the sign is added.
        ParamBuilder.addEncodedSign(paramsMap);

        Map<String, List<File>> fileList = new HashMap<>();
        fileList.put("files", list);
        new BaseModel().uploadFilesSecondary(UPLOAD_URL, paramsMap, fileList, baseCallback);
    }

    /**
     * faq上传messageId
     */
    public static void sendQuestionMessageIds(String questionId, String questionMessageId) {
        Map<String, Object> params = new HashMap<>();
        // Both ids must be non-empty; otherwise nothing is sent and no error is reported.
        if (!TextUtils.isEmpty(questionId) && !TextUtils.isEmpty(questionMessageId)) {
            ParamBuilder.addChannelParams(params);
            ParamBuilder.addDeviceParams(params);
            params.put("questionId", questionId);
            params.put("questionMessagesId", questionMessageId);
            // The signature is computed over every parameter gathered so far and only then stored
            // as "sign", so it does not cover itself.
            String sign = RsaSignUtils.sign(params);

            params.put("sign", sign);

            // Beyond BaseCallback's own handling, the response is not used.
            new BaseModel().get(FAQ_UPLOAD_URL, params, new BaseCallback(ApkUtils.getApplication().getApplicationContext(), false) {
                @Override
                protected void onSuccess(JSONObject jsonObject) {

                }
            });

        }
    }
}
