// Stand-in for webMethods Integration Server: an HTTPS listener port and its SSL settings.
package com.wm.app.b2b.server.mon;

public class HTTPSPort extends ISPort {
    public HTTPSPort(int listenerPort, String pkg) {
        super("HTTPSListener", listenerPort, pkg, 2);
    }

    public String getAuthorityCertificate() throws ISMException { check(); return string("authorityCertificate"); }
    public String getServerCertificate() throws ISMException { check(); return string("serverCertificate"); }
    public LString getClientAuthentication() throws ISMException { check(); return new LString(string("clientAuthentication")); }
    public int getPublicKeyLength() throws ISMException { check(); return number("publicKeyLength"); }
    public boolean isWeakEncryptionAllowed() throws ISMException { check(); return flag("weakEncryptionAllowed"); }
}
