/*
 * Holds one JCE Cipher, obtained once for a transformation joined from an algorithm, block mode
 * and padding, and runs every encrypt and decrypt call through it. All three public operations go
 * through run. run reinitialises the shared Cipher with the given key, and with the IV when there
 * is one, then processes the data in a single doFinal.
 */
package com.zenrivio.crypto;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * A JCE cipher of the given algorithm, block mode and padding from the given provider.
 */
public class SymmetricCipher {

	private final String transformation;
	private final Cipher cipher;

	public SymmetricCipher(Algorithm algorithm, BlockMode blockMode, Padding padding, String provider)
			throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
		// The concatenation uses each enum's toString, so AES, CBC and PKCS1 give
		// "AES/CBC/PKCS5Padding". SecretKeys.createSecretKey takes the part before the first "/"
		// as the key's algorithm name.
		this.transformation = algorithm + "/" + blockMode + "/" + padding;
		// Throws NoSuchProviderException if the named provider is not installed, and
		// NoSuchAlgorithmException or NoSuchPaddingException if it cannot supply this
		// transformation.
		this.cipher = Cipher.getInstance(transformation, provider);
	}

	public String getTransformation() {
		return transformation;
	}

	public byte[] encrypt(byte[] data, SecretKey key) throws InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException, IOException {
		return run(Cipher.ENCRYPT_MODE, data, key, null);
	}

	public byte[] encrypt(byte[] data, SecretKey key, byte[] iv) throws InvalidKeyException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, IOException {
		return run(Cipher.ENCRYPT_MODE, data, key, iv);
	}

	public byte[] decrypt(byte[] data, SecretKey key, byte[] iv) throws InvalidKeyException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, IOException {
		return run(Cipher.DECRYPT_MODE, data, key, iv);
	}

	/**
	 * The method is synchronized because every call shares one Cipher, which is not thread-safe.
	 * Without the lock, another thread's init could reset the cipher between this call's init and
	 * doFinal.
	 */
	private synchronized byte[] run(int mode, byte[] data, SecretKey key, byte[] iv) throws InvalidKeyException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, IOException {
		// A null IV, which the two-argument encrypt always passes, initialises without parameters.
		// A non-null IV is wrapped in an IvParameterSpec.
		if (iv == null) {
			cipher.init(mode, key);
		} else {
			cipher.init(mode, key, new IvParameterSpec(iv));
		}
		return cipher.doFinal(data);
	}
}
