package com.zenrivio.endpointassist.common.datastore;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenrivio.endpointassist.common.StringResources;
import com.zenrivio.endpointassist.common.crypto.CryptoService;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.exception.ErrorCodeRuntimeException;
import com.zenrivio.endpointassist.common.handlers.HandlerRegistry;
import com.zenrivio.endpointassist.common.handlers.ICommandHandler;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.security.RunState;
import com.zenrivio.endpointassist.common.security.SecurityContextApi;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.endpointassist.common.utils.DBUtil;
import com.zenrivio.endpointassist.common.utils.DeviceIdentity;
import com.zenrivio.endpointassist.common.utils.NullChecks;
import com.zenrivio.endpointassist.common.utils.PinValidator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Encrypted data store. The entries are encrypted with the store key; the
 * store key itself is obfuscated by XOR-ing it with a key derived from the
 * device identifier.
 */
public class EncryptedDataStore implements DataStore, Serializable {

	private SecurityContextApi context;

	private SecureStore preferences;

	private CryptoService cipher;

	private byte[] storeKey;

	/**
	 * Create and initialize the encrypted data store manager.
	 * 
	 * @param securityContext The security context informing whether this is a
	 *            real service call or a test case!
	 * @param storePreferences The preference store holding the authentication
	 *            data.
	 * @param cipher An instance of the crypto service to use for initializing
	 *            the session parameters.
	 * @throws ErrorCodeException if used with a mock context while running.
	 */
	public EncryptedDataStore(SecurityContextApi securityContext,
			SecureStore storePreferences, CryptoService cipher)
			throws ErrorCodeException {
		// Check parameters
		if (NullChecks.anyNull(securityContext, storePreferences, cipher)) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}
		// If running from the service context, don't create this object using
		// mock.
		if (securityContext.getState().equals(RunState.Running)) {
			if (!securityContext.isValidState(RunState.Running)) {
				throw new ErrorCodeException(
						"This class cannot work with a mock context.",
						ErrorCode.InvalidParameter);
			}
		}
		// Init all structures
		this.context = securityContext;
		this.preferences = storePreferences;
		this.cipher = cipher;
		this.storeKey = null; // Store the key in plain, it is cleaned once we
		// attempt a lock() call.
	}

	/* Do X-OR of two byte arrays and store the result in 'b' */
	private byte[] xorBytes(byte[] a, byte[] b) {
		for (int i = 0; i < a.length; i++)
			b[i] ^= a[i];
		return b;
	}

	/*
	 * Derives a key from the device identifier. Throws an exception if it
	 * cannot derive a key of the required length.
	 */
	private byte[] deriveKey() throws ErrorCodeException {
		byte[] key1;

		// Obtain the phone unique identifier
		String deviceIdentifier = DeviceIdentity.getDeviceId(this.context
				.getContext());
		if (!CodecUtils.isBlank(deviceIdentifier)) {
			// Repeat the same string until it matches the key length.
			while (deviceIdentifier.length() < CryptoService.KEY_LENGTH)
				deviceIdentifier += deviceIdentifier;
			key1 = deviceIdentifier.getBytes();
		} else {
			key1 = null;
		}
		// If we don't have a valid key1 throw an exception.
		if (key1 == null || key1.length < CryptoService.KEY_LENGTH) {
			throw new ErrorCodeException(
					"Unable to create database obfuscation key",
					ErrorCode.Generic);
		}
		// If the input key1 is longer than we want it to be, we can shorten it.
		if (key1.length > CryptoService.KEY_LENGTH) {
			key1 = Arrays.copyOfRange(key1, 0, CryptoService.KEY_LENGTH);
		}

		return key1;
	}

	@Override
	public DataEntry getEntry(String entryID, boolean requiresDecrypt)
			throws ErrorCodeException {
		DBUtil dbUtil = null;
		SQLiteDatabase database = null;
		DataEntry entry = null;
		byte[] decrypted;

		// Check the parameters passed
		if (CodecUtils.isBlank(entryID)) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}

		// If the database is locked, there is no point in fetching it.
		if (NullChecks.anyNull(this.storeKey)) {
			throw new ErrorCodeException("Database is locked",
					ErrorCode.DataStoreLocked);
		}

		dbUtil = DBUtil.getInstance(this.context.getContext(),
				this.preferences);

		try {
			database = dbUtil.getReadableDatabase();
			if (database != null) {
				entry = dbUtil.readEntry(database, entryID);
			}
		} finally {
			if (database != null) {
				database.close();
			}
		}

		if (entry != null && requiresDecrypt) {
			// Attempt to decrypt the data blob using the store key.
			try {
				decrypted = this.cipher.decrypt(this.storeKey, null,
						"AES/CFB/NoPadding", entry.getEncryptedBlob());
			} catch (Exception e) {
				throw new ErrorCodeException("Error decrypting the BLOB !",
						ErrorCode.Generic);
			}
			if (decrypted == null) {
				throw new ErrorCodeException("Error decrypting the BLOB !",
						ErrorCode.Generic);
			}
			entry.setData(decrypted);
		}
		return entry;
	}

	@Override
	public boolean saveEntry(DataEntry entry) throws ErrorCodeException {
		// Parameter checks
		NullChecks.requireNotNull(entry);

		// If the database is locked, there is no point in attempting to store
		// it.
		if (this.storeKey == null) {
			throw new ErrorCodeException("Database is locked",
					ErrorCode.DataStoreLocked);
		}

		final DBUtil dbUtil = DBUtil.getInstance(this.context.getContext(),
				this.preferences);

		// Attempt to encrypt the data blob using the plain text blob contained
		// inside it.
		try {

			final byte[] encrypted = this.cipher.encrypt(this.storeKey, null,
					"AES/CFB/NoPadding", entry.getEncryptedBlob());

			if (encrypted == null) {
				throw new ErrorCodeException("Error encrypting the BLOB !",
						ErrorCode.Generic);
			}
			entry.setData(encrypted);

			// Remove the same entry if it exists
			dbUtil.deleteEntry(dbUtil.getWritableDatabase(), entry.getId());

			// Insert the entry in the database for the user to retrieve it
			// later.
			return dbUtil.insertEntry(dbUtil.getWritableDatabase(), entry);

		} catch (Exception e) {
			throw new ErrorCodeException(
					"Error while decrypting the data object !",
					ErrorCode.Generic);
		}
	}

	@Override
	public boolean removeEntry(String entryID) throws ErrorCodeException {

		if (CodecUtils.isBlank(entryID)) {
			throw new ErrorCodeException(ErrorCode.InvalidParameter);
		}

		final DBUtil dbUtil = DBUtil.getInstance(this.context.getContext(),
				this.preferences);
		return dbUtil.deleteEntry(dbUtil.getWritableDatabase(), entryID);
	}

	@Override
	public boolean unlock(byte[] storeKey) throws ErrorCodeException {
		final byte[] key1;
		final byte[] key2;

		// Parameter checks
		NullChecks.requireNotNull(storeKey);
		if (storeKey.length != CryptoService.KEY_LENGTH) {
			throw new ErrorCodeException(ErrorCode.InvalidParameter);
		}

		// Obtain the phone unique identifier and XOR it with the 'storeKey'
		key1 = deriveKey();
		key2 = xorBytes(key1, storeKey);

		// Check the value of 'key2' with what we have stored. If we are able to
		// retrieve back the currently stored value, then everything is OK!
		if (PinValidator.verifyAuthentication(this.preferences, this.cipher,
				key2, "PHONECHECKSUM")) {
			// Reset login attempts
			this.preferences.putNumber("Authentication", "LoginAttempts", 0);
			// Store the key2 to start the session
			this.storeKey = key2;
			return true;
		}

		// Attempts persist only if the attempt was completely unsuccessful.
		int loginAttempts = 0;
		Integer storedAttempts = this.preferences.getInteger("Authentication",
				"LoginAttempts");

		if (NullChecks.isNotNull(storedAttempts)) {
			loginAttempts = storedAttempts;
		}
		loginAttempts++;
		if (loginAttempts >= AppComponents.maxRetries) {
			Log.e(AppComponents.logTag,
					"Unable to un-obfuscate the store key using phone ID");
			wipe();
			throw new ErrorCodeException(StringResources.error_self_destuct,
					ErrorCode.CRITICAL);
		}

		// Increment the number of attempts and throw an exception
		this.preferences.putNumber("Authentication", "LoginAttempts",
				loginAttempts);
		if (loginAttempts == (AppComponents.maxRetries - 1)) {
			throw new ErrorCodeException(
					StringResources.error_incorrect_password_last_warn,
					ErrorCode.InvalidCredentials);
		} else {
			throw new ErrorCodeException(
					StringResources.error_incorrect_password,
					ErrorCode.InvalidCredentials);
		}
	}

	public byte[] getStoreKey() {
		return this.storeKey;
	}

	@Override
	public List listEntries() {
		final DBUtil dbUtil = DBUtil.getInstance(this.context.getContext(),
				this.preferences);
		return dbUtil.listEntryIds(dbUtil.getReadableDatabase());
	}

	@Override
	public List findEntries(String prefix) throws ErrorCodeException {
		final List ids = new ArrayList(3);
		String currentID = null;
		Iterator iter = null;

		List entries = listEntries();

		if (entries != null && entries.size() > 0) {

			for (iter = entries.iterator(); iter.hasNext();) {
				currentID = (String) iter.next();

				// If the prefix is empty, or if it matches the start of
				// 'currentID', we add the entry to the 'ids' list
				if (CodecUtils.isBlank(prefix)
						|| currentID.startsWith(prefix)) {
					ids.add(getEntry(currentID, false));
				}
			}
		}

		return ids;
	}

	@Override
	public void updateEntry(DataEntry entry) throws ErrorCodeException {
		final DBUtil dbUtil;

		// Parameter checks
		NullChecks.requireNotNull(entry);

		// If the database is locked, there is no point in attempting to store
		// it.
		if (this.storeKey == null) {
			throw new ErrorCodeException("Database is locked",
					ErrorCode.DataStoreLocked);
		}

		dbUtil = DBUtil.getInstance(this.context.getContext(),
				this.preferences);

		// Remove the same entry if it exists
		dbUtil.deleteEntry(dbUtil.getWritableDatabase(), entry.getId());

		// Insert the entry in the database for the user to retrieve it later.
		dbUtil.insertEntry(dbUtil.getWritableDatabase(), entry);
	}

	@Override
	public boolean setStoreKey(byte[] storeKey) {
		NullChecks.requireNotNull(storeKey);
		this.preferences.remove("Authentication", "StoreKey");
		return this.preferences.putBytes("Authentication", "StoreKey", storeKey);
	}

	@Override
	public void wipe() {
		HandlerRegistry reg;
		boolean handlerInstalled = false;

		try {
			reg = new HandlerRegistry(this.context);
		} catch (ErrorCodeException e) {
			Log.e(AppComponents.logTag, e.getMessage());
			reg = null;
		}

		if (reg != null) {
			for (Object handler : reg.getDisplayableHandlers()) {
				if (((ICommandHandler) handler).isRegistered()) {
					handlerInstalled = true;
					break;
				}
			}
		}

		// If any one of the handlers is installed, no point in removing the
		// table.
		if (handlerInstalled) {
			this.preferences.remove("Authentication", "StoreKey");
		} else {
			// If no handler is installed, we do not require the table anymore.
			final DBUtil dbUtil = DBUtil.getInstance(this.context.getContext(),
					this.preferences);
			SQLiteDatabase database = null;
			try {
				database = dbUtil.getWritableDatabase();
				if (database != null) {
					dbUtil.destroySchema(database);
				}
			} finally {
				if (database != null) {
					database.close();
				}
			}
		}
	}

	@Override
	public byte[] obfuscateKey(byte[] storeKey) throws ErrorCodeException {
		// Obfuscate the key by using the phone unique identifier.
		final byte[] obfuscatedKey = xorBytes(deriveKey(), storeKey);
		Log.d(AppComponents.logTag, "Obfuscated DB key");
		return obfuscatedKey;
	}

	@Override
	public boolean lock() {
		// To make sure that we clean up the output key avoiding retaining a
		// copy of the storeKey in their application.
		if (this.storeKey != null) {
			Arrays.fill(this.storeKey, (byte) 9);
			Arrays.fill(this.storeKey, (byte) 0);
			Arrays.fill(this.storeKey, (byte) 7);
			this.storeKey = null;
		}
		return true;
	}

	@Override
	public byte[] loadStoredKey() {
		return this.preferences.getBytes("Authentication", "StoreKey");
	}

	@Override
	public byte[] generateKey() throws ErrorCodeException {
		// This function should be called only and only if the key does not
		// exist in the first place.
		final DBUtil dbUtil = DBUtil.getInstance(this.context.getContext(),
				this.preferences);
		SQLiteDatabase database = null;
		try {
			database = dbUtil.getWritableDatabase();
			if (database != null) {
				dbUtil.onCreate(database);
			}
		} finally {
			if (database != null) {
				database.close();
			}
		}

		// Prepare safety checksum and store it in the preferences
		final byte[] phoneChecksum = this.cipher
				.generateRandomBytes(CryptoService.KEY_LENGTH);

		PinValidator.storeAuthentication(this.preferences, this.cipher,
				phoneChecksum, "PHONECHECKSUM");

		// Obfuscate the key by using the phone unique identifier.
		final byte[] obfuscatedKey = xorBytes(deriveKey(), phoneChecksum);
		Log.d(AppComponents.logTag, "Generated DB key and obfuscated it");
		return obfuscatedKey;
	}

	@Override
	public boolean isUnlocked() {
		return this.storeKey != null;
	}
}
