/*
 * Carries one purchase: the product, its unit price, quantity and amounts, the game role and
 * server placing the order, the game's own order number and callback url, and order ids from the
 * platform and the channel. An instance is either filled field by field through the setters or
 * built at once by parseJson from a JSON object whose keys match the field names, and toString
 * renders every field. Nothing here computes or checks amounts: totalAmount and payAmount are
 * stored independently of productUnitPrice and productQuantity, so a unit price of 6.0 with
 * quantity 2 is not turned into a total of 12.0 by this class.
 */
package com.calvero.client.api.entity;

import com.calvero.client.api.utils.JSONUtils;

import org.json.JSONObject;

/**
 * <p>
 *  Params about pay
 * </p>
 */
public class PayInfo {

    // product ID
    private String productId;
    //product name
    private String productName;
    //product type
    private String productType;
    //product description
    private String productDesc;
    //product unit
    private String productUnit;
    //product unit price
    private double productUnitPrice;
    //product quantity
    private int productQuantity;
    //total amount
    private double totalAmount;
    //actual pay amount
    private double payAmount;
    //product currency name
    private String currencyName;
    //game role id
    private String roleId;
    //game role key
    private String roleKey;
    //game role name
    private String roleName;
    //game role level
    private String roleLevel;
    //game role VIP level
    private String roleVipLevel;
    //game server id
    private String serverId;
    //game server name
    private String serverName;
    //game area id
    private String zoneId;
    //user party name
    private String partyName;
    //user virtual currency balance
    private String virtualCurrencyBalance;
    //user custom info
    private String customInfo;
    //game trade id
    private String gameTradeNo;
    //game call back url
    private String gameCallbackUrl;
    //extra params
    private String additionalParams;
    //编号
    private String uid;
    //plat trade NO.
    private String platTradeNo;
    //channel trade NO.
    private String channelTradeNo;
    //channel product ID
    private String channelProductId;

    /**
     * The empty constructor leaves every String null and every number 0, which is the state
     * parseJson starts from and what a caller sees before any setter runs.
     */
    public PayInfo() {
    }

    /**
     * Reads each key named like its field from jsonObj and assigns it straight to the field
     * without going through the setters, then returns the object with no check that ids or amounts
     * are present. A field added to the class is not read from JSON until a matching line is added
     * here.
     */
    public static PayInfo parseJson(JSONObject jsonObj) {
        PayInfo payInfo = new PayInfo();
        payInfo.uid = JSONUtils.getString(jsonObj,"uid");
        payInfo.productId = JSONUtils.getString(jsonObj,"productId");
        payInfo.productName = JSONUtils.getString(jsonObj,"productName");
        payInfo.productType = JSONUtils.getString(jsonObj,"productType");
        payInfo.productDesc = JSONUtils.getString(jsonObj,"productDesc");
        payInfo.productUnit = JSONUtils.getString(jsonObj,"productUnit");
        payInfo.productUnitPrice = JSONUtils.getInt(jsonObj,"productUnitPrice");
        payInfo.productQuantity = JSONUtils.getInt(jsonObj,"productQuantity");
        payInfo.totalAmount = JSONUtils.getInt(jsonObj,"totalAmount");
        payInfo.payAmount = JSONUtils.getInt(jsonObj,"payAmount");
        payInfo.currencyName = JSONUtils.getString(jsonObj,"currencyName");
        payInfo.roleId = JSONUtils.getString(jsonObj,"roleId");
        payInfo.roleKey = JSONUtils.getString(jsonObj,"roleKey");
        payInfo.roleName = JSONUtils.getString(jsonObj,"roleName");
        payInfo.roleLevel = JSONUtils.getString(jsonObj,"roleLevel");
        payInfo.roleVipLevel = JSONUtils.getString(jsonObj,"roleVipLevel");
        payInfo.serverId = JSONUtils.getString(jsonObj,"serverId");
        payInfo.serverName = JSONUtils.getString(jsonObj,"serverName");
        payInfo.zoneId = JSONUtils.getString(jsonObj,"zoneId");
        payInfo.partyName = JSONUtils.getString(jsonObj,"partyName");
        payInfo.virtualCurrencyBalance = JSONUtils.getString(jsonObj,"virtualCurrencyBalance");
        // customInfo and additionalParams are kept as plain strings, and this class never parses
        // their contents, so any structure inside them is left for the caller to decode.
        payInfo.customInfo = JSONUtils.getString(jsonObj,"customInfo");
        payInfo.gameTradeNo = JSONUtils.getString(jsonObj,"gameTradeNo");
        payInfo.gameCallbackUrl = JSONUtils.getString(jsonObj,"gameCallbackUrl");
        payInfo.additionalParams = JSONUtils.getString(jsonObj,"additionalParams");
        // The platform and channel order ids are read from the same object as the game's
        // gameTradeNo, so one parsed instance can carry all three order numbers at once.
        payInfo.platTradeNo = JSONUtils.getString(jsonObj,"platTradeNo");
        payInfo.channelTradeNo = JSONUtils.getString(jsonObj,"channelTradeNo");
        payInfo.channelProductId = JSONUtils.getString(jsonObj,"channelProductId");
        return payInfo;
    }

    public String getAdditionalParams() {
        return additionalParams;
    }

    public String getChannelProductId() {
        return channelProductId;
    }

    public String getChannelTradeNo() {
        return channelTradeNo;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public String getGameCallbackUrl() {
        return gameCallbackUrl;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public String getPartyName() {
        return partyName;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public String getPlatTradeNo() {
        return platTradeNo;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductQuantity() {
        return productQuantity;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public double getProductUnitPrice() {
        return productUnitPrice;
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

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public String getUid() {
        return uid;
    }

    public String getVirtualCurrencyBalance() {
        return virtualCurrencyBalance;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setAdditionalParams(String additionalParams) {
        this.additionalParams = additionalParams;
    }

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    public void setChannelTradeNo(String channelTradeNo) {
        this.channelTradeNo = channelTradeNo;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public void setGameCallbackUrl(String gameCallbackUrl) {
        this.gameCallbackUrl = gameCallbackUrl;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public void setPlatTradeNo(String platTradeNo) {
        this.platTradeNo = platTradeNo;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public void setProductUnitPrice(double productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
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

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVirtualCurrencyBalance(String virtualCurrencyBalance) {
        this.virtualCurrencyBalance = virtualCurrencyBalance;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not, and a null string prints
        // as uid='null'. Doubles print in Java's default form, so a totalAmount of 12 shows as
        // totalAmount=12.0. Every field is listed in the order parseJson reads them, starting with
        // uid, so a new field has to be added here as well to appear.
        return "PayInfo{" +
                "uid='" + uid + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productType='" + productType + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", productUnit='" + productUnit + '\'' +
                ", productUnitPrice=" + productUnitPrice +
                ", productQuantity=" + productQuantity +
                ", totalAmount=" + totalAmount +
                ", payAmount=" + payAmount +
                ", currencyName='" + currencyName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleKey='" + roleKey + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleVipLevel='" + roleVipLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", partyName='" + partyName + '\'' +
                ", virtualCurrencyBalance='" + virtualCurrencyBalance + '\'' +
                ", customInfo='" + customInfo + '\'' +
                ", gameTradeNo='" + gameTradeNo + '\'' +
                ", gameCallbackUrl='" + gameCallbackUrl + '\'' +
                ", additionalParams='" + additionalParams + '\'' +
                ", platTradeNo='" + platTradeNo + '\'' +
                ", channelTradeNo='" + channelTradeNo + '\'' +
                ", channelProductId='" + channelProductId + '\'' +
                '}';
    }
}
