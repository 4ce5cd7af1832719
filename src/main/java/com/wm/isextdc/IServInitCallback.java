/*
 * Server-initialization callback that, once the server reports it is initialized, runs the
 * remaining IntegrationServer setup and logs any failure rather than rethrowing it.
 */
package com.wm.isextdc;

import com.wm.app.b2b.server.mon.event.IServInit;

public class IServInitCallback implements IServInit
{
	private IntegrationServer isServer;
	private static IServInitCallback callback=null;

	private IServInitCallback(IntegrationServer isServer) {
		this.isServer = isServer;
	}
	/**
	 * Returns the first instance ever created; later calls ignore their argument.
	 */
	synchronized static IServInitCallback create(IntegrationServer is){
		if(callback !=null)
			return callback;
		callback = new IServInitCallback(is);
		return callback;
	}

	@Override
	public void ISisInitialized() {
          try {
				IntegrationServer.initRestOfIs();
		  } catch (ISExtDCException e) {
				ISExtLogging.logError(e);
		  }
	}
}
