/*
 * Holds one achievement record: an achievement id, a channel name and an extra JSON payload kept
 * as a raw string, filled either by parseJson or through the setters.
 */
package com.calvero.client.api.entity;

import com.calvero.client.api.utils.JSONUtils;

import org.json.JSONObject;

public class AchivementInfo {

	private String achievementId;
	
	private String channelName;
	
	private String extJsonParams;

	public static AchivementInfo parseJson(JSONObject jsonObj) {
		AchivementInfo achivementInfo = new AchivementInfo();
		// Each of the three keys is copied straight into its field, bypassing the setters;
		// extJsonParams stays a string and is never parsed here.
		achivementInfo.channelName = JSONUtils.getString(jsonObj, "channelName");
		achivementInfo.achievementId = JSONUtils.getString(jsonObj, "achievementId");
		achivementInfo.extJsonParams = JSONUtils.getString(jsonObj, "extJsonParams");
		return achivementInfo;
	}
	
	public String getAchievementId() {
		return achievementId;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getExtJsonParams() {
		return extJsonParams;
	}

	public void setAchievementId(String achievementId) {
		this.achievementId = achievementId;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setExtJsonParams(String extJsonParams) {
		this.extJsonParams = extJsonParams;
	}

	@Override
	public String toString() {
		// Writes channelName before achievementId, so log lines list the channel first.
		return "AchivementInfo [channelName=" + channelName + ", achievementId=" + achievementId + ", extJsonParams="
				+ extJsonParams + "]";
	}
	
}
