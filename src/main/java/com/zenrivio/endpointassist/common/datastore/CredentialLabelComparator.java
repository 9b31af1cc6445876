/*
 * Orders data entries alphabetically by title; the untyped compare casts both arguments to
 * DataEntry and delegates to compareByLabel.
 */
package com.zenrivio.endpointassist.common.datastore;

import java.io.Serializable;
import java.util.Comparator;

/**
 * The Class CredentialLabelComparator compares data entries by their title.
 */
public class CredentialLabelComparator implements Serializable, Comparator {

	public int compareByLabel(DataEntry o1, DataEntry o2) {
		// String.compareTo makes the ordering case-sensitive, and a null title on either entry
		// throws NullPointerException.
		return o1.getTitle().compareTo(o2.getTitle());
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Any argument that is not a DataEntry makes this cast throw ClassCastException.
		return compareByLabel((DataEntry) o1, (DataEntry) o2);
	}
}
