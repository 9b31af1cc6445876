package com.zenrivio.endpointassist.common.crypto;

import android.util.Log;

import com.zenrivio.crypto.Algorithm;
import com.zenrivio.crypto.BlockMode;
import com.zenrivio.crypto.KeyFormat;
import com.zenrivio.crypto.Padding;
import com.zenrivio.crypto.SecretKeys;
import com.zenrivio.crypto.SymmetricCipher;
import com.zenrivio.crypto.pbkdf.Pbkdf2;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.exception.ErrorCodeRuntimeException;
import com.zenrivio.endpointassist.common.security.RunState;
import com.zenrivio.endpointassist.common.security.SecurityContextApi;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.endpointassist.common.utils.NullChecks;

import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * This class provides service to encrypt and decrypt data based on the given algorithm.
 */
public class Encryptor implements CryptoService, Serializable {
	private SecurityContextApi context;

	public Encryptor(SecurityContextApi context) throws ErrorCodeException {
		if (NullChecks.isNull(context)) {
			throw new ErrorCodeRuntimeException("Cannot create Authenticator with invalid parameters.",
				ErrorCode.InvalidParameter);
		} else if (context.getState().equals(RunState.Running)) {
			if (!context.isValidState(RunState.Running)) {
				throw new ErrorCodeException("Invalid context object, cannot proceed.",
					ErrorCode.InvalidContext);
			}

		}
		this.context = context;
	}

	/**
	* Concatenate two byte arrays
	* @param byteArray - the first array
	* @param secondArray - the array to be appended to the first array
	* @return the appended array
	*/
	private byte[] concat(byte[] byteArray, byte[] secondArray) {
		byte[] concatenated = new byte[byteArray.length + secondArray.length];
		for (int i = 0; i < byteArray.length; i++) {
			concatenated[i] = byteArray[i];
		}
		for (int i = 0; i < secondArray.length; i++) {
			concatenated[byteArray.length + i] = secondArray[i];
		}
		return concatenated;
	}

	/**
	* Decrypt AES data, based on the defined algorithm.
    * @param initialVector - Initial vector
    * @param data - AES data in bytes
    * @param cipher - provide encryption engine
    * @param key - pbdbf2 derived key
    * @return byte[] - decrypted data
    */
	private static byte[] decryptBlocks(byte[] initialVector,
			byte[] data, SymmetricCipher cipher, SecretKey key) throws IOException, InvalidAlgorithmParameterException,
			InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
		int finalLength = 0;
		byte[] blockData = null;
		byte[] sizedData = null;
		int sizedBlockSize = 0;
		int blockLength = CHUNK_BLOCKS * AES_BLOCK_SIZE;
		int blocksStartingIndex = 0;
		int overflowDataIndex = 0;
		int chunks = data.length / AES_BLOCK_SIZE / CHUNK_BLOCKS;
		if (chunks == 0) {
			sizedBlockSize = data.length % AES_BLOCK_SIZE;
			byte[] aesBlock = Arrays.copyOfRange(data, 0, data.length - sizedBlockSize);
			blockData = cipher.decrypt(aesBlock, key, initialVector);
		} else {
			finalLength = data.length - (data.length % AES_BLOCK_SIZE);
			blockData = new byte[finalLength];
			// At first retrieve the multiples of "blockLength"
			for (int i = 0; i < chunks; i++) {
				blocksStartingIndex = i * blockLength;
				sizedData = Arrays.copyOfRange(data, blocksStartingIndex, blocksStartingIndex + blockLength);
				sizedData = cipher.decrypt(sizedData, key, initialVector);
				System.arraycopy(sizedData, 0, blockData, blocksStartingIndex, sizedData.length);
			}

			overflowDataIndex = blocksStartingIndex + blockLength;
			sizedBlockSize = data.length - overflowDataIndex;
			sizedBlockSize = sizedBlockSize - (sizedBlockSize % AES_BLOCK_SIZE);
			// Check for over flow data if any
			if (sizedBlockSize > 0) {
				sizedData = cipher.decrypt(Arrays.copyOfRange(data, overflowDataIndex, overflowDataIndex + sizedBlockSize),
						key, initialVector);
				System.arraycopy(sizedData, 0, blockData, overflowDataIndex, sizedData.length);
			}
		}
		return blockData;
	}

	/**
	* Creates a Symmetric cipher object with the specified transformation.
    *
    * @param transformation - The name of the transformation, e.g., <i>AES/CBC/PKCS5Padding</i>.
    * @return SymmetricCipher object - an objet of SymmetricCipher.
    */
	public SymmetricCipher createCipher(String transformation)
		throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
		if (CodecUtils.isBlank(transformation)) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		} else if (transformation != null && transformation.length() != 0) {
			Algorithm algorithm;
			BlockMode blockMode;
			Padding padding;

			String[] modes = transformation.split("/");
			if (modes.length != 3) {
				throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
			}

			if (modes[0].trim().equalsIgnoreCase("AES")) {
				algorithm = Algorithm.AES;
			} else if (modes[0].trim().equalsIgnoreCase("RSA")) {
				algorithm = Algorithm.RSA;
			} else {
				throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
			}

			if (modes[1].trim().equalsIgnoreCase("ECB")) {
				blockMode = BlockMode.ECB;
			} else if (modes[1].trim().equalsIgnoreCase("CFB")) {
				blockMode = BlockMode.CFB;
			} else if (modes[1].trim().equalsIgnoreCase("CFB8")) {
				blockMode = BlockMode.CFB8;
			} else if (modes[1].trim().equalsIgnoreCase("CBC")) {
				blockMode = BlockMode.CBC;
			} else {
				throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
			}

			if (modes[2].trim().equalsIgnoreCase("NoPadding")) {
				padding = Padding.NONE;
			} else if (modes[2].trim().equalsIgnoreCase("PKCS5Padding")) {
				padding = Padding.PKCS1;
			} else {
				throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
			}

			return new SymmetricCipher(algorithm, blockMode, padding, "BC");
		} else {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}
	}

	/**
	* Generate random bytes
	* @param numberOfBytes - number of random bytes
	* @return byte[] - an array with random bytes
	*/
	@Override
	public byte[] generateRandomBytes(Integer numberOfBytes) {
		NullChecks.requireNotNull(numberOfBytes);

		if (numberOfBytes <= 0) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}
		SecureRandom random = new SecureRandom(this.context.generateRandomKey());
		byte[] bytes = new byte[numberOfBytes];
		random.nextBytes(bytes);
		return bytes;
	}

	/**
	* Key to derive - security sensitive information
	* @param password - stored password
	* @param salt - salt string is random
	* @param iterate - number of iterations cycled in this function
	* @param keyLength - key length
	* @return byte[] - an array derived key
	*/
	@Override
	public byte[] deriveKey(String password, byte[] salt, Integer iterate, Integer keyLength) {
		if (NullChecks.anyNull(password, salt, iterate) || iterate < ITERATIONS
				|| keyLength == null || keyLength < MIN_KEY_LENGTH) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}
		return Pbkdf2.deriveBytes(password, salt, iterate, keyLength);
	}

	/**
    * Generate Iv - Initial Vector based on the provided key.
    * @param iv - random string to hold iv based on key passed in.
    * @param key - derived key from keyDerivation process
    * @param ivLength - length of initial vector
    * @return byte[] - an array of iv
    * @throws ErrorCodeException if exception occurs
    */
	public byte[] generateIv(byte[] iv, byte[] key, Integer ivLength) throws ErrorCodeException {
		SymmetricCipher cipher;

		if (key == null || ivLength < IV_LENGTH || ivLength > MAX_SALT_LENGTH) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}

		// If the iv is not supplied, allocate a zero-filled vector; otherwise pad or truncate it to ivLength
		if (iv == null) {
			iv = new byte[ivLength];
			Arrays.fill(iv, (byte) 0);
		} else if (iv.length < ivLength) {
			byte[] tempIv = new byte[ivLength];
			System.arraycopy(iv, 0, tempIv, 0, iv.length);
			for (int i = iv.length; i < ivLength; i++) {
				tempIv[i] = 0;
			}
			iv = tempIv;
		} else if (iv.length > ivLength) {
			byte[] tempIv = new byte[ivLength];
			System.arraycopy(iv, 0, tempIv, 0, ivLength);
			iv = tempIv;
		}

		try {
			cipher = createCipher("AES/ECB/NoPadding");
			return cipher.encrypt(iv, SecretKeys.createSecretKey(key, KeyFormat.RAW, cipher.getTransformation()));
		} catch (Exception e) {
			throw new ErrorCodeException("Error occurred while creating IV", e, ErrorCode.Generic);
		}
	}

	/**
	* Encrypt data using provided key and iv for the transformation.
	* @param key - derived key from the derivation process
	* @param iv  - Initial Vector
	* @param scheme - cipher scheme
	* @param data - data to be encrypted
	* @return byte[] - an array of encrypted data
	* @throws ErrorCodeException if exception occurs
	*/
	@Override
	public byte[] encrypt(byte[] key, byte[] iv, String scheme, byte[] data)
		throws ErrorCodeException {
		if (NullChecks.anyNull(key, data) || CodecUtils.isBlank(scheme)) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}

		SymmetricCipher cipher = null;

		try {
			iv = generateIv(iv, key, CryptoService.IV_LENGTH);
			cipher = createCipher(scheme);
			return cipher.encrypt(data, SecretKeys.createSecretKey(
				key, KeyFormat.RAW, cipher.getTransformation()), iv);
		} catch (Exception e) {
			throw new ErrorCodeException("Error occurred while encrypting data", e, ErrorCode.Generic);
		}
	}

	/**
	* Decrypt AES data, based on the defined algorithm.
    * @param key - key to decrypt
    * @param iv - Initial vector
    * @param data - AES data in bytes
    * @return byte[] - decrypted data
    * @throws ErrorCodeException if exception occurs
    */
	@Override
	public byte[] decryptAes(byte[] key, byte[] iv, byte[] data) throws ErrorCodeException {

		if (NullChecks.anyNull(key, data, iv) || iv.length < IV_LENGTH) {
			throw new ErrorCodeException(ErrorCode.InvalidParameter);
		}
		try {
			byte[] firstBlocksData = null;
			byte[] secondBlocksData = null;
			byte[] totalBlocks = null;
			byte[] decrypted = null;
			iv = generateIv(iv, key, IV_LENGTH);
			SymmetricCipher cipher = createCipher("AES/CBC/NoPadding");
			SecretKey skey = SecretKeys.createSecretKey(key, KeyFormat.RAW, cipher.getTransformation());
			int blocks = data.length % AES_BLOCK_SIZE;

			if (blocks > 0) {
				int finalBlocks = data.length / AES_BLOCK_SIZE;
				if (finalBlocks >= 1) {
					firstBlocksData = decryptBlocks(iv, data, cipher, skey);
				}

				// Handle last few blocks of data using CFB8 algorithm.
				SymmetricCipher finalCipher = createCipher("AES/CFB8/NoPadding");
				SecretKey finalSkey = SecretKeys.createSecretKey(key, KeyFormat.RAW, finalCipher.getTransformation());
				byte[] remainder = Arrays.copyOfRange(data, (data.length - (data.length % AES_BLOCK_SIZE)), (data.length));

				iv = finalBlocks >= 1 ? Arrays.copyOfRange(data, (data.length - (data.length % AES_BLOCK_SIZE)
					- AES_BLOCK_SIZE), (data.length - (data.length % AES_BLOCK_SIZE))) : iv;
				secondBlocksData = finalCipher.decrypt(remainder, finalSkey, iv);
				if (firstBlocksData != null) {
					totalBlocks = concat(firstBlocksData, secondBlocksData);
					return totalBlocks;
				} else {
					return secondBlocksData;
				}
			} else {
				decrypted = decryptBlocks(iv, data, cipher, skey);
				return decrypted;
			}
		} catch (Exception e) {
			Log.e(AppComponents.logTag, "Error occurred while decrypting data", e);
			throw new ErrorCodeException(ErrorCode.CryptoError);
		}
	}

	/**
	* Decrypts data using provided key and iv for the transformation.
    * @param key - derived key from key derivation process
    * @param iv - Initial vector
    * @param scheme - cipher scheme
    * @param data - data to be decrypted
    * @return byte[] - an array of decrypted data
    * @throws ErrorCodeException if exception occurs
    */
	@Override
	public byte[] decrypt(byte[] key, byte[] iv, String scheme, byte[] data) throws ErrorCodeException {

		if (NullChecks.anyNull(key, data) || CodecUtils.isBlank(scheme)) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}
		iv = generateIv(iv, key, IV_LENGTH);
		SymmetricCipher cipher = null;
		try {
			cipher = createCipher(scheme);
			return cipher.decrypt(data,
				SecretKeys.createSecretKey(key, KeyFormat.RAW, cipher.getTransformation()), iv);
		} catch (Exception e) {
			throw new ErrorCodeException("Error occurred while decrypting data", e, ErrorCode.Generic);
		}
	}
}
