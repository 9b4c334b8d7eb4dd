/*
 * Serializable record of one log notification, holding an event id, log type, entry count and
 * start and end times with plain getters and setters. Every field starts at zero, and the setters
 * store values unchecked, so a start time after the end time or a negative count is kept as given.
 */
package com.calvero.client.core.entity;

import java.io.Serializable;

public class NotifiedLogEvent implements Serializable{

    private static final long serialVersionUID = -2049663788279426165L;
    // 事件ID
    private int eventId;
    // 日志类型
    private int logType;
    // 日志条数
    private int logNumber;
    // 日志起始时间
    private long logStartTime;
    // 日志结束时间
    private long logEndTime;

    public int getEventId() {
        return eventId;
    }

    public long getLogEndTime() {
        return logEndTime;
    }

    public int getLogNumber() {
        return logNumber;
    }

    public long getLogStartTime() {
        return logStartTime;
    }

    public int getLogType() {
        return logType;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setLogEndTime(long logEndTime) {
        this.logEndTime = logEndTime;
    }

    public void setLogNumber(int logNumber) {
        this.logNumber = logNumber;
    }

    public void setLogStartTime(long logStartTime) {
        this.logStartTime = logStartTime;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

}
