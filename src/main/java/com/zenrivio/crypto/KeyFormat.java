/*
 * Formats that key bytes can come in; RAW is the only one.
 */
package com.zenrivio.crypto;

public enum KeyFormat {
	RAW
}
