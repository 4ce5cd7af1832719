// Stand-in for webMethods Integration Server: the server's live figures: memory and VM threads from the JVM, service threads,
// sessions (top-level invokes), requests and errors as counted by Service.invoke.
package com.wm.app.b2b.server.mon;

import java.lang.management.ManagementFactory;
import java.util.ArrayDeque;
import java.util.Deque;

public class StructStats {
    private static final long started = System.currentTimeMillis();
    private static int threads, peakThreads, sessions, peakSessions;
    private static long completed, errors, totalTime;
    private static final Deque<long[]> lastMinute = new ArrayDeque<long[]>(); // {end time, duration}

    public static synchronized void begin(boolean session) {
        peakThreads = Math.max(peakThreads, ++threads);
        if (session) peakSessions = Math.max(peakSessions, ++sessions);
    }

    public static synchronized void end(boolean session, long time, boolean error) {
        threads--;
        if (session) sessions--;
        completed++;
        totalTime += time;
        if (error) errors++;
        lastMinute.addLast(new long[] {System.currentTimeMillis(), time});
    }

    private static synchronized Deque<long[]> lastMinute() {
        long since = System.currentTimeMillis() - 60000;
        while (!lastMinute.isEmpty() && lastMinute.peekFirst()[0] < since) lastMinute.removeFirst();
        return lastMinute;
    }

    public Long getUptime() throws ISMException { return System.currentTimeMillis() - started; }
    public long getTotalMemory() throws ISMException { return Runtime.getRuntime().totalMemory(); }
    public long getFreeMemory() throws ISMException { return Runtime.getRuntime().freeMemory(); }
    public long getUsedMemory() throws ISMException { return getTotalMemory() - getFreeMemory(); }
    public long getMaxMemory() throws ISMException { return Runtime.getRuntime().maxMemory(); }
    public int getCurrentNumVMThreads() throws ISMException { return ManagementFactory.getThreadMXBean().getThreadCount(); }
    public int getPeakNumVMThreads() throws ISMException { return ManagementFactory.getThreadMXBean().getPeakThreadCount(); }

    public synchronized int getCurrentNumServiceThreads() throws ISMException { return threads; }
    public synchronized int getPeakNumServiceThreads() throws ISMException { return peakThreads; }
    public synchronized int getCurrentNumSessions() throws ISMException { return sessions; }
    public synchronized int getPeakNumSessions() throws ISMException { return peakSessions; }
    public synchronized int getCurrentNumLicensedSession() throws ISMException { return sessions; }
    public synchronized int getPeakNumLicensedSession() throws ISMException { return peakSessions; }
    public synchronized long getNumCompletedRequests() throws ISMException { return completed; }
    public synchronized long getNumServiceErrors() throws ISMException { return errors; }
    public synchronized long getRequestsPerMinuteCurrent() throws ISMException { return lastMinute().size(); }

    public synchronized long getRequestsPerMinuteLifetime() throws ISMException {
        return completed * 60000 / Math.max(60000, System.currentTimeMillis() - started);
    }

    public synchronized long getCurrentAverageServiceRequestTime() throws ISMException {
        long time = 0;
        for (long[] request : lastMinute()) time += request[1];
        return lastMinute.isEmpty() ? 0 : time / lastMinute.size();
    }

    public synchronized long getLifetimeAverageServiceRequestTime() throws ISMException {
        return completed == 0 ? 0 : totalTime / completed;
    }
}
