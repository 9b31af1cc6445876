/*
 * Names the cipher algorithms; SymmetricCipher puts the constant name first in its transformation.
 */
package com.zenrivio.crypto;

public enum Algorithm {
	AES, RSA
}
