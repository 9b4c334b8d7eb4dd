package com.zenlemex.bean;

/**
 * One BDC event: its id, its name and extra fields as JSON object text.
 */
public class RecordBean {
    private final String eventId;
    private final String eventName;
    private final String extra;

    public RecordBean(String eventId, String eventName, String extra) {
        this.eventId = eventId;
        this.eventName = eventName;
        this.extra = extra;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getExtra() {
        return extra;
    }
}
