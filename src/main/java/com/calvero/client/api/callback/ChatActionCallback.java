package com.calvero.client.api.callback;

import com.calvero.client.api.entity.ChatActionType;

public interface ChatActionCallback {

    /**
     * Reports a chat action change, given as a ChatActionType, for the user openId.
     */
    void onChatActionChange(ChatActionType type, String openId);

    /** 角色使用语音对讲的音量回调
     * @param roleId 角色Id
     * @param openId 用户Id
     * @param percent 音量百分比
     * @param volumeType 音量类型
     */
    void onRoleVolumeChanged(String roleId, String openId, int percent, int volumeType);

}
