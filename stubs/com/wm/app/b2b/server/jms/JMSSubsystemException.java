// Stand-in for webMethods Integration Server: a failure of the JMS subsystem.
package com.wm.app.b2b.server.jms;

public class JMSSubsystemException extends Exception {
    private static final long serialVersionUID = 1L;

    public JMSSubsystemException(String message) {
        super(message);
    }
}
