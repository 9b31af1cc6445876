package com.zenrivio.mcc.client.exception;

/**
 * This enumeration defines the error codes carried by a
 * {@link ClientException}.
 */
public enum ErrorCode {

	/**
	 * Constants carry no values; callers tell failures apart by the constant alone.
	 */
	SERVERID_INVALID, 
	PRODUCTID_INVALID,
	JSON_INVALID,
	ACTIVE_CONDUIT_LIST_INVALID,
	TIMEOUT_INVALID,
	RESPONSE_CALLBACK_NULL,
	MCCCLIENTCONFIG_NULL,
	TIMEOUT_NOT_SET,
	ENCODEDCLIENTBLOB_NULL,
	
}
