package com.zenrivio.mcc.client.config;

import com.zenrivio.mcc.client.api.ClientApiImpl;
import com.zenrivio.mcc.client.exception.ClientException;
import com.zenrivio.mcc.client.exception.ErrorCode;

import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClientConfig class expects following parameters:
 * 
 *       1. serverId - A String object identifying the server
 *       2. productId - A String object identifying the product
 *       3. encodedClientBlob - An encoded string object
 *       4. activeConduitList - A String array contain list of active conduits
 *       
 * The timeout to be used for the http call is set through setTimeout().
 * buildRequest() method builds json object (in string format) and returns the object to caller.
 */
public class ClientConfig {

	private static Logger logger = 
		Logger.getLogger(ClientApiImpl.class.getName());
	
	private String[] activeConduitList = null;

	// request json object
	private String requestJson = null;

	private String serverId = null;
	private String productId = null;
	
	private String encodedClientBlob = null;
	
	// timeout value for httpCall
	private int timeout = 0;
	
	// bool value- true if timeout is set by client
	private boolean timeoutSet;

	/*
	 * The constructor of ClientConfig accepts the following input:
	 * servierId, productId, encodedClientBlob, activeConduitList
	 * Throws a ClientException if any of the following scenarios occurs:
	 * a)null or empty serverId
	 * b)null or empty productId
	 * c)null or empty activeConduitList or one of its elements
	 * d)null encodedClientBlob
	 */
	public ClientConfig(String serverId, String productId,
			String encodedClientBlob, String[] activeConduitList) throws ClientException {
		// Checks run in this order and stop at the first failure, so only one error code is
		// reported even when several arguments are bad.
		if (serverId == null || serverId.isEmpty()) {
			logger.severe("ServerID can not be null/empty.");
			throw new ClientException(ErrorCode.SERVERID_INVALID,
					"ServerID is  either null or empty.");
		}
		if (productId == null || productId.isEmpty()) {		
			logger.severe("ProductID can not be null/empty.");
			throw new ClientException(ErrorCode.PRODUCTID_INVALID,
					"ProductID is either null or empty.");
		}
		if (activeConduitList == null || activeConduitList.length <= 0) {
			logger.severe("ActiveConduitList can not be null/empty.");
			throw new ClientException(ErrorCode.ACTIVE_CONDUIT_LIST_INVALID,
					"ActiveConduitList is either null or empty.");
		}
		// Only null is rejected here; an empty blob is accepted and sent as is.
		if(encodedClientBlob == null) {
			logger.severe("EncodedClientBlob cannot be null");
			throw new ClientException(ErrorCode.ENCODEDCLIENTBLOB_NULL,
					"EncodedClientBlob cannot be null");
		}

		// Element checks come after the blob check, so a null blob is reported before an empty
		// conduit entry.
		for (int i = 0; i < activeConduitList.length; i++) {
			if (activeConduitList[i] == null || activeConduitList[i].isEmpty()) {
				logger.severe("Elements of activeConduitList can not be null/empty.");
				throw new ClientException(ErrorCode.ACTIVE_CONDUIT_LIST_INVALID,
						"Elements of activeConduitList is/are either null or empty.");
			}
		}
		logger.info("Entered Library");
		this.serverId = serverId;
		this.productId = productId;
		// The caller's array itself is kept, so later changes to it change which conduits
		// ClientImpl tries.
		this.activeConduitList = activeConduitList;
		this.encodedClientBlob = encodedClientBlob;
		// Stays false until setTimeout succeeds; ClientApiImpl.execute refuses a config while it
		// is false.
		this.timeoutSet = false;
	}

	/*
	 * buildRequest() builds a json object and takes the commandId
	 * as a parameter from the caller.
	 */
	public final String buildRequest(String commandId) throws ClientException {
		// ClientImpl relies on these keys: it adds conduitId per attempt and handleFailure reads
		// encodedClientBlob back.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("serverId", getServerId());
			jsonObj.put("productId", getProductId());
			jsonObj.put("commandId", commandId);
			// Holds 0 when setTimeout was never called.
			jsonObj.put("conduitTimeout", this.timeout);
			if (getEncodedClientBlob() != null) {
				jsonObj.put("encodedClientBlob", getEncodedClientBlob());
			}
			requestJson = jsonObj.toString();
		} catch (JSONException e) {
			throw new ClientException(ErrorCode.JSON_INVALID, e.getMessage());
		}
		return requestJson;
	}

	/**
	 * Zero and negative values are rejected; on rejection the earlier timeout and flag stay as
	 * they were.
	 */
	public final void setTimeout(int timeout) throws ClientException {
		if (timeout <= 0) {
			logger.severe("Timeout must be a positive integer");
			throw new ClientException(ErrorCode.TIMEOUT_INVALID,
					"Timeout must be a positive integer");
		} 
		this.timeout = timeout;
		this.timeoutSet = true;
	}
	
	public boolean isTimeoutSet() {
		return this.timeoutSet;
	}
	
	public final int getTimeout() {
		return this.timeout;
	}

	public final String getServerId() {
		return serverId;
	}

	public final String getProductId() {
		return productId;
	}

	public final String getEncodedClientBlob() {
		return encodedClientBlob;
	}

	/**
	 * Returns the stored array, not a copy, so callers can change the conduits later requests use.
	 */
	public final String[] getActiveConduitList() {
		return activeConduitList;
	}

}
