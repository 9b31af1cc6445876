package com.zenrivio.endpointassist.common.datastore;

import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.exception.ErrorCodeRuntimeException;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.endpointassist.common.utils.NullChecks;

import java.util.Arrays;
import java.util.Date;

/**
 * The Class Credential.
 */
public class Credential implements DataEntry, Item {

	/** The created date. */
	private Date createdDate;

	/** The modified date. */
	private Date modifiedDate;
	/** The store. */
	private DataStore store;
	/** The name. */
	private String name;
	/** The value. */
	private byte[] value;
	/** The label. */
	private String label;

	/**
	 * Instantiates a new credential.
	 */
	public Credential() {
		this.createdDate = new Date(System.currentTimeMillis());
		this.modifiedDate = new Date(System.currentTimeMillis());
	}

	/**
	 * Instantiates a new entry for Credential.
	 * @param associatedStore the store
	 * @param entryName the name
	 * @param entryValue the value
	 * @param entryLabel the label for the entry
	 */
	public Credential(DataStore associatedStore, String entryName, byte[] entryValue, String entryLabel) {
		if (NullChecks.isNull(associatedStore) || CodecUtils.isBlank(entryName)) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}
		this.store = associatedStore;
		this.name = entryName;
		this.createdDate = new Date(System.currentTimeMillis());
		this.modifiedDate = this.createdDate;
		this.value = entryValue;
		this.label = entryLabel;
	}

	/**
	 * Instantiates a new entry for Credential.
	 * @param id the name
	 * @param label the label
	 * @param created the created at
	 * @param modified the modified at
	 * @param encdata the encrypted data associated with the entry.
	 */
	public Credential(String id, String label, Date created, Date modified, byte[] encdata) {
		this.name = id;
		this.modifiedDate = modified;
		this.createdDate = created;
		this.label = label;
		this.value = encdata;
	}

	@Override
	public void setTitle(String entryLabel) {
		this.label = entryLabel;
		this.modifiedDate = new Date(System.currentTimeMillis());
	}

	@Override
	public void setEncryptedBlob(byte[] eblob) {
		this.value = eblob;
		this.modifiedDate = new Date(System.currentTimeMillis());
	}

	@Override
	public boolean save() throws ErrorCodeException {
		NullChecks.requireNotNull(store);
		return this.store.saveEntry(this);
	}

	@Override
	public String getId() {
		return this.name;
	}

	@Override
	public void setData(byte[] edata) {
		this.value = edata;
	}

	@Override
	public String getTitle() {
		return this.label;
	}

	@Override
	public Date getCreated() {
		return createdDate;
	}

	@Override
	public Date getModified() {
		return modifiedDate;
	}

	@Override
	public byte[] getEncryptedBlob() {
		return this.value;
	}

	@Override
	public void reset() {
		if (this.value != null) {
			Arrays.fill(this.value, (byte) 0);
		}
		this.value = null;
		this.modifiedDate = null;
		this.createdDate = null;
		this.name = null;
		this.store = null;
		this.label = null;
		System.gc();
	}

	@Override
	public int getType() {
		return ItemType.LIST_ITEM.ordinal();
	}
}
