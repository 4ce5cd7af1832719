// Stand-in for webMethods Integration Server: receives the server's events it subscribed to.
package com.wm.app.b2b.server.mon.event;

public interface ISEventSubscriber {
    void processEvent(ISEvent event);
}
