// Stand-in for webMethods Integration Server: a package the server no longer has.
package com.wm.app.b2b.server.mon;

public class InexistentPackageException extends ISMException {
    private static final long serialVersionUID = 1L;

    public InexistentPackageException(String message) {
        super(message, 2);
    }
}
