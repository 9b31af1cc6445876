package com.zenrivio.mcc.client.core;

import com.zenrivio.mcc.client.callback.ResponseCallback;
import com.zenrivio.mcc.client.config.ClientConfig;
import com.zenrivio.mcc.client.error.SecureConnectStatus;
import com.zenrivio.mcc.client.http.HttpCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class sends the request to the active conduits, in a random order, 
 * and then generates response. The {@link HttpCall} class is instantiated in order to
 * do this process. The {@link HttpCall} class makes an Http request to the MCC server 
 * of the current conduit. On failure the request is retried on the next conduit.
 * 
 * The result is returned to the {@link ResponseCallback} passed with the request.
 * 
 */

public class ClientImpl implements RequestCallback {
	
	// Logger object initialized
	Logger logger = Logger.getLogger(ClientImpl.class.getName());
	
	// result of HttpCall
	private boolean failed;

	private String clientParam = null;

	private String extraParam = null;

	// url to which request has to be sent
	private String servicePath = null;
	private String scheme = null;
	private String url;

	private int responseCode = 0;
	
	//this is the clientConfig object instance received 
	//at the time of creation of ClientImpl instance
	private ClientConfig config = null;
	
	//instance of itself
	private static RequestCallback instance;
	
	
	private String requestJson = null;
	
	/**
	 * Shuffled indexes into the active conduit list; the entry at retryCount picks the conduit for
	 * the current attempt.
	 */
	private ArrayList<Integer> conduitOrder;
	
	/**
	 * Counts failed attempts and is also the position in conduitOrder; it is never reset, so an
	 * instance serves one request.
	 */
	private int retryCount;
	
	private String conduitId = null;
	
	private ResponseCallback callback;
	
	private AsyncTaskExecutor task;
	
	//private constructor
	private ClientImpl(ClientConfig config){
		this.config = config;
		retryCount = 0;
	}
	
	/**
	 * Each call builds a fresh instance, so retry state never carries over between requests; the
	 * static field keeps only the latest.
	 */
	public static final RequestCallback create(ClientConfig config){
		instance = new ClientImpl(config);
		return instance;
	}
	
	// Order in which the conduits are tried
	private final ArrayList<Integer> randomizeConduits(int conduitListLength){
		logger.info("Randomizing conduitList");
		int randomNum;
		ArrayList<Integer> conduitOrder = new ArrayList<>();
		for(int i = 0; i < conduitListLength; i++){
			conduitOrder.add(i);	
		}
		// Spreads first attempts across conduits, e.g. a length of 3 may give [2, 0, 1], so
		// conduit 2 is tried first.
		Collections.shuffle(conduitOrder);
		for(int i=0; i < conduitListLength; i++){
			randomNum = conduitOrder.get(i);
			logger.info("Random Number" + i + " is:" + randomNum);
		}
		return conduitOrder;
	}
	
	private final void notifyCallback(String encodedClientBlob, int responseCode, String[] activeConduitList){
		logger.info("Exiting Library");
		callback.onResponse(encodedClientBlob, responseCode, activeConduitList);
	}

	// Retry to send same request when previous one fails
	private final void retry(){
		this.retryCount++;
		logger.warning("Request failed " +
				retryCount + " time(s)." );
		logger.info("Response Code for conduitId " + conduitId + " is: " + responseCode);
		sendRequest(this.callback, this.requestJson);
	}
	
	private final void handleSuccessResponse(HttpCall httpCall){
		JSONObject responseJson;
		String responseJsonStr = httpCall.getResponseBody();
		try{
			
			logger.info("ResponseJson is: " + responseJsonStr);
			responseJson = new JSONObject(responseJsonStr);
			// The responseCode in the body decides the outcome here; a missing or non-integer
			// value throws and is reported as 300.
			responseCode = responseJson.getInt("responseCode");
			// With 3 conduits, attempts at retryCount 0 and 1 can retry, while the one at 2
			// reports failure.
			if(responseCode != SecureConnectStatus.SECURE_CONNECT_SUCCESS.getCode()
					&& this.retryCount < this.config.getActiveConduitList().length-1) {
				retry();
			}
			else if(responseCode != SecureConnectStatus.SECURE_CONNECT_SUCCESS.getCode()){
				logger.info("Conduit Server provided a non-200 response: " + responseCode );
				handleFailure();				
			}
			 else{
				 	String encodedClientBlob = responseJson.getString(
				 			"encodedClientBlob");
			    	logger.info("ResponseData : " + encodedClientBlob);
			    	JSONArray responseArray = responseJson.
			    			getJSONArray("activeConduitList");	
			    	// An empty server array gives an empty list to the callback.
			    	String[] activeConduitList = new String[responseArray.length()];
			    	for(int i=0; i < activeConduitList.length; i++){
			    		activeConduitList[i] = responseArray.getString(i);
			    	}
					notifyCallback(encodedClientBlob, responseCode, activeConduitList);
		    }
		}catch(JSONException ex){
			logger.info("JSONException during parsing response "
					+ "inside successfulhttpRequesthandler");
			responseCode = SecureConnectStatus.SECURE_CONNECT_ERROR.getCode();
			handleFailure();
		}
	}
	
	/**
	 * Reports the blob from the request that was sent, with the configured conduit list; if it
	 * cannot be read, the blob is null and the code becomes 300.
	 */
	private final void handleFailure(){
		JSONObject requestJson;
		String encodedClientBlob = null;
		try{
			requestJson = new JSONObject(this.requestJson);
			encodedClientBlob = requestJson.
					getString("encodedClientBlob");
		}catch(JSONException ex){
			responseCode = SecureConnectStatus.SECURE_CONNECT_ERROR.getCode();
		}
		logger.info("Inside failure Handler");
		notifyCallback(encodedClientBlob, responseCode, config.getActiveConduitList());
	}
	
	public final int getTimeout(){
		return config.getTimeout();
	}
	
	@Override
	public final void sendRequest(ResponseCallback callback, String requestJson){
		//for first call randomize the conduitList
		if(retryCount == 0){
			this.requestJson = requestJson;
			this.callback = callback;
			conduitOrder = randomizeConduits(config.getActiveConduitList().length);
		}
			conduitId = config.getActiveConduitList()[conduitOrder.get(retryCount)];
			try {
				JSONObject jsonObject = new JSONObject(this.requestJson);
				jsonObject.put("conduitId", conduitId);
				this.requestJson = jsonObject.toString();
				logger.info("Request Json is: " + this.requestJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			servicePath = "/MCCServer/services/pointproduct/senddevicedata/";
			scheme = "https";
			// Each conduit entry is used as the host of an https URL with a fixed service path.
			this.url = scheme + "://" + conduitId + servicePath;
			task = new AsyncTaskExecutor(this, this.url);
			task.execute(new String[] {this.requestJson, this.clientParam, this.extraParam});
	}
	
	/**
	 *  When a client sends a request,
	 *   it must wait for a response from the server before it can continue.
	 *  In such a case, AsyncTask is used .
	 *  Here, this response is processed on the UI thread based 
	 *  on the result obtained from HttpCall function
	 *  
	 * @param httpCall
	 */
	public final void handleResponse(HttpCall httpCall)
	{
		// boolean returned by the Webservice call
		this.failed = httpCall.isFailed();
		this.responseCode = httpCall.getStatusCode();
		// Handled when the status is 200 and isFailed() returned false, or when the last conduit
		// has been tried; otherwise the next conduit is tried.
		if((!this.failed && responseCode == SecureConnectStatus.SECURE_CONNECT_SUCCESS.getCode())
				|| this.retryCount >= this.config.getActiveConduitList().length-1){
			if(responseCode == SecureConnectStatus.SECURE_CONNECT_SUCCESS.getCode()){
				handleSuccessResponse(httpCall);
			}
			else {
				logger.info("HttpCall returned a non 200 response code.");
				logger.info("Response Code for conduitId " + conduitId + " is: " + responseCode);
				handleFailure();
			}
		}
		else{
			retry();
		}
	}
	
}
