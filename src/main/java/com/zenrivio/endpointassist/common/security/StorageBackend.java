package com.zenrivio.endpointassist.common.security;

import java.io.Serializable;

/**
 * Storage backend options of the security library.
 */
public enum StorageBackend implements Serializable
{
	/**
	 * Database is the default and the only value isValidState accepts.
	 */
	Invalid(0),
	Database(1),
	File(2),
	Memory(3);
	
	private int value;
	
	private StorageBackend(int val)	{
		this.value = val;
	}
}
