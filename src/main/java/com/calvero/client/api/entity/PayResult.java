/*
 * Holds the outcome of a payment: an int status code, a message, the game's order number, a trade
 * number, and a channel's own code and message. One constructor sets the first three values and
 * the other sets all six, and toJson writes them into a flat JSON object through the private
 * addField helper.
 */
package com.calvero.client.api.entity;

import android.text.TextUtils;

import org.json.JSONObject;

public class PayResult {
	private int code;
	private String msg;
	private String gameTradeNo;

	private String tradeNo;
	private String channelCode;
	private String channelMsg;
	
	public PayResult(int code, String msg, String gameTradeNo) {
		super();
		this.code = code;
		this.msg = msg;
		this.gameTradeNo = gameTradeNo;
	}

	public PayResult(int code, String msg, String gameTradeNo, String tradeNo,
					String channelCode, String channelMsg) {
		super();
		this.code = code;
		this.msg = msg;
		this.gameTradeNo = gameTradeNo;
		this.tradeNo = tradeNo;
		this.channelCode = channelCode;
		this.channelMsg = channelMsg;
	}

	private void addField(StringBuilder sb, String key, String value) {
		// Non-empty values go through JSONObject.quote, which adds the surrounding quotes and
		// escapes characters such as quotes and backslashes inside the value; null or empty values
		// become "". Each entry ends with a comma that toJson trims afterwards.
		if (!TextUtils.isEmpty(value)) {
			sb.append("\"" + key + "\"").append(":").append(JSONObject.quote(value)).append(",");
		} else {
			sb.append("\"" + key + "\"").append(":").append("\"" + "" + "\"").append(",");
		}
	}
	
	public String getChannelId() {
		// getChannelId and setChannelId read and write channelCode, which toJson emits under the
		// key channelCode.
		return channelCode;
	}

	public String getChannelMsg() {
		return channelMsg;
	}

	public int getCode() {
		return code;
	}

	public String getGameTradeNo() {
		return gameTradeNo;
	}

	public String getMsg() {
		return msg;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setChannelId(String channelCode) {
		this.channelCode = channelCode;
	}

	public void setChannelMsg(String channelMsg) {
		this.channelMsg = channelMsg;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setGameTradeNo(String gameTradeNo) {
		this.gameTradeNo = gameTradeNo;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	/**
	 * Builds the result as a JSON string; every field is written as a string,
	 * empty when not set:
	 * <pre>{
	 *     code - 状态码
	 *     msg - 描述
	 *     gameTradeNo - CP订单号
	 *     tradeNo - NT订单号
	 *     channelCode - 渠道返回码
	 *     channelMsg - 渠道返回描述
	 * }</pre>
	 */
	public String toJson() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");

		// The code is turned into text first, so it is never empty and is always quoted: code 0
		// gives "code":"0".
		addField(sb, "code", String.valueOf(getCode()));
		addField(sb, "msg", getMsg());
		addField(sb, "gameTradeNo", getGameTradeNo());
		addField(sb, "tradeNo", getTradeNo());
		addField(sb, "channelCode", getChannelId());
		addField(sb, "channelMsg", getChannelMsg());

		// Six entries were appended, so the buffer ends with a comma here, and deleting the last
		// character removes it before the closing brace.
		if (sb.length() > 1) {
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("}");
		return sb.toString();
	}

}
