package com.zenrivio.endpointassist.common.security;

import java.io.Serializable;

/**
 * Execution mode options of the security library.
 */
public enum RunState implements Serializable
{
	/**
	 * Running is the default and the only value isValidState accepts.
	 */
	Invalid(0),
	Running(1),
	Testing(2);
	
	private int value;
	
	private RunState(int val)	{
		this.value = val;
	}
}
