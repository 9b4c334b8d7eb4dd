/*
 * Mutable holder with no checks: each setter stores its argument as given, null included, and each
 * getter returns it unchanged. Text fields read null and numbers read 0 until they are set.
 * Analytics.order reads cpOrderId, goodsId and amount from it.
 */
package com.ralsatec.bean;

/**
 * One purchase: the game's order (cp order id, goods, amount) and the ids the SDK server gives it.
 */
public class OrderInfo {
    private String cpOrderId;
    private String goodsId;
    private String goodsName;
    /**
     * Reads 0 until set; nothing here requires a positive count.
     */
    private int goodsNum;
    /**
     * A double, so string concatenation prints 6 as "6.0" in the pay log lines.
     */
    private double amount;
    /**
     * Stored as given; nothing in this class combines it with amount.
     */
    private int ratio;
    private String cpNotifyUrl;
    private String callbackUrl;
    private String extraParams;
    /**
     * Kept apart from platformOrderId; neither is derived from the other here.
     */
    private String sdkOrderId;
    private String platformOrderId;
    private String orderStr14;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getCpNotifyUrl() {
        return cpNotifyUrl;
    }

    public void setCpNotifyUrl(String cpNotifyUrl) {
        this.cpNotifyUrl = cpNotifyUrl;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    /**
     * The SDK server's order id (the reply's "key").
     */
    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public String getOrderStr14() {
        return orderStr14;
    }

    public void setOrderStr14(String orderStr14) {
        this.orderStr14 = orderStr14;
    }
}
