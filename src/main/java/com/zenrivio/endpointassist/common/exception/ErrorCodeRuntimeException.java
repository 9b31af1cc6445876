/*
 * Unchecked counterpart of ErrorCodeException: the same ErrorCode category and int code, readable
 * through CodedError. The code stays at -99 unless the resourceId constructor is used, and no
 * constructor takes both a code and a cause.
 */
package com.zenrivio.endpointassist.common.exception;

public class ErrorCodeRuntimeException extends RuntimeException implements CodedError {
	private ErrorCode errorType;
	private int errorCode=-99;

	public ErrorCodeRuntimeException(int resourceId, ErrorCode errorType)  {
		super();
		this.errorCode=resourceId;
		this.errorType=errorType;
	}
	
	public ErrorCodeRuntimeException(ErrorCode  errorType) {
		super();
		this.errorType=errorType;
	}

	public ErrorCodeRuntimeException(String message, ErrorCode  errorType) {
		super(message);
		this.errorType=errorType;
	}

	public ErrorCodeRuntimeException(Throwable throwable, ErrorCode  errorType) {
		super(throwable);
		this.errorType = errorType;
	}
	
	@Override
	public ErrorCode getErrorType() {
		return errorType;
	}
	
	 @Override
	    public int getErrorCode() {
	    	return errorCode;
	    }

}
