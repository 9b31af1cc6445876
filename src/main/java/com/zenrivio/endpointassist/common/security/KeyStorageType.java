package com.zenrivio.endpointassist.common.security;

import java.io.Serializable;

/**
 * Key storage options of the security library.
 */
public enum KeyStorageType implements Serializable
{
	/**
	 * Standard is the default and the only value isValidState accepts.
	 */
	Invalid(0),
	Standard(1),
	File(2),
	Memory(3);
	
	private int value;
	
	private KeyStorageType(int val)	{
		this.value = val;
	}
}
