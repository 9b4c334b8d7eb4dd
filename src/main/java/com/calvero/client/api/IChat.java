/*
 * Voice chat contract covering a voice room, speaker and microphone volume, and the recording and
 * playback of voice files. Most calls report an int status instead of throwing. Results that
 * arrive later reach the game through the chat action and record callbacks. A permission callback
 * carries the outcome of permission requests.
 */
package com.calvero.client.api;

import android.app.Activity;
import android.content.Context;

import com.calvero.client.api.callback.ChatActionCallback;
import com.calvero.client.api.callback.ChatAudioRecordCallback;
import com.calvero.client.api.callback.RequestPermissionCallback;
import com.calvero.client.api.entity.RecordInfo;

/**
 * Voice chat service, loaded by name from the config's chat type. The int methods return 200 on
 * success.
 */
public interface IChat extends IActivityLifeCycle {

    void unInit();

    void reportRoleInfo(Context context, String roleInfo);

    void setChatActionCallback(ChatActionCallback chatActionCallback);

    void setRequestPermissionCallback(RequestPermissionCallback requestPermissionCallback);

    boolean isRoomEntered();

    int setVoiceSpeakerVolume(int volume);

    int getVoiceSpeakerVolume();

    int setVoiceMicrophoneVolume(int volume);

    int getVoiceMicrophoneVolume();

    int enterVoiceRoom(String roomName);

    /**
     * Takes any number of strings, including none.
     */
    int exitVoiceRoom(String... reasons);

    int enableSpeaker(boolean enableSpeaker);

    int enableMicrophone(boolean enableMicrophone);

    int stopPlayFile();

    int playRecordFile(String filePath);

    /**
     * Two recording forms: one keyed by a file id, with optional translation, and one that writes
     * to a file path with a speech language and an activity.
     */
    int startRecordVoice(boolean useTranslate, String fileId, ChatAudioRecordCallback chatAudioRecordCallback);

    int startRecordVoice(Activity activity, String filePath, String speechLanguage, ChatAudioRecordCallback chatAudioRecordCallback);

    int stopRecordVoice(RecordInfo recordInfo);

    int cancelRecording();

    int addAudioBlackList(String blackArray);

    int removeAudioBlackList(String blackArray);
}
