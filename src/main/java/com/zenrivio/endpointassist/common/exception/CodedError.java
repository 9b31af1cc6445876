/*
 * Exposes an error's ErrorCode category alongside a separate numeric code.
 */
package com.zenrivio.endpointassist.common.exception;

public interface CodedError {
	public ErrorCode getErrorType();
	
	public int getErrorCode();
}
