package com.zenrivio.mcc.client.api;

import com.zenrivio.mcc.client.callback.ResponseCallback;
import com.zenrivio.mcc.client.config.ClientConfig;
import com.zenrivio.mcc.client.core.ClientImpl;
import com.zenrivio.mcc.client.core.RequestCallback;
import com.zenrivio.mcc.client.exception.ClientException;
import com.zenrivio.mcc.client.exception.ErrorCode;

import java.util.logging.Logger;

/**
 * This class implements the api used by client to send HTTP request for the 
 * device data to the server. The data is obtained from the ClientConfig object which contains
 * the build method. At first, the request Json is built with the "sync" command. Then a 
 * new ClientImpl instance containing the same ClientConfig object is created. Then the method of ClientImpl is 
 * called which processes the request.
 *
 */

public class ClientApiImpl implements RequestExecutor {

	private String requestJson;
	
	private static RequestExecutor instance = null;
	
	Logger logger = 
			Logger.getLogger(ClientApiImpl.class.getName());

	/**
	 * Returns a new instance on every call; the static field holds only the most recent one.
	 */
	public static RequestExecutor getInstance(){
		instance = new ClientApiImpl();
		return instance;
	}
	
	/**
	 * This method sends the request Json to the async method of the ClientImpl
	 */
	@Override
	public final void execute(ClientConfig clientConfig, ResponseCallback responseCallback)  
			throws ClientException{
			// Checked in the order config, callback, timeout; only the first problem is reported
			// and nothing is sent.
			if(clientConfig == null){
				logger.severe("Null MCCClientConfig object passed as parameter.");
				throw new ClientException(ErrorCode.MCCCLIENTCONFIG_NULL, 
						"Null MCCClientConfig object passed as parameter.");
			}
			else if(responseCallback == null){
				logger.severe("Null ResponseCallback passed as a parameter.");
				throw new ClientException(ErrorCode.RESPONSE_CALLBACK_NULL, 
						"Null ResponseCallback passed as a parameter.");
			}
			else if(!clientConfig.isTimeoutSet()){
				logger.severe("The value for timeout is not set. Please set it "
						+ "first for Http request to take place.");
				throw new ClientException(ErrorCode.TIMEOUT_NOT_SET, 
						"The value for timeout is not set. Please set it "
						+ "first for Http request to take place.");
			}
			// The command is always "sync"; a JSON_INVALID failure here happens before any network
			// work.
			this.requestJson = clientConfig.buildRequest("sync");
			// A fresh ClientImpl per call keeps retry count and conduit order separate for each
			// request.
			RequestCallback client = ClientImpl.create(clientConfig);
			logger.info("Calling clientImpl.makeAsyncrequest");
			// Returns once the first attempt is queued; the result comes later through
			// responseCallback on the main thread.
			client.sendRequest(responseCallback, requestJson);
			
	}

}
