/*
 * Serializable bundle of feature switches, mostly kept as a single default value alongside a Map
 * from String keys to the same kind of value. Accessors only store and return fields. Nothing in
 * this class picks between a scalar and its map or fills either one, so that choice rests with
 * callers. Scalars start at fixed defaults, while the lists and maps stay null until set.
 */
package com.calvero.client.core.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SwitchInfo implements Serializable {
    /**
     * The fixed serialVersionUID keeps previously serialized instances readable after compatible
     * field changes. Serialization also needs the actual List and Map objects put in to be
     * serializable, since these fields declare only the interfaces.
     */
    private static final long serialVersionUID = 4431388053335016686L;

    /**
     * Starts at -1 rather than Java's default 0 and changes only through setCode.
     */
    private int code = -1;
    /**
     * audit, payShowBind, openSupplementOrder and openGPFix default to true, so they read as on
     * until set to false; the other booleans start false.
     */
    private boolean audit = true;
    /**
     * Numeric defaults of 6 and 4 apply until setGuestLoginShowBindTimes or setScoreInterval
     * replace them; their maps have no defaults.
     */
    private long guestLoginShowBindTimes = 6;
    private long scoreInterval = 4;
    /**
     * A string switch rather than a boolean, defaulting to "no"; getThirdPay returns whatever text
     * was last set, including null.
     */
    private String thirdPay = "no";
    private boolean payShowBind = true;
    private boolean showService;
    private boolean showGiftExchange;
    private boolean openNetMonitor;
    private boolean openSupplementOrder = true;
    private boolean showLoginView;
    private boolean openGPFix = true;
    private boolean showLoginCode;
    /**
     * Both lists are null until set, so callers must null-check before iterating.
     */
    private List<String> hideLoginType;
    private List<String> serverListForScore;

    /**
     * Each map mirrors a scalar switch with the same value type, except loginCodeSwitch, which
     * maps String to String while showLoginCode is a boolean.
     */
    private Map<String, String> thirdPayMap;
    private Map<String, String> loginCodeSwitch;
    private Map<String, Boolean> auditMap;
    /**
     * The explicit null matches the default every other map field gets, so loginCodeMap starts
     * null like the rest.
     */
    private Map<String, Boolean> loginCodeMap = null;
    private Map<String, Boolean> openGPFixMap;
    private Map<String, Boolean> openNetMonitorMap;
    private Map<String, Boolean> openSupplementOrderMap;
    private Map<String, Long> guestLoginShowBindTimesMap;
    private Map<String, Long> scoreIntervalMap;
    private Map<String, Boolean> payShowBindMap;
    private Map<String, Boolean> showServiceMap;
    private Map<String, Boolean> showGiftExchangeMap;
    private Map<String, Boolean> showLoginViewMap;
    private Map<String, List<String>> serverListForScoreMap;
    private Map<String, List<String>> hideLoginTypeMap;

    public boolean isOpenSupplementOrder() {
        return openSupplementOrder;
    }

    public boolean isPayShowBind() {
        return payShowBind;
    }

    public boolean isShowGiftExchange() {
        return showGiftExchange;
    }

    /**
     * showLoginCode has this boolean form and two keyed forms, loginCodeMap and loginCodeSwitch;
     * this getter reads neither map.
     */
    public boolean isShowLoginCode() {
        return showLoginCode;
    }

    public boolean isShowLoginView() {
        return showLoginView;
    }

    public boolean isShowService() {
        return showService;
    }

    public void setAudit(boolean audit) {
        this.audit = audit;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setGuestLoginShowBindTimes(long guestLoginShowBindTimes) {
        this.guestLoginShowBindTimes = guestLoginShowBindTimes;
    }

    /**
     * Setters keep the caller's map or list reference itself, so later changes the caller makes to
     * that collection show through this object's getters.
     */
    public void setGuestLoginShowBindTimesMap(Map<String, Long> guestLoginShowBindTimesMap) {
        this.guestLoginShowBindTimesMap = guestLoginShowBindTimesMap;
    }

    public void setHideLoginType(List<String> hideLoginType) {
        this.hideLoginType = hideLoginType;
    }

    public void setHideLoginTypeMap(Map<String, List<String>> hideLoginTypeMap) {
        this.hideLoginTypeMap = hideLoginTypeMap;
    }

    public void setAuditMap(Map<String, Boolean> auditMap) {
        this.auditMap = auditMap;
    }

    public void setLoginCodeMap(Map<String, Boolean> loginCodeMap) {
        this.loginCodeMap = loginCodeMap;
    }

    public void setOpenGPFixMap(Map<String, Boolean> openGPFixMap) {
        this.openGPFixMap = openGPFixMap;
    }

    public void setOpenNetMonitorMap(Map<String, Boolean> openNetMonitorMap) {
        this.openNetMonitorMap = openNetMonitorMap;
    }

    public void setOpenSupplementOrderMap(Map<String, Boolean> openSupplementOrderMap) {
        this.openSupplementOrderMap = openSupplementOrderMap;
    }

    public void setPayShowBindMap(Map<String, Boolean> payShowBindMap) {
        this.payShowBindMap = payShowBindMap;
    }

    public void setShowGiftExchangeMap(Map<String, Boolean> showGiftExchangeMap) {
        this.showGiftExchangeMap = showGiftExchangeMap;
    }

    public void setShowLoginViewMap(Map<String, Boolean> showLoginViewMap) {
        this.showLoginViewMap = showLoginViewMap;
    }

    public void setShowServiceMap(Map<String, Boolean> showServiceMap) {
        this.showServiceMap = showServiceMap;
    }

    public void setLoginCodeSwitch(Map<String, String> loginCodeSwitch){
        this.loginCodeSwitch = loginCodeSwitch;
    }

    public void setOpenGPFix(boolean openGPFix) {
        this.openGPFix = openGPFix;
    }

    public void setOpenNetMonitor(boolean openNetMonitor) {
        this.openNetMonitor = openNetMonitor;
    }

    public void setOpenSupplementOrder(boolean openSupplementOrder) {
        this.openSupplementOrder = openSupplementOrder;
    }

    public int getCode() {
        return code;
    }

    public void setPayShowBind(boolean payShowBind) {
        this.payShowBind = payShowBind;
    }

    public long getGuestLoginShowBindTimes() {
        return guestLoginShowBindTimes;
    }

    public void setScoreInterval(long scoreInterval) {
        this.scoreInterval = scoreInterval;
    }

    /**
     * Getters hand back the stored reference, not a copy, so a caller that edits the returned map
     * changes this object's state, and a map never set comes back null.
     */
    public Map<String, Long> getGuestLoginShowBindTimesMap() {
        return guestLoginShowBindTimesMap;
    }

    public void setScoreIntervalMap(Map<String, Long> scoreIntervalMap) {
        this.scoreIntervalMap = scoreIntervalMap;
    }

    public List<String> getHideLoginType() {
        return hideLoginType;
    }

    public void setServerListForScore(List<String> serverListForScore) {
        this.serverListForScore = serverListForScore;
    }

    public Map<String, List<String>> getHideLoginTypeMap() {
        return hideLoginTypeMap;
    }

    public void setServerListForScoreMap(Map<String, List<String>> serverListForScoreMap) {
        this.serverListForScoreMap = serverListForScoreMap;
    }

    public Map<String, Boolean> getAuditMap() {
        return auditMap;
    }

    public void setShowGiftExchange(boolean showGiftExchange) {
        this.showGiftExchange = showGiftExchange;
    }

    public Map<String, Boolean> getLoginCodeMap() {
        return loginCodeMap;
    }

    public void setShowLoginCode(boolean showLoginCode) {
        this.showLoginCode = showLoginCode;
    }

    public Map<String, Boolean> getOpenGPFixMap() {
        return openGPFixMap;
    }

    public void setShowLoginView(boolean showLoginView) {
        this.showLoginView = showLoginView;
    }

    public Map<String, Boolean> getOpenNetMonitorMap() {
        return openNetMonitorMap;
    }

    public void setShowService(boolean showService) {
        this.showService = showService;
    }

    public Map<String, Boolean> getOpenSupplementOrderMap() {
        return openSupplementOrderMap;
    }

    public void setThirdPay(String thirdPay) {
        this.thirdPay = thirdPay;
    }

    public Map<String, Boolean> getPayShowBindMap() {
        return payShowBindMap;
    }

    public void setThirdPayMap(Map<String, String> thirdPayMap) {
        this.thirdPayMap = thirdPayMap;
    }

    public Map<String, Boolean> getShowGiftExchangeMap() {
        return showGiftExchangeMap;
    }

    public Map<String, Boolean> getShowLoginViewMap() {
        return showLoginViewMap;
    }

    public Map<String, Boolean> getShowServiceMap() {
        return showServiceMap;
    }

    public Map<String, String> getLoginCodeSwitch() {
        return loginCodeSwitch;
    }

    /**
     * Returns the scalar, 4 unless setScoreInterval changed it; the keyed values come only from
     * getScoreIntervalMap.
     */
    public long getScoreInterval() {
        return scoreInterval;
    }

    public Map<String, Long> getScoreIntervalMap() {
        return scoreIntervalMap;
    }

    public List<String> getServerListForScore() {
        return serverListForScore;
    }

    public Map<String, List<String>> getServerListForScoreMap() {
        return serverListForScoreMap;
    }

    public String getThirdPay() {
        return thirdPay;
    }

    public Map<String, String> getThirdPayMap() {
        return thirdPayMap;
    }

    /**
     * Reports only the single audit default; the per-key values in auditMap are read separately
     * through getAuditMap.
     */
    public boolean isAudit() {
        return audit;
    }

    public boolean isOpenGPFix() {
        return openGPFix;
    }

    /**
     * Returns only the scalar switch, which defaults to false; the per-key form lives in
     * openNetMonitorMap.
     */
    public boolean isOpenNetMonitor() {
        return openNetMonitor;
    }
}
