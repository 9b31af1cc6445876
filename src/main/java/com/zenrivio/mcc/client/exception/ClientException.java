package com.zenrivio.mcc.client.exception;

/**
 * This exception is thrown when the arguments passed to the library are not
 * as expected. It carries the corresponding error code and the debug message.
 * 
 */
public class ClientException extends Exception {

	private ErrorCode errorCode;

	/**
	 * This constructor creates an exception when any of the
	 * arguments are not as expected or correct. The debugMessage
	 * is specific to the argument object.
	 * @param errorCode
	 * @param debugMessage
	 */
	public ClientException(ErrorCode errorCode, String debugMessage) {
		// The debug message becomes the standard exception message.
		super(debugMessage);
		this.errorCode = errorCode;
	}
	
	/**
	 * Returns the debug message unchanged; the error code does not appear in it.
	 */
	@Override
	public String getMessage(){
		StringBuilder message = new StringBuilder(super.getMessage());
		return message.toString();
	}
}
