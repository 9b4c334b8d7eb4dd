package com.calvero.client.iap;

/**
 * A goods of the game as the channel sells it: the channel's goods id, the platform's goods id and
 * the price.
 */
public class ChannelProductInfo {
    private String channelGoodsId;
    private String goodsId;
    private String currencyPrice;

    public void setChannelGoodsId(String channelGoodsId) {
        this.channelGoodsId = channelGoodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setCurrencyPrice(String currencyPrice) {
        this.currencyPrice = currencyPrice;
    }

    /**
     * The id the channel's billing knows the goods by.
     */
    public String getChannelProductId() {
        return channelGoodsId;
    }
}
