package com.zenrivio.endpointassist.common.security;

import android.content.Context;

import com.zenrivio.endpointassist.common.exception.CodedError;

/**
 * Common interface to the security context.
 */
public interface SecurityContextApi
{
	/** Sets the application context instance needed to access device resources **/
	public void setContext(Context ctx);
	
	/**
	 * Stores the current error
	 */
	public void setError(CodedError error);
	
	/**
	 * Returns the stored error
	 */
	public CodedError getError();
	
	/**
	 * Returns the description of the stored specific error
	 */
	public String getErrorMessage();
	
	/**
	 * Determines if the security context is in a standard supported state
	 * @param state Expected run state
	 * @return TRUE if context is in expected run state AND all other parameters are valid, otherwise return FALSE
	 */
	public boolean isValidState(RunState state);
	
	/** Generates a random 256-bit key **/
	public byte[] generateRandomKey();
	
	/**
	 * Returns the type of library execution mode. 
	 */
	public RunState getState();

	/** Returns the Application context instance. **/
	public Context getContext();

}
