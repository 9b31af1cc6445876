package com.zenrivio.mcc.client.callback;

/**
 * This interface must be implemented by the Client Application. The method {@code onResponse}
 * defined in this class is the callback method that will be called with the encoded
 * client blob, the response code and the active conduit list received from the server.
 * On failure it is called with the encoded client blob of the request and the
 * configured active conduit list.
 */
public interface ResponseCallback {

	/**
	 * This callback method is called by the library once the request has completed.
	 * @param encodedClientBlob
	 * @param responseCode
	 * @param activeConduitList
	 */
	void onResponse(String encodedClientBlob, int responseCode, String[] activeConduitList);

}
