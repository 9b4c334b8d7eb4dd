/*
 * A plain mutable holder with a getter and setter for each field. The amount is a double, and each
 * field starts at 0.0 or null until it is set.
 */
package com.calvero.client.api.entity;

/**
 * A user's closed-beta activity record: amount, code and uid.
 */
public class CbtActivityInfo {
    private double amount;
    private String code;
    private String uid;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
