package com.zenrivio.endpointassist.common.datastore;

/**
 * Types of items in the list
 */
public enum ItemType {

	LIST_ITEM, HEADER_ITEM;

}
