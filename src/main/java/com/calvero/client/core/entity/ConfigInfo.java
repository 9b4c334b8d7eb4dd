/*
 * Serializable holder for two server-side settings: currency starts empty and faqVersion starts as
 * "v1" until their setters replace them.
 */
package com.calvero.client.core.entity;

import java.io.Serializable;

/**
 * 服务器配置参数
 */
public class ConfigInfo implements Serializable {
    private static final long serialVersionUID = -6636447850711890006L;

    private String currency = "";
    private String faqVersion = "v1";

    public String getFaqVersion() {
        return faqVersion;
    }

    public String getCurrency() {
        return currency;
    }

    public void setFaqVersion(String faqVersion) {
        this.faqVersion = faqVersion;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
