package com.zenrivio.endpointassist.common.auth2;

import com.zenrivio.endpointassist.common.exception.ErrorCodeException;

/*
 * Password handling operations for the data store key
 */
public interface PasswordOperations {
	
	/**
	 * Sets the new password
	 */
	public void setNewPassword(final String password);
	
	/**
	 * Re-encrypts the stored key with the new password
	 * @throws ErrorCodeException 
	 */
	public boolean changePassword() throws ErrorCodeException;
	
	/**
	 * Unlocks the data store, storing a new encrypted key when needed
	 * @throws ErrorCodeException 
	 */
	public boolean unlockStore(byte[] storeKey) throws ErrorCodeException;
	
	/**
	 * Sets the old password
	 */
	public void setOldPassword(final String password);
}
