/*
 * Holds one purchasable product's store details: name, description, icon, prices in both text and
 * long form, the introductory offer, trial and subscription periods, currency, type and the raw
 * source JSON. Unlike the other entity classes it has no parseJson, so a caller must set each
 * field through its setter. Fields that are never set keep the Java defaults, null for text and 0
 * for numbers. toString prints everything for logging.
 */
package com.calvero.client.api.entity;

public class SkuDetailsInfo {
    private String productDescription;//商品信息描述
    private String freeTrialPeriod;//免费试用期
    private String productIconUrl;//商品图标链接
    private String introductoryPrice;
    /**
     * This is the long counterpart of introductoryPrice. No code here ties the two together, so
     * whoever sets one must also set the other or they will disagree.
     */
    private long introductoryPriceAmountMicros;
    /**
     * Stays 0 until setIntroductoryPriceCycles is called, so a value of 0 also means unset.
     */
    private int introductoryPriceCycles;
    private String introductoryPricePeriod;//P1W ->一周
    /**
     * Kept as an unparsed string. The typed fields are not derived from it here, so changing
     * originalJson does not change them, and changing them does not change it.
     */
    private String originalJson;//原始信息
    private String originalPrice;//原价
    /**
     * Works like the price and priceAmountMicros pair: the text and long forms are stored
     * separately and can drift apart.
     */
    private long originalPriceAmountMicros;//原价
    private String price;//当前商品价格
    /**
     * As a long it holds whole micro-units without floating-point error. Comparisons between
     * products should use it rather than the price text, whose format this class does not define.
     */
    private long priceAmountMicros;//当前商品价格
    private String currencyCode;//价格货币代码
    private String productId;//商品id
    /**
     * Period strings are stored as given, for example P3M or P1Y, and are not parsed into
     * durations here.
     */
    private String subscriptionPeriod;//"P1M"(一个月), "P1W"(一周)
    private String productName;//商品名字
    /**
     * Free text; no enumeration restricts it.
     */
    private String skuType;

    public String getProductDescription() {
        return productDescription;
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    public String getProductIconUrl() {
        return productIconUrl;
    }

    public String getIntroductoryPrice() {
        return introductoryPrice;
    }

    public long getIntroductoryPriceAmountMicros() {
        return introductoryPriceAmountMicros;
    }

    public int getIntroductoryPriceCycles() {
        return introductoryPriceCycles;
    }

    public String getIntroductoryPricePeriod() {
        return introductoryPricePeriod;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public long getOriginalPriceAmountMicros() {
        return originalPriceAmountMicros;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public String getProductName() {
        return productName;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setFreeTrialPeriod(String freeTrialPeriod) {
        this.freeTrialPeriod = freeTrialPeriod;
    }

    public void setProductIconUrl(String productIconUrl) {
        this.productIconUrl = productIconUrl;
    }

    public void setIntroductoryPrice(String introductoryPrice) {
        this.introductoryPrice = introductoryPrice;
    }

    /**
     * Accepts any long, including negative values, with no range check.
     */
    public void setIntroductoryPriceAmountMicros(long introductoryPriceAmountMicros) {
        this.introductoryPriceAmountMicros = introductoryPriceAmountMicros;
    }

    public void setIntroductoryPriceCycles(int introductoryPriceCycles) {
        this.introductoryPriceCycles = introductoryPriceCycles;
    }

    public void setIntroductoryPricePeriod(String introductoryPricePeriod) {
        this.introductoryPricePeriod = introductoryPricePeriod;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setOriginalPriceAmountMicros(long originalPriceAmountMicros) {
        this.originalPriceAmountMicros = originalPriceAmountMicros;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    @Override
    public String toString() {
        // Labels the output SkuDetails rather than the class name. It wraps each String in single
        // quotes and leaves numbers bare, so an unset String prints as 'null'.
        return "SkuDetails{" +
                "productDescription='" + productDescription + '\'' +
                ", freeTrialPeriod='" + freeTrialPeriod + '\'' +
                ", productIconUrl='" + productIconUrl + '\'' +
                ", introductoryPrice='" + introductoryPrice + '\'' +
                ", introductoryPriceAmountMicros=" + introductoryPriceAmountMicros +
                ", introductoryPriceCycles=" + introductoryPriceCycles +
                ", introductoryPricePeriod='" + introductoryPricePeriod + '\'' +
                ", originalJson='" + originalJson + '\'' +
                ", originalPrice='" + originalPrice + '\'' +
                ", originalPriceAmountMicros=" + originalPriceAmountMicros +
                ", price='" + price + '\'' +
                ", priceAmountMicros=" + priceAmountMicros +
                ", currencyCode='" + currencyCode + '\'' +
                ", productId='" + productId + '\'' +
                ", subscriptionPeriod='" + subscriptionPeriod + '\'' +
                ", productName='" + productName + '\'' +
                ", skuType='" + skuType + '\'' +
                '}';
    }
}
