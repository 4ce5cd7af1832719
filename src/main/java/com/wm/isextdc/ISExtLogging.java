/*
 * Thin wrappers that send messages to the server journal log, formatting optional MessageFormat
 * arguments first. Debug, verbose and info messages carry the InfraDC prefix; error and warning
 * messages do not.
 */
package com.wm.isextdc;

import com.wm.app.b2b.server.ServerAPI;
import com.wm.util.JournalLogger;

import java.text.MessageFormat;

public class ISExtLogging {
    private  static String INFRADC_PRETEXT="InfraDC: ";

    public  static void logError(Exception ex)
    {
            ServerAPI.logError(ex);
    }
    public  static void logError(String msg,Object args[])
    {
            msg=getFormattedMessage(msg,args);
            JournalLogger.logError(9999,0,msg);
    }
    public  static void logWarning(String msg,Object args[])
    {
            msg=getFormattedMessage(msg,args);
            JournalLogger.logWarning(9999,0,msg);
    }
    public  static void logDebug(String msg,Object args[])
    {
            msg=getFormattedMessage(msg,args);
            JournalLogger.logDebug(9999, 0, INFRADC_PRETEXT+msg);
    }
    public  static void logVerbose(String msg,Object args[])
    {
            msg=getFormattedMessage(msg,args);
                    JournalLogger.logDebugPlus(1, 9999, 0, INFRADC_PRETEXT+msg);
    }

    public  static void logDebug(String msg)
    {
    	JournalLogger.logDebug(9999, 0, INFRADC_PRETEXT+msg);
    }
    public  static void logVerbose(String msg)
    {
        // Only this overload guards the journal call; a failure is printed to standard error
        // instead of reaching the caller.
        try {
            JournalLogger.logDebugPlus(1, 9999, 0, INFRADC_PRETEXT+msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }	

    public  static void logInfo(String msg,Object args[])
    {
            msg=getFormattedMessage(msg,args);
                    JournalLogger.logInfo(9999, 0, INFRADC_PRETEXT+msg);
    }
    public  static String getFormattedMessage(String msg,Object[] args)
    {
            // With null args the text is returned untouched, so braces and quotes stay literal;
            // with args, MessageFormat treats single quotes as quoting, so "can't {0}" leaves {0}
            // unsubstituted.
            if(args!=null)
                    msg=MessageFormat.format(msg, args);
            return msg;		
    }
}
