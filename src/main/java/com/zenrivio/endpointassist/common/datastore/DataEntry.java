package com.zenrivio.endpointassist.common.datastore;

import com.zenrivio.endpointassist.common.exception.ErrorCodeException;

import java.util.Date;

/**
 * Any entry inside the encrypted data store must implement this interface.
 */

public interface DataEntry {

	public void setTitle(String title);

	public void setEncryptedBlob(byte[] blob);

	public boolean save() throws ErrorCodeException;

	public String getId();

	public void setData(byte[] encrypted);

	public String getTitle();

	public Date getCreated();

	public Date getModified();

	public byte[] getEncryptedBlob();

	public void reset();

}
