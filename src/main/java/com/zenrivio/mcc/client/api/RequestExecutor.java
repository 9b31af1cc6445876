package com.zenrivio.mcc.client.api;

import com.zenrivio.mcc.client.callback.ResponseCallback;
import com.zenrivio.mcc.client.config.ClientConfig;
import com.zenrivio.mcc.client.exception.ClientException;

/**
 * This interface defines the structure of the API's exposed to the Client App.
 */


public interface RequestExecutor {
	
	/**
	 * This method is responsible to build the request Json from the config.
	 * This Json string is sent to the sendRequest method of the core
	 * library to be processed next.
	 * @param config
	 * @param callback
	 * @throws ClientException
	 */
	public void execute(ClientConfig config, ResponseCallback callback) throws ClientException;

}
