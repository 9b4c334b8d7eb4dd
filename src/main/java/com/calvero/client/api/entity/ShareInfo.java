/*
 * Describes one share request: who shares (uid, roleId), to which channel, and what is shared. The
 * content is a link, title, caption and text, plus a picture and a video, each given as a URL
 * and/or a local path, together with a type and an ext string. parseJson fills all 13 fields from
 * a JSONObject using keys spelled like the fields, and the getters, setters and toString expose
 * them unchanged. Nothing here checks which of the URL or path variants is set.
 */
package com.calvero.client.api.entity;

import com.calvero.client.api.utils.JSONUtils;

import org.json.JSONObject;

public class ShareInfo {
	/**
	 * uid and roleId come from the same JSON as the content, and no code here checks that either
	 * is present.
	 */
	private String uid;
	private String roleId;
	/**
	 * 分享平台
	 */
	private String shareChannel;
	/**
	 * 分享链接
	 */
	private String shareLinkUrl;
	/**
	 * 分享标题
	 */
	private String shareTitle;
	/**
	 * 分享文字
	 */
	private String shareCaption;
	/**
	 * 分享内容
	 */
	private String shareContent;
	/**
	 * 分享图片路径
	 */
	private String sharePictureUrl;
	/**
	 * 分享图片本地路径
	 */
	private String sharePicturePath;
	/**
	 * 分享类型
	 */
	private String shareType;
	/**
	 * 扩展参数
	 */
	private String ext;
	/**
	 * 分享视频路径
	 */
	private String shareVideoUrl;
	/**
	 * 分享视频本地路径
	 */
	private String shareVideoPath;

	/**
	 * Each value passes through JSONUtils.getString untouched. Unlike RoleInfo.parseJson there is
	 * no numeric conversion here, so this method adds no failure of its own on a badly formed
	 * value.
	 */
	public static ShareInfo parseJson(JSONObject jsonObj) {
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.setUid(JSONUtils.getString(jsonObj, "uid"));
		shareInfo.setRoleId(JSONUtils.getString(jsonObj, "roleId"));
		shareInfo.setShareChannel(JSONUtils.getString(jsonObj, "shareChannel"));
		shareInfo.setShareLinkUrl(JSONUtils.getString(jsonObj, "shareLinkUrl"));
		shareInfo.setShareTitle(JSONUtils.getString(jsonObj, "shareTitle"));
		shareInfo.setShareCaption(JSONUtils.getString(jsonObj, "shareCaption"));
		shareInfo.setShareContent(JSONUtils.getString(jsonObj, "shareContent"));
		shareInfo.setSharePictureUrl(JSONUtils.getString(jsonObj,
				"sharePictureUrl"));
		shareInfo.setSharePicturePath(JSONUtils.getString(jsonObj,
				"sharePicturePath"));
		shareInfo.setShareType(JSONUtils.getString(jsonObj, "shareType"));
		// The video URL and local path are read independently, as the picture pair is, so both,
		// one or neither may end up set.
		shareInfo
				.setShareVideoUrl(JSONUtils.getString(jsonObj, "shareVideoUrl"));
		shareInfo.setShareVideoPath(JSONUtils.getString(jsonObj,
				"shareVideoPath"));
		// ext is read last, but its position does not change the result, because each setter
		// writes a separate field.
		shareInfo.setExt(JSONUtils.getString(jsonObj, "ext"));

		return shareInfo;
	}

	public String getExt() {
		return ext;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getShareCaption() {
		return shareCaption;
	}

	public String getShareChannel() {
		return shareChannel;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getShareLinkUrl() {
		return shareLinkUrl;
	}

	public String getSharePicturePath() {
		return sharePicturePath;
	}

	public String getSharePictureUrl() {
		return sharePictureUrl;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareType() {
		return shareType;
	}

	public String getShareVideoPath() {
		return shareVideoPath;
	}

	public String getShareVideoUrl() {
		return shareVideoUrl;
	}

	public String getUid() {
		return uid;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setShareCaption(String shareCaption) {
		this.shareCaption = shareCaption;
	}

	public void setShareChannel(String shareChannel) {
		this.shareChannel = shareChannel;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareLinkUrl(String shareLinkUrl) {
		this.shareLinkUrl = shareLinkUrl;
	}

	public void setSharePicturePath(String sharePicturePath) {
		this.sharePicturePath = sharePicturePath;
	}

	public void setSharePictureUrl(String sharePictureUrl) {
		this.sharePictureUrl = sharePictureUrl;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public void setShareVideoPath(String shareVideoPath) {
		this.shareVideoPath = shareVideoPath;
	}

	public void setShareVideoUrl(String shareVideoUrl) {
		this.shareVideoUrl = shareVideoUrl;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order, which puts ext before the two video fields.
		// Null values appear as null.
		return "ShareInfo [uid=" + uid + ", roleId=" + roleId
				+ ", shareChannel=" + shareChannel + ", shareLinkUrl="
				+ shareLinkUrl + ", shareTitle=" + shareTitle
				+ ", shareCaption=" + shareCaption + ", shareContent="
				+ shareContent + ", sharePictureUrl=" + sharePictureUrl
				+ ", sharePicturePath=" + sharePicturePath + ", shareType="
				+ shareType + ", ext=" + ext + ", shareVideoUrl="
				+ shareVideoUrl + ", shareVideoPath=" + shareVideoPath + "]";
	}

}
