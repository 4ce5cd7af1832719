// Stand-in for webMethods Integration Server: called when the server has finished starting.
package com.wm.app.b2b.server.mon.event;

public interface IServInit {
    void ISisInitialized();
}
