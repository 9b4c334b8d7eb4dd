/*
 * Carries one game role's account, server, zone and payment data, mostly as String fields.
 * parseJson fills them from a JSONObject through JSONUtils.getString, reading one key per field,
 * each spelled exactly like its field. The constructor starts every String at null and sumPay at
 * 0.0, parseJson overwrites all 21 fields, and toString prints them all for logging. Only sumPay
 * is converted, to a double, so it is the one key whose content can make parsing fail.
 */
package com.calvero.client.api.entity;

import com.calvero.client.api.utils.JSONUtils;

import org.json.JSONObject;

public class RoleInfo {

	private String uid;// 用户id
	private String roleId;// 角色ID
	private String roleKey;// 角色
	private String roleType;
	private String roleCreateTime;// 角色创建时间
	private String roleLevel;// 角色等级
	private String roleVipLevel;// 角色VIP等级
	private String serverId;// 角色所在服的ID
	private String zoneId;// 区ID
	private String roleName;
	private String serverName;
	private String zoneName;
	private String partyName;
	private String gender;// 性别
	private String balance;// 游戏币余额
	private String balanceTwo;// 游戏币余额二
	/**
	 * This is the only numeric field. Its JSON text goes through Double.parseDouble, so "128.50"
	 * gives 128.5, while levels and balances stay as the text received.
	 */
	private double sumPay;// 充值总额
	private String ageInGame;
	private String accountAgeInGame;
	private String roleFigure;// 角色半身像url
	private String ext;

	/**
	 * Each value is copied as JSONUtils.getString returns it, with no trimming, defaulting or
	 * validation added here. The order of the setter calls does not change the result, because
	 * each one writes a separate field.
	 */
	public static RoleInfo parseJson(JSONObject jsonObject) {
		RoleInfo roleInfo = new RoleInfo();
		roleInfo.setUid(JSONUtils.getString(jsonObject, "uid"));
		roleInfo.setRoleId(JSONUtils.getString(jsonObject, "roleId"));
		roleInfo.setRoleType(JSONUtils.getString(jsonObject, "roleType"));
		roleInfo.setRoleCreateTime(JSONUtils.getString(jsonObject,
				"roleCreateTime"));
		roleInfo.setRoleLevel(JSONUtils.getString(jsonObject, "roleLevel"));
		roleInfo.setRoleVipLevel(JSONUtils.getString(jsonObject, "roleVipLevel"));
		roleInfo.setServerId(JSONUtils.getString(jsonObject, "serverId"));
		roleInfo.setZoneId(JSONUtils.getString(jsonObject, "zoneId"));
		roleInfo.setRoleName(JSONUtils.getString(jsonObject, "roleName"));
		roleInfo.setServerName(JSONUtils.getString(jsonObject, "serverName"));
		roleInfo.setZoneName(JSONUtils.getString(jsonObject, "zoneName"));
		roleInfo.setPartyName(JSONUtils.getString(jsonObject, "partyName"));
		roleInfo.setGender(JSONUtils.getString(jsonObject, "gender"));
		roleInfo.setBalance(JSONUtils.getString(jsonObject, "balance"));
		roleInfo.setAgeInGame(JSONUtils.getString(jsonObject, "ageInGame"));
		roleInfo.setAccountAgeInGame(JSONUtils.getString(jsonObject,
				"accountAgeInGame"));
		roleInfo.setRoleFigure(JSONUtils.getString(jsonObject, "roleFigure"));
		roleInfo.setExt(JSONUtils.getString(jsonObject, "ext"));
		roleInfo.setBalanceTwo(JSONUtils.getString(jsonObject, "balanceTwo"));
		// If the string read for sumPay is null, Double.parseDouble throws NullPointerException,
		// and if it is not a number, such as "abc", it throws NumberFormatException. Either one
		// aborts parseJson, so callers get no RoleInfo and must catch the exception. Text like
		// "1e3" is accepted and gives 1000.0.
		roleInfo.setSumPay(Double.parseDouble(JSONUtils.getString(jsonObject,
				"sumPay")));
		roleInfo.setRoleKey(JSONUtils.getString(jsonObject, "roleKey"));
		return roleInfo;
	}

	/**
	 * Every String field except ageInGame and accountAgeInGame is set explicitly to null. Those
	 * two keep the Java default of null and sumPay keeps 0.0, so a fresh instance holds no
	 * non-null String.
	 */
	public RoleInfo() {
		super();
		this.uid = null;
		this.roleId = null;
		this.roleKey = null;
		this.roleType = null;
		this.roleCreateTime = null;
		this.roleLevel = null;
		this.roleVipLevel = null;
		this.serverId = null;
		this.zoneId = null;
		this.roleName = null;
		this.serverName = null;
		this.zoneName = null;
		this.partyName = null;
		this.gender = null;
		this.balance = null;
		this.balanceTwo = null;
		this.roleFigure = null;
		this.ext = null;
	}

	public String getAccountAgeInGame() {
		return accountAgeInGame;
	}

	public String getAgeInGame() {
		return ageInGame;
	}

	public String getBalance() {
		return balance;
	}

	public String getBalanceTwo() {
		return balanceTwo;
	}

	public String getExt() {
		return ext;
	}

	public String getGender() {
		return gender;
	}

	public String getPartyName() {
		return partyName;
	}

	public String getRoleCreateTime() {
		return roleCreateTime;
	}

	public String getRoleFigure() {
		return roleFigure;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleKey() {
		return roleKey;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleType() {
		return roleType;
	}

	public String getRoleVipLevel() {
		return roleVipLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	/**
	 * Returns 0.0 for an instance built with the constructor and never given a value, so 0.0
	 * cannot tell an unset field from a real zero total.
	 */
	public double getSumPay() {
		return sumPay;
	}

	public String getUid() {
		return uid;
	}

	public String getZoneId() {
		return zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setAccountAgeInGame(String accountAgeInGame) {
		this.accountAgeInGame = accountAgeInGame;
	}

	public void setAgeInGame(String ageInGame) {
		this.ageInGame = ageInGame;
	}

	/**
	 * Balance is kept as text, so any arithmetic on it needs the caller to parse it first, unlike
	 * sumPay.
	 */
	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setBalanceTwo(String balanceTwo) {
		this.balanceTwo = balanceTwo;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public void setRoleFigure(String roleFigure) {
		this.roleFigure = roleFigure;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleKey(String roleKey) {
		this.roleKey = roleKey;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public void setRoleVipLevel(String roleVipLevel) {
		this.roleVipLevel = roleVipLevel;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setSumPay(double sumPay) {
		this.sumPay = sumPay;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	@Override
	public String toString() {
		// Lists all 21 fields, with roleKey placed after roleFigure rather than in declaration
		// order. Null fields print as the word null.
		return "RoleInfo [uid=" + uid + ", roleId=" + roleId + ", roleType="
				+ roleType + ", roleCreateTime=" + roleCreateTime
				+ ", roleLevel=" + roleLevel + ", roleVipLevel=" + roleVipLevel
				+ ", serverId=" + serverId + ", zoneId=" + zoneId
				+ ", roleName=" + roleName + ", serverName=" + serverName
				+ ", zoneName=" + zoneName + ", partyName=" + partyName
				+ ", gender=" + gender + ", balance=" + balance
				+ ", balanceTwo=" + balanceTwo + ", sumPay=" + sumPay
				+ ", ageInGame=" + ageInGame + ", accountAgeInGame="
				+ accountAgeInGame + ", roleFigure=" + roleFigure + ", roleKey="
				+ roleKey + ", ext=" + ext + "]";
	}

}
