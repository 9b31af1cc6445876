package com.zenrivio.endpointassist.common.security;

import java.io.Serializable;

/**
 * Data capture source options of the security library.
 */
public enum CaptureSource implements Serializable
{
	/**
	 * Camera is the default and the only value isValidState accepts.
	 */
	Invalid(0),
	Camera(1),
	Context(2);
	
	private int value;
	
	private CaptureSource(int val)	{
		this.value = val;
	}
}
