/*
 * Holder for the init reply, filled through setters that store values as given. Until each setter
 * runs, numbers read 0, booleans false and references null. So updateType starts at 0, which the
 * getUpdateType rule counts as no update offered, and gid also starts at 0. Only the check-pay and
 * clipboard flags, gid and the update block can be read back here.
 */
package com.ralsatec.bean;

/**
 * The init reply as the SDK keeps it: switches, notice, update and the game id.
 */
public class SdkInfo {
    private String orderListUrl;
    private String mainLandHelpCenterJson;
    /**
     * The switch objects are stored by reference as passed and stay null until set.
     */
    private SwitchInfo forbiddenLogin;
    private SwitchInfo forbiddenPay;
    private SwitchInfo switchLogin;
    private SwitchInfo switchLoginPrompt;
    private SwitchInfo switchCustomerService;
    private boolean uploadAppInfo;
    private boolean checkPay;
    /**
     * False until setCheckPay(true) runs, so by default the flag reads as no check.
     */
    private boolean clipboardOpen;
    private boolean switchLoginProtocol;
    /**
     * False until set; isUpdateByBrowser returns it.
     */
    private boolean updateByBrowser;
    /**
     * An int that reads 0 until setGid runs.
     */
    private int gid;
    /**
     * Like updateType, noticeType reads 0 until set, and it has no getter here.
     */
    private int noticeType;
    private String noticeMsg;
    private String noticeTitle;
    /**
     * Read through getUpdateType. For example, setUpdateType(1) makes the update offered and
     * required, 2 makes it offered only, and -1 means none.
     */
    private int updateType;
    private String updateMsg;
    private String updateUrl;
    /**
     * Kept as the text given; nothing here checks its length or characters.
     */
    private String updateApkMd5;

    public void setOrderListUrl(String orderListUrl) {
        this.orderListUrl = orderListUrl;
    }

    public void setMainLandHelpCenterJson(String mainLandHelpCenterJson) {
        this.mainLandHelpCenterJson = mainLandHelpCenterJson;
    }

    public void setForbiddenLogin(SwitchInfo forbiddenLogin) {
        this.forbiddenLogin = forbiddenLogin;
    }

    public void setForbiddenPay(SwitchInfo forbiddenPay) {
        this.forbiddenPay = forbiddenPay;
    }

    public void setSwitchLogin(SwitchInfo switchLogin) {
        this.switchLogin = switchLogin;
    }

    public void setSwitchLoginPrompt(SwitchInfo switchLoginPrompt) {
        this.switchLoginPrompt = switchLoginPrompt;
    }

    public void setSwitchCustomerService(SwitchInfo switchCustomerService) {
        this.switchCustomerService = switchCustomerService;
    }

    public void setUploadAppInfo(boolean uploadAppInfo) {
        this.uploadAppInfo = uploadAppInfo;
    }

    /**
     * Whether a channel's pay success is checked with the server before the game hears it.
     */
    public boolean isCheckPay() {
        return checkPay;
    }

    public void setCheckPay(boolean checkPay) {
        this.checkPay = checkPay;
    }

    public boolean isClipboardOpen() {
        return clipboardOpen;
    }

    public void setClipboardOpen(boolean clipboardOpen) {
        this.clipboardOpen = clipboardOpen;
    }

    public void setSwitchLoginProtocol(boolean switchLoginProtocol) {
        this.switchLoginProtocol = switchLoginProtocol;
    }

    public void setUpdateByBrowser(boolean updateByBrowser) {
        this.updateByBrowser = updateByBrowser;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setUpdateApkMd5(String updateApkMd5) {
        this.updateApkMd5 = updateApkMd5;
    }

    /** -1 without an update block; above 0 an update is offered (1: it must be installed). */
    public int getUpdateType() {
        return updateType;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getUpdateApkMd5() {
        return updateApkMd5;
    }

    public boolean isUpdateByBrowser() {
        return updateByBrowser;
    }
}
