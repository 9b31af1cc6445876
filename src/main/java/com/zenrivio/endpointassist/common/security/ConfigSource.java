package com.zenrivio.endpointassist.common.security;

import java.io.Serializable;

/**
 * Configuration source options of the security library.
 */
public enum ConfigSource implements Serializable
{
	/**
	 * Standard is the default and the only value isValidState accepts.
	 */
	Invalid(0),
	Standard(1),
	File(2),
	Context(3);
	
	private int value;
	
	private ConfigSource(int val)	{
		this.value = val;
	}
}
