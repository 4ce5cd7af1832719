/*
 * Static helpers that poll live status by calling getObjectStatus on each repository in a set and
 * on a broker transport, discarding the results. Null or empty input is skipped without error.
 */
package com.wm.isextdc;

import java.util.Iterator;
import java.util.Set;

public class ThreadPolling {

     static void repoServersInsListPolling(Set repoServersInsList) throws ISExtDCException {
         if (repoServersInsList == null) {
             return ;
         }
         else if (repoServersInsList.size() == 0) {
             return ;
         }
         Iterator iterator = repoServersInsList.iterator();
         while (iterator.hasNext()) {
             // Every element must be an IsRepoV2, or the cast throws a ClassCastException and
             // stops the loop partway.
             IsRepoV2 repo = (IsRepoV2)iterator.next();
             repo.getObjectStatus(); // poll the current status
         }
     }

     static void brokerTransportStatusPolling(IsBrokerTransport brokerTransport) throws ISExtDCException {
         if (brokerTransport == null) {
             return ;
         }
         brokerTransport.getObjectStatus(); // poll the current status
     }
}
