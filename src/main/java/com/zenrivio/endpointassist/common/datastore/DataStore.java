package com.zenrivio.endpointassist.common.datastore;

import com.zenrivio.endpointassist.common.exception.ErrorCodeException;

import java.util.List;

/**
 * Provide access to the local encrypted data store.
 * <p>
 * Every entry that is kept in the data store must implement the DataEntry
 * interface.
 */

public interface DataStore {

	/*
	 * Obtain the entry with the provided 'id'. If requiresDecrypt is 'true',
	 * the data of the returned entry is decrypted with the store key. Returns
	 * null if there is no entry for the 'id'. Throws if the 'id' is empty or
	 * the store is locked.
	 */
	public DataEntry getEntry(String id, boolean requiresDecrypt)
			throws ErrorCodeException;

	/*
	 * Encrypt the entry data and store the entry in the data store. If any
	 * entry with the same 'id' exists it is first removed and then this entry
	 * is stored.
	 */

	public boolean saveEntry(DataEntry entry) throws ErrorCodeException;

	/*
	 * Remove the data entry with the given 'id'. This call does not require
	 * the store to be unlocked.
	 */

	public boolean removeEntry(String id) throws ErrorCodeException;

	/*
	 * Unlock the data store with the provided obfuscated store key. The key is
	 * un-obfuscated using the device identifier and verified against the
	 * stored checksum. Failed attempts are counted and the store is wiped
	 * once the maximum number of attempts is reached.
	 */

	public boolean unlock(byte[] plainStoreKey) throws ErrorCodeException;

	/*
	 * Obtain the list of entry IDs inside the data store.
	 */

	public List listEntries();

	/*
	 * List the entries whose ID starts with 'prefix'. If 'prefix' is empty, all the
	 * entries in the data store are returned. The entries are returned without
	 * decrypting their data. Throws if the store is locked.
	 */

	public List findEntries(String prefix) throws ErrorCodeException;

	/*
	 * Replace the stored entry that has the same ID with 'entry', without
	 * encrypting its data. Requires the store to be unlocked.
	 */

	public void updateEntry(DataEntry entry) throws ErrorCodeException;

	/*
	 * Store the obfuscated store key in the preferences, replacing any
	 * previous one.
	 */

	public boolean setStoreKey(byte[] storeKey);

	/*
	 * Destroy the encrypted storage, or only the stored key while any handler
	 * is still registered.
	 */

	public void wipe();

	/*
	 * Returns the given store key obfuscated with the key derived from the
	 * device identifier. The caller is responsible for storing it, e.g. with
	 * setStoreKey.
	 */

	public byte[] obfuscateKey(byte[] storeKey) throws ErrorCodeException;

	/*
	 * This call locks the data store by clearing up all the session data such
	 * as the currently loaded store key(code). This call is safe to call
	 * multiple times.
	 */

	public boolean lock();

	/*
	 * Returns the obfuscated store key from the preferences.
	 */

	public byte[] loadStoredKey();

	/*
	 * Create the database tables, generate a new random store key, store its
	 * checksum in the preferences and return the key obfuscated with the key
	 * derived from the device identifier.
	 */

	public byte[] generateKey() throws ErrorCodeException;

	/*
	 * Check whether the store is unlocked or not.
	 */

	public boolean isUnlocked();

}
