/*
 * A mutable holder for twelve int settings and one file path, with plain getters and setters and a
 * one-line text dump. The class contains no logic beyond storing values and printing them, so any
 * meaning or range for these numbers is applied by whichever code reads them.
 */
package com.zenlemex.bean;

public class AliConfig {

    /**
     * Each int field defaults to 0 until its setter is called, so a value of 0 cannot be told
     * apart from a setting that was never supplied.
     */
    private int packetLogBytes;
    private int packetLogCount;
    private int packetTimeout;
    private int maxBufferLimit;
    private int sendThreadCount;
    /**
     * Held as an int rather than a boolean, so any number may be stored, and readers must decide
     * for themselves which values count as on.
     */
    private int persistent;
    /**
     * The only reference field, which stays null until setPersistentFilePath is called.
     */
    private String persistentFilePath;
    private int dropDelayLog;
    private int dropUnauthorizedLog;
    private int persistentForceFlush;
    private int persistentMaxFileCount;
    private int persistentMaxFileSize;
    private int persistentMaxLogCount;

    public int getDropDelayLog() {
        return dropDelayLog;
    }

    public int getDropUnauthorizedLog() {
        return dropUnauthorizedLog;
    }

    public int getMaxBufferLimit() {
        return maxBufferLimit;
    }

    public int getPacketLogBytes() {
        return packetLogBytes;
    }

    public int getPacketLogCount() {
        return packetLogCount;
    }

    public int getPacketTimeout() {
        return packetTimeout;
    }

    public int getPersistent() {
        return persistent;
    }

    public String getPersistentFilePath() {
        return persistentFilePath;
    }

    public int getPersistentForceFlush() {
        return persistentForceFlush;
    }

    public int getPersistentMaxFileCount() {
        return persistentMaxFileCount;
    }

    public int getPersistentMaxFileSize() {
        return persistentMaxFileSize;
    }

    public int getPersistentMaxLogCount() {
        return persistentMaxLogCount;
    }

    public int getSendThreadCount() {
        return sendThreadCount;
    }

    /**
     * No setter checks its argument, so negative, zero or very large values are stored exactly as
     * passed.
     */
    public void setDropDelayLog(int dropDelayLog) {
        this.dropDelayLog = dropDelayLog;
    }

    public void setDropUnauthorizedLog(int dropUnauthorizedLog) {
        this.dropUnauthorizedLog = dropUnauthorizedLog;
    }

    public void setMaxBufferLimit(int maxBufferLimit) {
        this.maxBufferLimit = maxBufferLimit;
    }

    public void setPacketLogBytes(int packetLogBytes) {
        this.packetLogBytes = packetLogBytes;
    }

    public void setPacketLogCount(int packetLogCount) {
        this.packetLogCount = packetLogCount;
    }

    public void setPacketTimeout(int packetTimeout) {
        this.packetTimeout = packetTimeout;
    }

    public void setPersistent(int persistent) {
        this.persistent = persistent;
    }

    /**
     * Accepts null or an empty string without complaint, and either one is later printed inside
     * quotes.
     */
    public void setPersistentFilePath(String persistentFilePath) {
        this.persistentFilePath = persistentFilePath;
    }

    public void setPersistentForceFlush(int persistentForceFlush) {
        this.persistentForceFlush = persistentForceFlush;
    }

    public void setPersistentMaxFileCount(int persistentMaxFileCount) {
        this.persistentMaxFileCount = persistentMaxFileCount;
    }

    public void setPersistentMaxFileSize(int persistentMaxFileSize) {
        this.persistentMaxFileSize = persistentMaxFileSize;
    }

    public void setPersistentMaxLogCount(int persistentMaxLogCount) {
        this.persistentMaxLogCount = persistentMaxLogCount;
    }

    public void setSendThreadCount(int sendThreadCount) {
        this.sendThreadCount = sendThreadCount;
    }

    @Override
    public String toString() {
        // Prints a fixed Chinese label followed by every field in declaration order. The path is
        // wrapped in double quotes, so a null path appears as "null" with the quotes, while the
        // ints are printed bare.
        return "接入方的自定义配置：" + "{" +
                "packetLogBytes=" + packetLogBytes +
                ", packetLogCount=" + packetLogCount +
                ", packetTimeout=" + packetTimeout +
                ", maxBufferLimit=" + maxBufferLimit +
                ", sendThreadCount=" + sendThreadCount +
                ", persistent=" + persistent +
                ", persistentFilePath=" + "\"" + persistentFilePath + "\"" +
                ", dropDelayLog=" + dropDelayLog +
                ", dropUnauthorizedLog=" + dropUnauthorizedLog +
                ", persistentForceFlush=" + persistentForceFlush +
                ", persistentMaxFileCount=" + persistentMaxFileCount +
                ", persistentMaxFileSize=" + persistentMaxFileSize +
                ", persistentMaxLogCount=" + persistentMaxLogCount +
                '}';
    }
}
