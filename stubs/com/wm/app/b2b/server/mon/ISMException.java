// Stand-in for webMethods Integration Server: a failure of the monitoring API, with its product, major and minor codes.
package com.wm.app.b2b.server.mon;

public class ISMException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int minorCode;

    public ISMException(String message, int minorCode) {
        super(message);
        this.minorCode = minorCode;
    }

    public String getProductCode() { return "ISM"; }
    public int getMajorCode() { return 1; }
    public int getMinorCode() { return minorCode; }
}
