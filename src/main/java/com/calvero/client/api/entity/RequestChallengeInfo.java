/*
 * Holds three strings (message, channel name and extra parameters) read from a JSONObject by
 * parseJson, which fills each field through its setter with JSONUtils.getString. The getters,
 * setters and toString then work on those same fields without any checks.
 */
package com.calvero.client.api.entity;

import com.calvero.client.api.utils.JSONUtils;

import org.json.JSONObject;

public class RequestChallengeInfo {
	private String message;
	private String channelName;
	private String extJsonParams;

	public static RequestChallengeInfo parseJson(JSONObject jsonObj) {
		RequestChallengeInfo info = new RequestChallengeInfo();
		info.setChannelName(JSONUtils.getString(jsonObj, "channelName"));
		info.setMessage(JSONUtils.getString(jsonObj, "message"));
		// extJsonParams is kept as a string and is not parsed further by this class.
		info.setExtJsonParams(JSONUtils.getString(jsonObj, "extJsonParams"));
		return info;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getExtJsonParams() {
		return extJsonParams;
	}

	public String getMessage() {
		return message;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setExtJsonParams(String extJsonParams) {
		this.extJsonParams = extJsonParams;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "RequestChallengeInfo [message=" + message + ", channelName="
				+ channelName + ", extJsonParams=" + extJsonParams + "]";
	}

}
