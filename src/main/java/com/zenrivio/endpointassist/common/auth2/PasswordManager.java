package com.zenrivio.endpointassist.common.auth2;

import com.zenrivio.endpointassist.common.StringResources;
import com.zenrivio.endpointassist.common.auth.Authenticator;
import com.zenrivio.endpointassist.common.datastore.DataStore;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.exception.ErrorCodeRuntimeException;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.endpointassist.common.utils.NullChecks;

import java.io.Serializable;

/**
 * Manages the password protecting the data store key: sets old and new passwords,
 * re-encrypts the stored key and unlocks the data store.
 */
public class PasswordManager implements PasswordOperations, Serializable {

	/**
	 * Old password provided by caller
	 */
	private String oldPassword;
	
	/**
	 * New password provided by caller
	 */
	private String newPassword;
	
	/**
	 * Data store holding the encrypted key
	 */
	private DataStore secureStorage;
	
	/**
	 * Settings store
	 */
	private SecureStore configStore;
	
	/**
	 *  Encrypt/Decrypt helper class
	 */
	private Authenticator cryptoHelper;
	
	/**
	 * Inject the dependency classes through constructor
	 * @param settings	Instance of the settings store
	 * @param dataHelper	Instance of the data store
	 * @param cryptoHelper	Instance of Authenticator class
	 */
	public PasswordManager(SecureStore settings, DataStore dataHelper, Authenticator cryptoHelper)	{
		
		// All three collaborators are required; a null one fails construction rather than failing
		// on first use.
		if (NullChecks.anyNull(settings, dataHelper, cryptoHelper)) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}
		
		this.configStore = settings;
		this.secureStorage = dataHelper;
		this.cryptoHelper = cryptoHelper;
	}
	
	/**
	 * Sets the new password provided by user
	 */
	@Override
	public void setNewPassword(final String newPassword)	{
		if (CodecUtils.isBlank(newPassword)) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}
		
		this.newPassword = newPassword;
		// The crypto helper gets the new password at once, so later encrypt and decrypt calls use
		// it, and a change encrypts with it. An old password set after it is the one a change
		// decrypts with.
		this.cryptoHelper.setPassword(this.newPassword);
		this.cryptoHelper.setNewPassword(this.newPassword);
	}
	
	/**
	 * Re-encrypts the stored key after a password change
	 */
	@Override
	public boolean changePassword() throws ErrorCodeException	{
		boolean storeUpdated = false;
		byte[] encryptedKeySample = secureStorage.loadStoredKey();
		
		// With no stored key there is nothing to re-encrypt, and the method returns false without
		// checking either password.
		if (encryptedKeySample != null) {
			if(CodecUtils.isBlank(this.oldPassword) || CodecUtils.isBlank(this.newPassword)) {
				throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
			}
			
			// The reuse check ignores case, so "Abc1" and "aBC1" count as the same password.
			if (newPassword.equalsIgnoreCase(oldPassword)) {
				throw new ErrorCodeException(StringResources.error_reused_password, ErrorCode.InvalidCredentials);
			}
		
			try {
				encryptedKeySample = cryptoHelper.changePassword(encryptedKeySample);
			}
			catch (ErrorCodeException ece) {
				// A CRITICAL failure wipes the data store; a wrong current password changes nothing.
				if (ece.getErrorType().equals(ErrorCode.CRITICAL)) {
					secureStorage.wipe();
				}
				throw ece;
			}
			
			// The result is whatever setStoreKey reports.
			storeUpdated = secureStorage.setStoreKey(encryptedKeySample);
		}
		
		return storeUpdated;
	}
	
	/**
	 * Stores a new encrypted key when needed, then decrypts the key and unlocks the data store
	 */
	@Override
	public boolean unlockStore(byte[] decryptionSample) throws ErrorCodeException	{
		boolean storeUnlocked = false;
		byte[] encryptedKeySample = secureStorage.loadStoredKey();
		
		if(decryptionSample != null)	{
			byte[] obfuscatedKey = secureStorage.obfuscateKey(decryptionSample);
			encryptedKeySample = cryptoHelper.encrypt(obfuscatedKey);
			if (encryptedKeySample == null) {
				// Returning here leaves the stored key untouched.
				return false;
			}
			
			// A failed write is a runtime error, not a false result.
			if (secureStorage.setStoreKey(encryptedKeySample) == false) {
				throw new ErrorCodeRuntimeException(StringResources.error_db_insert_config, ErrorCode.Generic);
			}
		}
		else if(encryptedKeySample == null)	{
			// With no caller key and no stored key, a fresh key is generated; otherwise the stored
			// key is used as is.
			decryptionSample = secureStorage.generateKey();
			if (decryptionSample == null) {
				return false;
			}
			
			encryptedKeySample = cryptoHelper.encrypt(decryptionSample);
			if (encryptedKeySample == null) {
				return false;
			}
			
			if (secureStorage.setStoreKey(encryptedKeySample) == false) {
				throw new ErrorCodeRuntimeException(StringResources.error_db_insert_config, ErrorCode.Generic);
			}
		}		

		try {
			// Decrypting the key just stored or loaded is what unlocks the store, so a password
			// mismatch surfaces here.
			decryptionSample = cryptoHelper.decrypt(encryptedKeySample);
		}
		catch (ErrorCodeException ece) {
			if (ece.getErrorType().equals(ErrorCode.CRITICAL)) {
				// A CRITICAL failure marks the settings, wipes the data store and clears the
				// settings; the exception is rethrown in every case.
				configStore.putString("Authentication", "Critical", "true");
				secureStorage.wipe();
				configStore.clear();
			}
			
			throw ece;
		}

		// A null decrypted key leaves the store locked and returns false.
		if(decryptionSample != null)	{
			storeUnlocked = secureStorage.unlock(decryptionSample);
		}
		
		return storeUnlocked;		
	}
	
	/**
	 * Sets the old password provided by caller
	 */
	@Override
	public void setOldPassword(final String oldPassword)	{
		if (CodecUtils.isBlank(oldPassword)) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}
		
		this.oldPassword = oldPassword;
		this.cryptoHelper.setPassword(this.oldPassword);
	}
}
