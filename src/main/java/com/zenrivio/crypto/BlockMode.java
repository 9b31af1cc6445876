/*
 * Block modes whose constant names form the middle part of SymmetricCipher's transformation
 * string.
 */
package com.zenrivio.crypto;

public enum BlockMode {
	ECB, CFB, CFB8, CBC
}
