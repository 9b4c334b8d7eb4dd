/*
 * Plain holder for the role data: setters store values as given, null included, and the fields
 * from roleCreateTime on have setters only. setRoleBalance and setBalanceLevelOne both write
 * roleBalance, so they overwrite each other and the later call wins. The second balance and sumPay
 * stay numbers. Analytics.role reads serverId and roleId.
 */
package com.ralsatec.bean;

/**
 * The game role the player is on. Every field is text, as the server takes it.
 */
public class RoleInfo {
    /**
     * Analytics.role logs this first, before roleId, as "server,role"; a null shows as "null"
     * there.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Written by setRoleBalance and setBalanceLevelOne alike; getRoleBalance returns whichever of
     * the two ran last.
     */
    private String roleBalance;
    private String roleLevel;
    private String vipLevel;
    private String partyName;
    private String roleExt;
    private String roleCreateTime;
    private String roleGender;
    private String partyId;
    private String rolePower;
    private String partyRoleId;
    private String partyRoleName;
    private String professionId;
    private String profession;
    private String friendList;
    /**
     * Kept as a long, unlike the first balance, which is turned into text.
     */
    private long balanceLevelTwo;
    /**
     * An int, so it reads 0 until set.
     */
    private int sumPay;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getRoleExt() {
        return roleExt;
    }

    /**
     * The dates, gender and other text fields from here on are stored without parsing or format
     * checks.
     */
    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public void setPartyRoleId(String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setFriendList(String friendList) {
        this.friendList = friendList;
    }

    /**
     * The first currency balance: the role balance the server takes.
     */
    public void setBalanceLevelOne(long balanceLevelOne) {
        // String.valueOf(1500L) stores "1500", and a negative value keeps its sign, as in "-3". A
        // later setRoleBalance("x") replaces it.
        this.roleBalance = String.valueOf(balanceLevelOne);
    }

    public void setBalanceLevelTwo(long balanceLevelTwo) {
        this.balanceLevelTwo = balanceLevelTwo;
    }

    public void setSumPay(int sumPay) {
        this.sumPay = sumPay;
    }
}
