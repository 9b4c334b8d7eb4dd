/*
 * Each IChat call is mapped onto the shared voice engine and answered with an int status: 200 for
 * success, 1001 to 1004 for the failure kinds. The activity from onCreate is used by
 * enableMicrophone and by the fileId overload of startRecordVoice. The recording and
 * recordCallback fields link startRecordVoice to stopRecordVoice or cancelRecording.
 * permissionMethod links a permission request to onRequestPermissionsResult. enterVoiceRoom
 * returns NOT_READY while the engine has no open id, so reportRoleInfo must succeed first.
 * onDestroy cancels a pending recording and stops playback.
 */
package com.calvero.client.gme.inner;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvero.client.api.IChat;
import com.calvero.client.api.callback.ChatActionCallback;
import com.calvero.client.api.callback.ChatAudioRecordCallback;
import com.calvero.client.api.callback.RequestPermissionCallback;
import com.calvero.client.api.config.ParamKey;
import com.calvero.client.api.entity.ChatActionType;
import com.calvero.client.api.entity.RecordInfo;
import com.calvero.client.api.utils.PlatInfo;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.voice.VoiceEngine;

/**
 * The voice chat service (config ChatChannel=gme) over the voice engine: voice messages, rooms,
 * microphone and speaker. Rooms open once the game has reported its role, whose uniqueId (else
 * roleId) is the voice user id. Recording and the microphone need RECORD_AUDIO; without it the
 * service asks for it and reports the answer to the permission callback with the method's name.
 */
public class GmeChatService implements IChat {
    /**
     * Status codes returned by the int methods and passed to the record and permission callbacks;
     * OK also means a granted permission.
     */
    static final int OK = 200;
    static final int NOT_READY = 1001;
    static final int NOT_IN_ROOM = 1002;
    static final int NO_PERMISSION = 1003;
    static final int FAILED = 1004;
    /**
     * Request code for the RECORD_AUDIO request; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private static final int PERMISSION_REQUEST = 0x6d3;

    private final VoiceEngine engine = VoiceEngine.getInstance();
    /**
     * Set by onCreate and cleared by onDestroy only for the same activity; while it is null, both
     * recording by fileId and enabling the microphone fail.
     */
    private Activity activity;
    private ChatActionCallback chatActionCallback;
    private RequestPermissionCallback permissionCallback;
    /**
     * Overwritten by each request, so if two requests are pending the callback reports the later
     * method name for both answers.
     */
    private String permissionMethod;
    /**
     * Non-null only between a successful startRecordVoice and the next stop, cancel or unInit;
     * stop and cancel return FAILED while it is null.
     */
    private RecordInfo recording;
    private ChatAudioRecordCallback recordCallback;

    /**
     * Returns true at once when the permission is held; otherwise it starts an asynchronous
     * request and returns false, so the caller reports NO_PERMISSION and the game must retry after
     * the callback reports OK.
     */
    private boolean hasMicrophone(Activity activity, String method) {
        if (activity == null) {
            return false;
        }
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        permissionMethod = method;
        activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST);
        return false;
    }

    private void reportAction(ChatActionType type) {
        if (chatActionCallback != null) {
            chatActionCallback.onChatActionChange(type, engine.getOpenId());
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST || permissionCallback == null) {
            return;
        }
        // An empty grantResults (request dismissed) counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        permissionCallback.onRequestPermissionResult(granted ? OK : NO_PERMISSION, permissionMethod);
    }

    @Override
    public void unInit() {
        engine.uninit();
        // Dropping the recording makes a later stopRecordVoice return FAILED without calling the
        // record callback.
        recording = null;
    }

    @Override
    public void reportRoleInfo(Context context, String roleInfo) {
        try {
            JSONObject role = new JSONObject(roleInfo);
            // optString gives "" for a missing key, so the role falls back to roleId;
            // {"roleId":"42"} initialises the engine with open id "42".
            String openId = role.optString("uniqueId");
            if (TextUtils.isEmpty(openId)) {
                openId = role.optString("roleId");
            }
            // With both ids empty the engine is not initialised.
            if (!TextUtils.isEmpty(openId)) {
                engine.init(PlatInfo.getValue(ParamKey.CONFIG_KEY_GME_APP_ID), openId);
            }
        } catch (JSONException e) {
            // no role, no voice user
        }
    }

    @Override
    public void setChatActionCallback(ChatActionCallback chatActionCallback) {
        this.chatActionCallback = chatActionCallback;
    }

    @Override
    public void setRequestPermissionCallback(RequestPermissionCallback requestPermissionCallback) {
        this.permissionCallback = requestPermissionCallback;
    }

    @Override
    public boolean isRoomEntered() {
        // Room state is read from the engine each time rather than kept here.
        return engine.getRoom() != null;
    }

    @Override
    public int setVoiceSpeakerVolume(int volume) {
        // The volume is passed through unchecked, and the result is always OK.
        engine.setSpeakerVolume(volume);
        return OK;
    }

    @Override
    public int getVoiceSpeakerVolume() {
        return engine.getSpeakerVolume();
    }

    @Override
    public int setVoiceMicrophoneVolume(int volume) {
        engine.setMicrophoneVolume(volume);
        return OK;
    }

    @Override
    public int getVoiceMicrophoneVolume() {
        return engine.getMicrophoneVolume();
    }

    @Override
    public int enterVoiceRoom(String roomName) {
        if (engine.getOpenId() == null || TextUtils.isEmpty(roomName)) {
            return NOT_READY;
        }
        engine.enterRoom(roomName);
        // The action callback runs after the engine call and carries the engine's open id.
        reportAction(ChatActionType.ENTER_ROOM);
        return OK;
    }

    @Override
    public int exitVoiceRoom(String... reasons) {
        if (!isRoomEntered()) {
            return NOT_IN_ROOM;
        }
        engine.exitRoom();
        reportAction(ChatActionType.EXIT_ROOM);
        return OK;
    }

    @Override
    public int enableSpeaker(boolean enableSpeaker) {
        if (!isRoomEntered()) {
            return NOT_IN_ROOM;
        }
        engine.enableSpeaker(enableSpeaker);
        return OK;
    }

    @Override
    public int enableMicrophone(boolean enableMicrophone) {
        if (!isRoomEntered()) {
            return NOT_IN_ROOM;
        }
        // Only enabling needs the permission; disabling the microphone never asks for it.
        if (enableMicrophone && !hasMicrophone(activity, "enableMicrophone")) {
            return NO_PERMISSION;
        }
        engine.enableMicrophone(enableMicrophone);
        return OK;
    }

    @Override
    public int stopPlayFile() {
        engine.stopPlaying();
        return OK;
    }

    @Override
    public int playRecordFile(String filePath) {
        // Engine failures become FAILED instead of reaching the game as exceptions.
        try {
            engine.play(filePath);
            return OK;
        } catch (IOException | RuntimeException e) {
            return FAILED;
        }
    }

    @Override
    public int startRecordVoice(boolean useTranslate, String fileId, ChatAudioRecordCallback chatAudioRecordCallback) {
        if (activity == null) {
            return NOT_READY;
        }
        // The file lands in the activity's cache dir; fileId "abc" gives <cacheDir>/abc.m4a.
        String path = new File(activity.getCacheDir(), fileId + ".m4a").getAbsolutePath();
        return startRecordVoice(activity, path, "", chatAudioRecordCallback);
    }

    /**
     * The voice goes to filePath; no speech-to-text here, so the converted text is empty.
     */
    @Override
    public int startRecordVoice(Activity activity, String filePath, String speechLanguage, ChatAudioRecordCallback chatAudioRecordCallback) {
        if (TextUtils.isEmpty(filePath)) {
            return FAILED;
        }
        // Checks the activity passed in, not the field, so this overload works before onCreate
        // when given an activity.
        if (!hasMicrophone(activity, "startRecordVoice")) {
            return NO_PERMISSION;
        }
        try {
            // If the engine fails here, any earlier recording state is left untouched.
            engine.startRecording(filePath);
        } catch (IOException | RuntimeException e) {
            return FAILED;
        }
        // State is set only after the engine has started, so a failed start leaves nothing for
        // stop or cancel to act on.
        recording = new RecordInfo();
        recording.setTargetPath(filePath);
        recording.setStartTime(System.currentTimeMillis());
        recordCallback = chatAudioRecordCallback;
        return OK;
    }

    @Override
    public int stopRecordVoice(RecordInfo recordInfo) {
        RecordInfo info = recording;
        if (info == null) {
            return FAILED;
        }
        // Cleared before stopping the engine so a second stop returns FAILED instead of finishing
        // twice.
        recording = null;
        // A negative duration is the engine's failure signal.
        long duration = engine.stopRecording();
        info.setEndTime(System.currentTimeMillis());
        if (recordCallback != null) {
            if (duration < 0) {
                recordCallback.onRecordFinish(FAILED, "recording failed", info);
            } else {
                info.setDuration(duration);
                // The recorded path is the requested target path; the converted text stays empty.
                info.setRecordedPath(info.getTargetPath());
                info.setConvertText("");
                recordCallback.onRecordFinish(OK, "", info);
            }
        }
        // The return value matches the code given to the callback; with no callback only this
        // value reports the outcome.
        return duration < 0 ? FAILED : OK;
    }

    @Override
    public int cancelRecording() {
        if (recording == null) {
            return FAILED;
        }
        recording = null;
        // Cancelling does not call the record callback.
        engine.cancelRecording();
        return OK;
    }

    /**
     * @param blackArray the voice user ids as a JSON array
     */
    private int block(String blackArray, boolean block) {
        if (blackArray == null) {
            return FAILED;
        }
        try {
            // For example, ["u1","u2"] blocks or unblocks u1 and then u2; a JSONException part way
            // leaves the ids before it already changed.
            JSONArray ids = new JSONArray(blackArray);
            for (int i = 0; i < ids.length(); i++) {
                engine.block(ids.getString(i), block);
            }
            return OK;
        } catch (JSONException e) {
            return FAILED;
        }
    }

    @Override
    public int addAudioBlackList(String blackArray) {
        return block(blackArray, true);
    }

    @Override
    public int removeAudioBlackList(String blackArray) {
        return block(blackArray, false);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    @Override
    public void onDestroy(Activity activity) {
        // A newer activity created before the old one is destroyed keeps its reference.
        if (this.activity == activity) {
            this.activity = null;
        }
        if (recording != null) {
            cancelRecording();
        }
        // Playback stops when any activity is destroyed, not only the stored one.
        engine.stopPlaying();
    }
}
