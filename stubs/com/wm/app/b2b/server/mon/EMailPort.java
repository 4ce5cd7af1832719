// Stand-in for webMethods Integration Server: an e-mail listener port and its settings.
package com.wm.app.b2b.server.mon;

public class EMailPort extends ISPort {
    public EMailPort(int listenerPort, String pkg) {
        super("EmailListener", listenerPort, pkg, 5);
    }

    public int getCheckInterval() throws ISMException { check(); return number("checkInterval"); }
    public boolean getLogoutAfterEachCheck() throws ISMException { check(); return flag("logoutAfterEachCheck"); }
    public String getRunAs() throws ISMException { check(); return string("runAs"); }
    public boolean getRequiresAuth() throws ISMException { check(); return flag("requiresAuth"); }
    public LString getGlobalService() throws ISMException { check(); return new LString(string("globalService")); }
    public LString getDefaultService() throws ISMException { check(); return new LString(string("defaultService")); }
    public int getNumThreads() throws ISMException { check(); return number("numThreads"); }
    public boolean getDeleteValidMsg() throws ISMException { check(); return flag("deleteValidMsg"); }
    public boolean getDeleteInvalidMsg() throws ISMException { check(); return flag("deleteInvalidMsg"); }
    public boolean getSendReplyEmailOnError() throws ISMException { check(); return flag("sendReplyEmailOnError"); }
    public boolean getSendReplyEmailWithOutput() throws ISMException { check(); return flag("sendReplyEmailWithOutput"); }
}
