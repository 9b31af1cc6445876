package com.zenrivio.mcc.client.error;

/**
 * This class defines codes emitted by secure connect server to the library
 * 
 */
public enum SecureConnectStatus {
	/**
	 * ClientImpl checks server codes only against 200 and 300; any other int still reaches the
	 * callback unchanged.
	 */
	SECURE_CONNECT_SUCCESS(200),
	
	// Wrapper error codes
	SECURE_CONNECT_TIMEOUT(310),
	SECURE_CONNECT_ERROR(300),
	
	// epo server
	SECURE_CONNECT_EPO_SERVER_INVALID(311),
	SECURE_CONNECT_EPO_SERVER_DATA_INVALID(312),
	// connection
	SECURE_CONNECT_SERVER_CONNECT_TIMEOUT(460),
	SECURE_CONNECT_SOCKET_TIMEOUT(461),
	
	// http
	SECURE_CONNECT_INVALID_PROTOCOL(462),
	SECURE_CONNECT_IO_EXCEPTION(463),
	SECURE_CONNECT_ILLEGAL_ARGUMENT(464),
	
	SECURE_CONNECT_NOTIFICATION_DATA_INVALID(530), 
	SECURE_CONNECT_NOTIFICATION_DENIED(531), 
	
	SECURE_CONNECT_REGISTRATION_SUCCESSFUL(600), 
	SECURE_CONNECT_REGISTRATION_AUTH_FAILED(601), 
	SECURE_CONNECT_REGISTRATION_FAILED(602);
	
	int code;
	
	private SecureConnectStatus(int errorCode)
	{
		code = errorCode;
	}
	
	public int getCode()
	{
		return code;
	}
}
