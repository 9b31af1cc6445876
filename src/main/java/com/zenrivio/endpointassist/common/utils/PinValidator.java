package com.zenrivio.endpointassist.common.utils;

import android.util.Log;

import com.zenrivio.endpointassist.common.StringResources;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.crypto.CryptoService;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.exception.ErrorCodeRuntimeException;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Static helpers that classify PINs by format and store or verify an encrypted check value under a
 * name in the secure store.
 */
public final class PinValidator {
	
    /*
     * Regex patterns for various PIN formats we support 
     */
	private static String FOUR_DIGIT_PATTERN = "^(\\d{4,4})$";
	private static String SIX_DIGIT_PATTERN = "^(\\d{6,6})$";
	private static String EIGHT_DIGIT_PATTERN = "^(\\d{8,8})$";
	
	/**
	 * These probes are unanchored in effect: each only asserts that at least one such character
	 * occurs somewhere, and callers check the length separately.
	 */
	private static String ANY_DIGIT_PATTERN = "^.*(\\d).*$";
	private static String ANY_ALPHA_PATTERN = "^.*(\\p{Alpha}).*$";
	
	private static String UPPERCASE_PATTERN = "^.*(\\p{javaUpperCase}).*$";
	private static String LOWERCASE_PATTERN = "^.*(\\p{javaLowerCase}).*$";
	/**
	 * Pattern.quote wraps the set in \Q...\E, so brackets, backslash and dash are taken literally
	 * inside the character class; any one of them anywhere in the PIN matches.
	 */
	private static String SPECIAL_CHAR_PATTERN = ".*[" + Pattern.quote("~!@#\u00a3$%^&*()_+`-={}|[]\\:\";'<>?,./") + "].*";

	/**
	 * Return the ResourceID for local oriented PIN validation error messages
	 * @param pinFormat the PIN format
	 * @return appropriate Resource ID for a pin validation error message
	 */
	public static int errorMessageFor(PinFormat pinFormat) {
		// error_generic is returned only for a constant without a case below; a null pinFormat
		// throws NullPointerException from the switch.
		int returnMessage = StringResources.error_generic;
		switch(pinFormat) {
			case FOUR_DIGIT:
				returnMessage = StringResources.error_4_digits;
				break;
			case SIX_DIGIT:
				returnMessage = StringResources.error_6_digits;
				break;
			case EIGHT_DIGIT:
				returnMessage = StringResources.error_8_digits;
				break;
			case SIX_WITH_ONE_CHAR_ONE_DIGIT:
				returnMessage = StringResources.error_6_1caps_1digit;
				break;
			case SIX_WITH_ONE_CAPS_ONE_LOWER_ONE_DIGIT:
				returnMessage = StringResources.error_6_1caps_1lower_1digit;
				break;
			case EIGHT_WITH_ONE_CAP_ONE_LOWER_ONE_SPL_ONE_DIGIT:
				returnMessage = StringResources.error_8_1caps_1lower_1digit_1spl;
				break;
		}
		return returnMessage;
	}
	
	/**
	 * Returns the PinFormat enumerator by index/position
	 * @param index position of the enumerator
	 * @return corresponding PinFormat
	 */
	public static PinFormat formatForIndex(int index) {
		// The index follows PinFormat.getValue(); anything outside 0..5 throws InvalidParameter
		// instead of defaulting.
		PinFormat pinFormat = PinFormat.FOUR_DIGIT;
		switch(index) {
			case 0:
				pinFormat = PinFormat.FOUR_DIGIT;
				break;
			case 1:
				pinFormat = PinFormat.SIX_DIGIT;
				break;
			case 2:
				pinFormat = PinFormat.EIGHT_DIGIT;
				break;
			case 3:
				pinFormat = PinFormat.SIX_WITH_ONE_CHAR_ONE_DIGIT;
				break;
			case 4:
				pinFormat = PinFormat.SIX_WITH_ONE_CAPS_ONE_LOWER_ONE_DIGIT;
				break;
			case 5:
				pinFormat = PinFormat.EIGHT_WITH_ONE_CAP_ONE_LOWER_ONE_SPL_ONE_DIGIT;
				break;
			default:
				throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}
		return pinFormat;
	}
	
	/**
	 * Detects the pin format by matching against various regex patters
	 * @param pin to check
	 * @return PinFormat matched
	 */
	public static PinFormat detectFormat(String pin) {
		PinFormat pinFormat = PinFormat.FOUR_DIGIT;
		// The strictest rule is tested first, so a PIN fitting several formats gets the strongest
		// one. For example "Abcdef1!" fits all three mixed rules and is reported as
		// EIGHT_WITH_ONE_CAP_ONE_LOWER_ONE_SPL_ONE_DIGIT. All-digit PINs fail the letter checks
		// and fall through to the fixed-length digit patterns.
		if(pin.length() >= 8 && pin.matches(UPPERCASE_PATTERN) && pin.matches(LOWERCASE_PATTERN) && pin.matches(SPECIAL_CHAR_PATTERN) && pin.matches(ANY_DIGIT_PATTERN)) {
			pinFormat = PinFormat.EIGHT_WITH_ONE_CAP_ONE_LOWER_ONE_SPL_ONE_DIGIT;
		} else if(pin.length() >= 6 && pin.matches(UPPERCASE_PATTERN) && pin.matches(LOWERCASE_PATTERN) && pin.matches(ANY_DIGIT_PATTERN)) {
			pinFormat = PinFormat.SIX_WITH_ONE_CAPS_ONE_LOWER_ONE_DIGIT;
		} else if(pin.length() >= 6 && pin.matches(ANY_ALPHA_PATTERN) && pin.matches(ANY_DIGIT_PATTERN)) {
			pinFormat = PinFormat.SIX_WITH_ONE_CHAR_ONE_DIGIT;
		} else if(pin.matches(EIGHT_DIGIT_PATTERN)) {
			pinFormat = PinFormat.EIGHT_DIGIT;
		} else if(pin.matches(SIX_DIGIT_PATTERN)) {
			pinFormat = PinFormat.SIX_DIGIT;
		} else if(pin.matches(FOUR_DIGIT_PATTERN)) {
			pinFormat = PinFormat.FOUR_DIGIT;
		} else {
			// For example "12345", "1234567" or "abcdef" match nothing and throw; a null pin
			// throws NullPointerException earlier.
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}
		return pinFormat;
	}
	
	/**
	 * Saves the authentication checksum to bytes to ensure that the PIN
	 * persisted previously is exactly the same during authentication
	 * @param store interface for the target secure store
	 * @param cryptoService to use for encryptions
	 * @param authBytes key bytes used for the encryption
	 * @param checksumName the name under which the checksum is stored
	 * @throws ErrorCodeException
	 */
	public static void storeAuthentication(SecureStore store, CryptoService cryptoService, byte[] authBytes, String checksumName) throws ErrorCodeException {
		// The template holds 24 random bytes followed by DEFAULT_SALT, so 24 + DEFAULT_SALT.length
		// must not exceed KEY_LENGTH. Any bytes after the salt stay zero.
		final byte[] template = new byte[ CryptoService.KEY_LENGTH ];
		final byte[] randomBytes = cryptoService.generateRandomBytes(24);

		for (int i = 0; i < randomBytes.length; i++) {
			template[i] = randomBytes[i];
		}

		for (int i = 0; i < CryptoService.DEFAULT_SALT.length; i++) {
			template[randomBytes.length + i] = CryptoService.DEFAULT_SALT[i];
		}

		// The template is the plaintext and authBytes is the key. verifyAuthentication decrypts it
		// and checks the salt at offset 24, so the 24-byte prefix length must match in both
		// methods.
		byte[] encryptedAuth = cryptoService.encrypt(authBytes, null, "AES/CFB/NoPadding", template);
		store.putBytes("Authentication", checksumName , encryptedAuth);
	}
	
	/**
	 * Matches a PIN string to a PinFormat and returns true if PIN matched the provided format
	 * @param pinFormat the format to check against
	 * @param pin the PIN to be checked
	 * @return PIN matched the provided format or not
	 */
	public static boolean matchesFormat(PinFormat pinFormat, String pin) {
		// A null format or a null, empty or whitespace-only PIN throws instead of returning false.
		if(pinFormat == null || CodecUtils.isBlank(pin)) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}
		boolean pinMatched;
		switch(pinFormat) {
			case FOUR_DIGIT:
				pinMatched = pin.matches(FOUR_DIGIT_PATTERN);
				break;
			case SIX_DIGIT:
				pinMatched = pin.matches(SIX_DIGIT_PATTERN);
				break;
			case EIGHT_DIGIT:
				pinMatched = pin.matches(EIGHT_DIGIT_PATTERN);
				break;
			case SIX_WITH_ONE_CHAR_ONE_DIGIT:
				// These rules mirror the branches in detectFormat; keep the two in step.
				pinMatched = pin.length() >= 6 && pin.matches(ANY_ALPHA_PATTERN) && pin.matches(ANY_DIGIT_PATTERN);
				break;
			case SIX_WITH_ONE_CAPS_ONE_LOWER_ONE_DIGIT:
				pinMatched = pin.length() >= 6 && pin.matches(UPPERCASE_PATTERN) && pin.matches(LOWERCASE_PATTERN) && pin.matches(ANY_DIGIT_PATTERN);
				break;
			case EIGHT_WITH_ONE_CAP_ONE_LOWER_ONE_SPL_ONE_DIGIT:
				pinMatched = pin.length() >= 8 && pin.matches(UPPERCASE_PATTERN) && pin.matches(LOWERCASE_PATTERN) && pin.matches(SPECIAL_CHAR_PATTERN) && pin.matches(ANY_DIGIT_PATTERN);
				break;
			default:
				// This is unreachable for the current constants.
				pinMatched = false;
				break;
		}
		return pinMatched;
	}
	
	/**
	 * Verify if the provided Authentication byte array hashes probes to the same checksum
	 * stored previously
	 * @param secureStore interface for the target secure store
	 * @param cryptoService to use for decrypting
	 * @param authBytes key bytes used to decrypt the stored checksum
	 * @param checksumName the name under which the checksum is stored
	 * @return check passed or failed
	 * @throws ErrorCodeException
	 */
	public static boolean verifyAuthentication(SecureStore secureStore, CryptoService cryptoService, byte[] authBytes, String checksumName) throws ErrorCodeException {
		byte[] encryptedAuth = secureStore.getBytes("Authentication", checksumName);

		if (encryptedAuth == null) {
			// Missing checksum at this point can only happen due to some programming error
			Log.e(AppComponents.logTag, "Missing checksum at this point can only happen due to some programming error");
			throw new ErrorCodeException(StringResources.error_auth_missing_checksum, ErrorCode.InvalidConfiguration);
		}

		// Decrypting with different authBytes yields different bytes, so only the salt comparison
		// at offset 24 decides the result.
		byte[] decryptedAuth = cryptoService.decrypt(authBytes, null, "AES/CFB/NoPadding", encryptedAuth);
		boolean result = true;
		for (int i = 0; i < CryptoService.DEFAULT_SALT.length; i++) {
			if (decryptedAuth[24 + i] != CryptoService.DEFAULT_SALT[i]) {
				Log.d(AppComponents.logTag, "Checksum mismatch at " + i);
				result = false;
				break;
			}
		}
		// Clears the decrypted copy before returning so the plaintext does not linger in memory.
		Arrays.fill(decryptedAuth, (byte) 0);
		return result;
	}
}
