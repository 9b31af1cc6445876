/*
 * Enumerates error categories, each carrying a fixed numeric value between 9000 and 9020, which
 * getValue returns.
 */
package com.zenrivio.endpointassist.common.exception;

public enum ErrorCode {
	
	Generic(9000),
	InvalidParameter(9001),
	FileNotFound(9002),
	InvalidCredentials(9003),
	ObjectNotFound(9004),
	HandlerNotFound(9005),
	InvalidImage(9006),
	InvalidImageData(9007),
	UserNotInitialized(9008),
	InvalidContext(9009),
	DataStoreLocked(9010),
	InvalidConfiguration(9020),
    CRITICAL(9011),
    LessPasswordQuality(9012),
    BTServerIssue(9013),
    BTNoMessageFound(9014),
    BTUnexpectedMessageSequence(9015),
    BTIOError(9016),
    CryptoError(9017),
    BTSignatureNotVerified(9018),
    BTUnableToSign(9019);
	
	
	/**
	 * The values are not in declaration order: InvalidConfiguration is 9020 but is declared before
	 * CRITICAL at 9011. So ordinal() and getValue() cannot be swapped for each other.
	 */
	private int value;

	private ErrorCode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
