package com.zenrivio.endpointassist.common.security;

import java.io.Serializable;

/**
 * Cryptographic mode options of the security library.
 */
public enum CryptoMode implements Serializable
{
	/**
	 * Standard is the default; isValidState accepts both Standard and FIPS.
	 */
	Invalid(0),
	Standard(1),
	FIPS(2);
	
	private int value;
	
	private CryptoMode(int val)	{
		this.value = val;
	}
}
