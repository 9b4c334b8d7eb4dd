package model;

/**
 * The SDK server's answer to an order request: code 0 with the trade numbers, or an error code.
 */
public class PayOrderResponse {
    private int code;
    private String tradeNo;
    private String channelTradeNo;
    private String extInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setChannelTradeNo(String channelTradeNo) {
        this.channelTradeNo = channelTradeNo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
