/*
 * Carries the fields of one local push notification: title and content, a url, an activity or
 * intent, a rawPath, date, hour and minute strings, numeric type, style and action codes, and a
 * map of custom content. There is no logic here; each accessor reads or writes one field, so the
 * code that builds or shows the notification gives these values their meaning.
 */
package com.calvero.client.api.entity;

import java.util.HashMap;

/**
 * 本地推送消息
 */
public class LocalPushMessage {

	/**
	 * type and actionType start at 1 rather than Java's default 0, so an instance whose setters
	 * were never called reports 1 for both, while buildId and styleId report 0.
	 */
	private int type = 1;
	/* 标题 */
	private String title;
	/* 内容 */
	private String content;
	private String url;
	private String activity;
	private String rawPath;
	/**
	 * date, min and hour are separate strings with no parsing or range check, so any text a caller
	 * sets comes back unchanged.
	 */
	private String date;
	private String min;
	private String hour;
	private int buildId = 0;
	private int styleId = 0;
	private int actionType = 1;
	private String intent;
	/* 推送消息的自定义内容 */
	private HashMap<String, Object> customContent;

	public int getActionType() {
		return actionType;
	}

	public String getActivity() {
		return activity;
	}

	public int getBuildId() {
		return buildId;
	}

	public String getContent() {
		return content;
	}

	public HashMap<String, Object> getCustomContent() {
		return customContent;
	}

	public String getDate() {
		return date;
	}

	public String getHour() {
		return hour;
	}

	public String getIntent() {
		return intent;
	}

	public String getMin() {
		return min;
	}

	public String getRawPath() {
		return rawPath;
	}

	public int getStyleId() {
		return styleId;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public void setBuildId(int buildId) {
		this.buildId = buildId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCustomContent(HashMap<String, Object> customContent) {
		// The map is stored by reference, so later changes the caller makes to it show up in this
		// message.
		this.customContent = customContent;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public void setIntent(String intent) {
		this.intent = intent;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public void setRawPath(String rawPath) {
		this.rawPath = rawPath;
	}

	public void setStyleId(int styleId) {
		this.styleId = styleId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
