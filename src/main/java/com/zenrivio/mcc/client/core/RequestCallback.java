package com.zenrivio.mcc.client.core;

import com.zenrivio.mcc.client.callback.ResponseCallback;

/**
 * This interface will be implemented by the core library which contains methods which will 
 * initiate request on a thread other than the main thread. 
 *
 */

public interface RequestCallback {
	
	/**
	 * May return before any response exists; the outcome reaches the callback later.
	 */
	void sendRequest(ResponseCallback callback, String request) ;

}
