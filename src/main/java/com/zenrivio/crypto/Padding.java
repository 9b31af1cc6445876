/*
 * Maps each padding choice to the JCE padding name that toString returns.
 */
package com.zenrivio.crypto;

public enum Padding {
	NONE("NoPadding"), PKCS1("PKCS5Padding");

	private final String text;

	Padding(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
