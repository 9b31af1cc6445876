package com.zenrivio.crypto;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes secret keys for the ciphers of this package.
 */
public final class SecretKeys {

	private SecretKeys() {
	}

	/**
	 * @param key the key bytes in the given format
	 * @param format the format of the key bytes
	 * @param transformation the transformation the key is for; its algorithm names the key
	 */
	public static SecretKey createSecretKey(byte[] key, KeyFormat format, String transformation) {
		return new SecretKeySpec(key, transformation.split("/")[0]);
	}
}
