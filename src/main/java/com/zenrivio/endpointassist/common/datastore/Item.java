package com.zenrivio.endpointassist.common.datastore;

public interface Item {
	public int getType();
}
