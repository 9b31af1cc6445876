/*
 * Checked exception that carries an ErrorCode category plus an int code. Every constructor sets
 * the category, but only the two taking an int resourceId also set the code. Messages and causes
 * are passed straight to Exception.
 */
package com.zenrivio.endpointassist.common.exception;

public class ErrorCodeException extends Exception implements CodedError {
	private ErrorCode errorType;
	/**
	 * getErrorCode returns this -99 whenever a constructor without a resourceId was used.
	 */
	private int errorCode=-99;
    
    public ErrorCodeException(int resourceId, ErrorCode  errorType)  {
        super();
        this.errorCode=resourceId;
        this.errorType=errorType;
    }
        
    public ErrorCodeException(int resourceId, Throwable t, ErrorCode  errorType)  {
    	super(t);
        this.errorCode=resourceId;
        this.errorType=errorType;
    }
    
    public ErrorCodeException(ErrorCode  errorType) {
    	super();
    	this.errorType=errorType;
    }
    
    public ErrorCodeException(String message, ErrorCode errorType) {
    	super(message);
    	this.errorType=errorType;
    }

    public ErrorCodeException(String message, Throwable cause, ErrorCode errorType) {
    	super(message, cause);
    	this.errorType=errorType;
    }

    public ErrorCodeException(Throwable cause, ErrorCode  errorType) {
    	super(cause);
    	this.errorType=errorType;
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
