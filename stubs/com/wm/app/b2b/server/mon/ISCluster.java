// Stand-in for webMethods Integration Server: delivers the cluster events the host raises.
package com.wm.app.b2b.server.mon;

import com.wm.app.b2b.server.mon.event.ISClusterEvent;
import com.wm.app.b2b.server.mon.event.ISEventSubscriber;

import java.util.concurrent.CopyOnWriteArraySet;

public class ISCluster {
    private static final CopyOnWriteArraySet<ISEventSubscriber> subscribers = new CopyOnWriteArraySet<ISEventSubscriber>();

    public static void subscribe(ISEventSubscriber subscriber) throws ISMInvParamException {
        if (subscriber == null) throw new ISMInvParamException("no subscriber");
        subscribers.add(subscriber);
    }

    public static void unsubscribe(ISEventSubscriber subscriber) throws ISMInvParamException {
        if (subscriber == null) throw new ISMInvParamException("no subscriber");
        subscribers.remove(subscriber);
    }

    public static void publish(ISClusterEvent event) {
        for (ISEventSubscriber subscriber : subscribers) subscriber.processEvent(event);
    }
}
