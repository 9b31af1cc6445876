/*
 * Contract for a store of int, long, string and byte-array values addressed by section and key,
 * with typed put and get methods, single-entry remove and bulk clear.
 */
package com.zenrivio.endpointassist.common.secure;

public interface SecureStore {

	public void clear( );
		
	public boolean putNumber(String section, String key, Integer value) ;
		
	public boolean putLong(String section, String key, Long value) ;
	
	public boolean putString(String section, String key, String value);
	
	public boolean putBytes(String section, String key, byte[] value);
	
	public byte[] getBytes(String section, String key);
	
	public String getString(String section, String key) ;
	
	public Integer getInteger(String section, String key) ;
	
	public Long getLong(String section, String key) ;
	
	public boolean remove(String section, String key) ;
	
}
