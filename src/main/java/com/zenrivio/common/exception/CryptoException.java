package com.zenrivio.common.exception;

/**
 * A failure of a cryptographic operation.
 */
public class CryptoException extends Exception {

  public CryptoException(String message) {
    super(message);
  }

  public CryptoException(Throwable cause) {
    super(cause);
  }
}
