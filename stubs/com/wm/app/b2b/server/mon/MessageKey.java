// Stand-in for webMethods Integration Server: the key, parameters and bundle of an event's message.
package com.wm.app.b2b.server.mon;

import java.util.Arrays;

public class MessageKey {
    private final String msgKey;
    private final String[] params;
    private final String bundleId;

    public MessageKey(String msgKey, String[] params, String bundleId) {
        this.msgKey = msgKey;
        this.params = params == null ? new String[0] : params;
        this.bundleId = bundleId;
    }

    public String getMsgKey() { return msgKey; }
    public String[] getParams() { return params; }
    public String getBundleId() { return bundleId; }

    public String toString() {
        return bundleId + ":" + msgKey + (params.length == 0 ? "" : " " + Arrays.toString(params));
    }
}
