package com.zenrivio.endpointassist.common.crypto;

import com.zenrivio.endpointassist.common.exception.ErrorCodeException;

/**
 * Interface to define a Service for en/decryption
 * Crypto Service defines a service for en/decryption using <code>PBKDF2</code>. It provides to
 * derive keys, generate random bytes and to encrypt and decrypt using these keys.
 */

public interface CryptoService {
	// Constants
	public static final Integer ITERATIONS = 10000;
	public static final Integer KEY_LENGTH = 32;
	public static final Integer IV_LENGTH = 16;
	public static final Integer MAX_SALT_LENGTH = 256;
	public static final Integer SECRET_LENGTH = 32;
	public static final Integer MIN_KEY_LENGTH = 32;
	public static final Integer MAX_ITERATIONS = 65536;
	public static final Integer AES_BLOCK_SIZE = 16;
	public static final Integer CHUNK_BLOCKS = 32;
	public static final byte[] DEFAULT_SALT = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

	/**
	 *  Generates random bytes
	 *  @param length number of random bytes, greater than or equal 1
	 * 	@return random bytes as byte array
	 */
	public byte[] generateRandomBytes(Integer length);

	/**
	 * Function to derive keys.
	 * @param masterKey should not be <code>null</code>.
	 * @param salt should not be <code>null</code>.
	 * @param iterations  at least ITERATIONS
	 * @param keyLength  length of the key
	 * @return derived key of length defined in keyLength,
	 */
	public byte[] deriveKey(String masterKey, byte[] salt, Integer iterations, Integer keyLength);

	/**
	 *  Function to encrypt.
	 * @param key key to encrypt, should not be <code>null</code>
	 * @param iv initial vector
	 * @param scheme descriptor of cipher scheme
	 * @param content content to encrypt, should not be null
	 * @return encrypted byte[]
	 * @throws ErrorCodeException if any error encountered during processing
	 */
	public byte[] encrypt(byte[] key, byte[] iv, String scheme, byte[] content) throws ErrorCodeException;

	/**
	 * Function to decrypt AES content.
	 * @param key		key to decrypt, should not be <code>null</code>
	 * @param iv		initial vector
	 * @param content	content to decrypt, should not be <code>null</code>
	 * @return 	decrypted byte[]
	 * @throws	ErrorCodeException if key, iv or content is null. Or any error encountered during processing
	 */
	public byte[] decryptAes(byte[] key, byte[] iv, byte[] content) throws ErrorCodeException;

	/**
	 * Function to decrypt.
	 * @param key key to decrypt. should not be <code>null</code>
	 * @param iv  initial vector
	 * @param scheme descriptor of cipher scheme
	 * @param content content to decrypt. should not be <code>null</code>
	 * @return decrypted byte[]
	 * @throws	ErrorCodeException if any error encountered during processing
	 */
	public byte[] decrypt(byte[] key, byte[] iv, String scheme, byte[] content) throws ErrorCodeException;
}
