// Stand-in for webMethods Integration Server: an invalid parameter given to the monitoring API.
package com.wm.app.b2b.server.mon;

public class ISMInvParamException extends ISMException {
    private static final long serialVersionUID = 1L;

    public ISMInvParamException(String message) {
        super(message, 1);
    }
}
