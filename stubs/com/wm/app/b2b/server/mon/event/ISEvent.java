// Stand-in for webMethods Integration Server: an event of the server: its kind (the key of its MessageKey), the name of
// what it is about, an ID and when it happened.
package com.wm.app.b2b.server.mon.event;

import com.wm.app.b2b.server.mon.MessageKey;

import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public class ISEvent {
    private static final AtomicLong ids = new AtomicLong();

    private final MessageKey eventType;
    private final String name;
    private final long eventID = ids.incrementAndGet();
    private final Date when = new Date();

    protected ISEvent(String kind, String name, String... params) {
        this.eventType = new MessageKey(kind, params, getClass().getSimpleName());
        this.name = name;
    }

    protected boolean is(String kind) {
        return kind.equals(eventType.getMsgKey());
    }

    public MessageKey getEventType() { return eventType; }
    public String getName() { return name; }
    public long getEventID() { return eventID; }
    public Date getWhen() { return when; }
}
