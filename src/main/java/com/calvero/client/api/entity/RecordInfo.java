/*
 * Describes one recording: a target path and a recorded path, converted text, a duration, start
 * and end times, and whether translation is enabled. The static buildJson reads an instance from a
 * JSON string and parseJson writes one out under the same seven keys, so text written by one is
 * read back by the other. Both catch every exception and report failure through their return value
 * instead of throwing.
 */
package com.calvero.client.api.entity;

import android.text.TextUtils;

import com.calvero.client.api.utils.JSONUtils;

import org.json.JSONObject;

public class RecordInfo {

    private String targetPath;
    private String convertText;
    private long duration;
    private long startTime;
    private long endTime;

    private String recordedPath;
    private boolean translateEnable;


    // Reads a RecordInfo from its JSON form; null on empty or invalid input.
    public static RecordInfo buildJson(String jsonStr) {
        // TextUtils.isEmpty covers both null and "", and either one returns null without any
        // parsing.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        RecordInfo recordInfo = new RecordInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // recordedPath is read back here too, so it survives a round trip through parseJson
            // and this method.
            recordInfo.setTargetPath(JSONUtils.getString(jsonObject, "targetPath"));
            recordInfo.setRecordedPath(JSONUtils.getString(jsonObject, "recordedPath"));
            recordInfo.setConvertText(JSONUtils.getString(jsonObject, "convertText"));
            recordInfo.setDuration(JSONUtils.getLong(jsonObject, "duration"));
            recordInfo.setEndTime(JSONUtils.getLong(jsonObject, "endTime"));
            recordInfo.setStartTime(JSONUtils.getLong(jsonObject, "startTime"));
            recordInfo.setTranslateEnable(JSONUtils.getBoolean(jsonObject, "translateEnable"));
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the result means any failure, from malformed JSON to a bad field value,
            // yields null rather than a partly filled record.
            recordInfo = null;
        }
        return recordInfo;
    }

    // Writes a RecordInfo to a JSON string; empty on null or failure.
    public static String parseJson(RecordInfo recordInfo) {
        if (recordInfo == null) {
            return "";
        }
        try {
            // Null strings are dropped from the output because org.json removes a key when it is
            // put with null, while the three long times and the boolean are always written.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("targetPath", recordInfo.getTargetPath());
            jsonObject.put("convertText", recordInfo.getConvertText());
            // duration, startTime and endTime go in as JSON numbers with no unit conversion, so a
            // duration of 1500 is written as 1500 and read back as 1500.
            jsonObject.put("duration", recordInfo.getDuration());
            jsonObject.put("startTime", recordInfo.getStartTime());
            jsonObject.put("endTime", recordInfo.getEndTime());
            jsonObject.put("recordedPath", recordInfo.getRecordedPath());
            jsonObject.put("translateEnable", recordInfo.isTranslateEnable());
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getConvertText() {
        return convertText;
    }

    public long getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getRecordedPath() {
        return recordedPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public boolean isTranslateEnable() {
        return translateEnable;
    }

    public void setConvertText(String convertText) {
        this.convertText = convertText;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setRecordedPath(String recordedPath) {
        this.recordedPath = recordedPath;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public void setTranslateEnable(boolean translateEnable) {
        this.translateEnable = translateEnable;
    }
}
