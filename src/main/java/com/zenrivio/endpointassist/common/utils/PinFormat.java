package com.zenrivio.endpointassist.common.utils;

/**
 * Enum to represent various kinds of PIN formats we support in the client 
 */
public enum PinFormat {
	
	/**
	 * These values are the indices accepted by PinValidator.formatForIndex; keep them in step.
	 */
	FOUR_DIGIT(0),
	SIX_DIGIT(1),
	EIGHT_DIGIT(2),
	SIX_WITH_ONE_CHAR_ONE_DIGIT(3),
	SIX_WITH_ONE_CAPS_ONE_LOWER_ONE_DIGIT(4),
	EIGHT_WITH_ONE_CAP_ONE_LOWER_ONE_SPL_ONE_DIGIT(5);
	private int value;

	PinFormat(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
