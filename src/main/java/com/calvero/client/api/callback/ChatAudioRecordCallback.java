package com.calvero.client.api.callback;

import com.calvero.client.api.entity.RecordInfo;

/**
 * Single-method interface, so it can be implemented with a lambda.
 */
public interface ChatAudioRecordCallback {
    /** 语音录制结束
     * @param code 错误码
     * @param audioTxt 录制音频的文字
     * @param info 录制的信息
    */
    void onRecordFinish(int code, String audioTxt, RecordInfo info);
}
