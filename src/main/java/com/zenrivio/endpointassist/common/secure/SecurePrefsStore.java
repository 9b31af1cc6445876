/*
 * Keeps int, long, string and byte-array values grouped by section and key, both in a private
 * SharedPreferences file and in an in-memory two-level map. Each preference key has the form
 * TYPE:section:key. The constructor reads every such entry back into the cache, so the getters
 * answer from the cache alone. Each put writes the file, commits, reads the entry back to confirm
 * it, and only then caches it. clear and remove delete from both places; clear keeps protected
 * entries and does nothing while any displayable command handler reports itself registered.
 */
package com.zenrivio.endpointassist.common.secure;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.zenrivio.endpointassist.common.DatabaseConstants;
import com.zenrivio.endpointassist.common.StringResources;
import com.zenrivio.endpointassist.common.security.SecurityContextApi;
import com.zenrivio.endpointassist.common.security.RunState;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.exception.ErrorCodeRuntimeException;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.handlers.HandlerRegistry;
import com.zenrivio.endpointassist.common.handlers.ICommandHandler;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;

import org.apache.commons.codec.binary.Base64;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SecurePrefsStore implements SecureStore, Serializable {

	private SecurityContextApi context = null;
	/**
	 * Maps a section name to a map of key to value. cacheValue creates it on first use, so it can
	 * be null until a value is cached, and every reader checks for that.
	 */
	private Map cache = null;

	public SecurePrefsStore(SecurityContextApi context) throws ErrorCodeException {
		super();
		if (context == null) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}

		//In case a context is running, ensure that there is an activity context available also...
		if (context.getState().equals(RunState.Running)) {
			// Only reached when the state reports Running; if isValidState then rejects the
			// context, construction fails with InvalidContext rather than keeping an unusable
			// context.
			if (!context.isValidState(RunState.Running)) {
				throw new ErrorCodeException("Invalid context object, cannot proceed.", ErrorCode.InvalidContext);
			}			
		}

		this.context = context;

		// Every method opens this same file name in private mode, so all of them see one shared
		// set of entries.
		SharedPreferences prefs = this.context.getContext().getSharedPreferences("SecureAssistPrefsFile", Context.MODE_PRIVATE);

		Map<String, ?> keyVals = prefs.getAll();

		Set<String> keys = keyVals.keySet();

		Base64 base64 = new Base64();

		for (String key : keys) {
			// Entries not in TYPE:section:key form are skipped. So is any entry whose section or
			// key itself contains a colon, because it splits into more than three parts.
			String[] parts = key.split(":");
			if (parts != null && parts.length == 3) {
				String type = parts[0];
				String section = parts[1];
				String secureKey = parts[2];

				if (type.equals("BINARY")) {
					String strValue = prefs.getString(key, "");
					if (!CodecUtils.isBlank(strValue)) {
						byte[] value = null;
						try {
							// BINARY values were written by putBytes as Base64 text, so decoding
							// restores the original bytes before they are cached.
							value = base64.decode(strValue.getBytes("UTF-8"));
						} catch (UnsupportedEncodingException e) {
							throw new ErrorCodeException(StringResources.error_encoding, e, ErrorCode.Generic);
						}

						if (value != null) {
							cacheValue(section, secureKey, value);
						}
					}
				} else if (type.equals("STRING")) {
					String value = prefs.getString(key, "");
					if (!CodecUtils.isBlank(value)) {
						cacheValue(section, secureKey, value);
					}
				} else if (type.equals("NUMBER")) {
					// -99 marks a missing entry here, so a stored int or long equal to -99 is
					// never loaded into the cache on construction, though it stays in the file.
					int value = prefs.getInt(key, -99);
					if (value != -99) {
						cacheValue(section, secureKey, value);
					}
				} else if (type.equals("LONG")) {
					long value = prefs.getLong(key, -99);
					if (value != -99) {
						cacheValue(section, secureKey, value);
					}
				}
			}
		}

		//This will ensure that these values are available in the cache...
		putNumber("DB_SECTION", "DB_CREATE", DatabaseConstants.db_schema);
		putNumber("DB_SECTION", "DB_DESTROY", DatabaseConstants.destroy);

	}

	@Override
	public void clear() {

		//Service client is not yet stopped, so we should NOT clear our data store.		
		HandlerRegistry registry = null;
		try {
			// If the registry cannot be built, the error is only logged and isServiceRunning stays
			// false, so the store is still cleared.
			registry = new HandlerRegistry(this.context);
		} catch (ErrorCodeException e) {
			Log.e(AppComponents.logTag, e.getMessage());
		}

		boolean isServiceRunning = false;
		if (registry != null) {
			List<ICommandHandler> commandHandlerList = registry.getDisplayableHandlers();

			// Stops at the first handler that reports itself registered; one such handler is
			// enough to skip clearing.
			for (ICommandHandler handler : commandHandlerList) {
				isServiceRunning = handler.isRegistered();
				if (isServiceRunning) {
					break;
				}
			}
		}

		SharedPreferences prefs = this.context.getContext().getSharedPreferences("SecureAssistPrefsFile", Context.MODE_PRIVATE);
		Editor prefsPrivateEditor = prefs.edit();

		Map<String, ?> keyVals = prefs.getAll();

		Set<String> keys = keyVals.keySet();

		if (!isServiceRunning) {
			for (String key : keys) {
				String[] parts = key.split(":");
				if (parts != null && parts.length == 3) {

					String section = parts[1];
					String secureKey = parts[2];

					// Keeps Authentication/PasswordPolicy, Authentication/FirstTimeNotice and
					// everything in DB_SECTION. All other well-formed entries are removed whatever
					// their type prefix.
					if (!(section.equals("Authentication") && secureKey.equals("PasswordPolicy")) &&
							!(section.equals("Authentication") && secureKey.equals("FirstTimeNotice")) &&
							!section.equals("DB_SECTION")) {
						prefsPrivateEditor.remove(key);

						// Drops the matching cache entry as well, so getters stop returning a
						// value that is no longer in the file.
						if (cache != null && cache.containsKey(section)) {
							Map secureItems = (Map) cache.get(section);
							if (secureItems != null && secureItems.containsKey(secureKey)) {
								secureItems.remove(secureKey);
							}
						}
					}
				}
			}

			// All removals go out in one commit, and only when clearing actually ran.
			prefsPrivateEditor.commit();
		}
	}

	@Override
	public boolean putNumber(String section, String key, Integer value) {
		if (CodecUtils.isBlank(section) || CodecUtils.isBlank(key) || value == null) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}

		boolean saved = false;

		Log.d(AppComponents.logTag, "Context: " + this.context);
		Log.d(AppComponents.logTag, "ActivityContext: " + this.context.getContext());
		SharedPreferences prefs = this.context.getContext().getSharedPreferences("SecureAssistPrefsFile", Context.MODE_PRIVATE);
		Editor prefsPrivateEditor = prefs.edit();
		// The TYPE prefix lets the constructor pick getInt when loading this entry back.
		prefsPrivateEditor.putInt("NUMBER" + ":" + section + ":" + key, value);
		prefsPrivateEditor.commit();

		//Check to see if it is saved...
		if (prefs.getInt("NUMBER" + ":" + section + ":" + key, value - 1) == value) {
			saved = true;
		}

		if (saved) {
			//Save in the map, in memory via cache method....
			saved = cacheValue(section, key, value);
		}

		return saved;
	}

	@Override
	public boolean putLong(String section, String key, Long value) {
		if (CodecUtils.isBlank(section) || CodecUtils.isBlank(key) || value == null) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}

		boolean saved = false;

		Log.d(AppComponents.logTag, "Context: " + this.context);
		Log.d(AppComponents.logTag, "ActivityContext: " + this.context.getContext());
		SharedPreferences prefs = this.context.getContext().getSharedPreferences("SecureAssistPrefsFile", Context.MODE_PRIVATE);
		Editor prefsPrivateEditor = prefs.edit();
		prefsPrivateEditor.putLong("LONG" + ":" + section + ":" + key, value);
		prefsPrivateEditor.commit();

		//Check to see if it is saved...
		if (prefs.getLong("LONG" + ":" + section + ":" + key, value - 1) == value) {
			saved = true;
		}

		if (saved) {
			//Save in the map, in memory via cache method....
			saved = cacheValue(section, key, value);
		}

		return saved;
	}


	/**
	 * Updates memory only. The constructor uses it to load stored entries without writing them
	 * back to the file.
	 */
	public boolean cacheValue(String section, String key, Object value) {

		if (CodecUtils.isBlank(section) || CodecUtils.isBlank(key) || value == null) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}

		// Creates the outer map on first use; the null check runs under the lock.
		synchronized (this) {
			if (cache == null) {
				cache = new HashMap();
			}
		}

		// Adds an empty per-section map the first time a section is seen.
		synchronized (this) {
			if (!cache.containsKey(section)) {
				cache.put(section, new HashMap());
			}
		}

		Map secureStore = (Map) cache.get(section);
		// Runs outside the lock. It replaces any earlier value under this section and key, even
		// one of another type.
		secureStore.put(key, value);
		return true;
	}

	@Override
	public boolean putString(String section, String key, String value) {
		if (CodecUtils.isBlank(section) || CodecUtils.isBlank(key) || value == null) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}

		boolean saved = false;

		SharedPreferences prefs = this.context.getContext().getSharedPreferences("SecureAssistPrefsFile", Context.MODE_PRIVATE);
		Editor prefsPrivateEditor = prefs.edit();

		prefsPrivateEditor.putString("STRING" + ":" + section + ":" + key, value);
		prefsPrivateEditor.commit();

		//Check to see if it is saved...
		if (!prefs.getString("STRING" + ":" + section + ":" + key, "NoStoredValue").equals("NoStoredValue")) {
			saved = true;
		}

		if (saved) {
			//Save in the map, in memory via cache method....
			saved = cacheValue(section, key, value);
		}

		return saved;
	}

	@Override
	public boolean putBytes(String section, String key, byte[] value) {

		if (CodecUtils.isBlank(section) || CodecUtils.isBlank(key) || value == null) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}

		boolean saved = false;

		SharedPreferences prefs = this.context.getContext().getSharedPreferences("SecureAssistPrefsFile", Context.MODE_PRIVATE);
		Editor prefsPrivateEditor = prefs.edit();

		String buffer = "";
		try {
			Base64 base64 = new Base64();
			// SharedPreferences has no byte-array type, so the bytes are stored as Base64 text
			// under a BINARY-prefixed key.
			buffer = new String(base64.encode(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new ErrorCodeRuntimeException(StringResources.error_encoding, ErrorCode.Generic);
		}
		prefsPrivateEditor.putString("BINARY" + ":" + section + ":" + key, buffer);
		prefsPrivateEditor.commit();

		//Check to see if it is saved...
		if (!prefs.getString("BINARY" + ":" + section + ":" + key, "NoStoredValue").equals("NoStoredValue")) {
			saved = true;
		}

		if (saved) {
			//Save in the map, in memory via cache method....
			saved = cacheValue(section, key, value);
		}

		return saved;

	}

	@Override
	public byte[] getBytes(String section, String key) {

		if (CodecUtils.isBlank(section) || CodecUtils.isBlank(key)) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}

		// Returns null when the key is absent or holds a value of another type, such as one stored
		// with putString.
		Object value = getValue(section, key);
		if (value != null && value instanceof byte[]) {
			return (byte[]) value;
		} else {
			return null;
		}

	}

	/**
	 * Reads only the cache and gives null at any missing level: no cache yet, unknown section, or
	 * unknown key.
	 */
	public Object getValue(String section, String key) {
		if (CodecUtils.isBlank(section) || CodecUtils.isBlank(key)) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}

		if (cache != null) {
			if (cache.containsKey(section)) {

				Map secureStore = (Map) cache.get(section);

				if (secureStore != null) {
					if (secureStore.containsKey(key)) {
						return secureStore.get(key);
					} else {
						return null;
					}
				} else {
					return null;
				}

			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public String getString(String section, String key) {
		if (CodecUtils.isBlank(section) || CodecUtils.isBlank(key)) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}

		Object value = getValue(section, key);
		if (value != null && value instanceof String) {
			return (String) value;
		} else {
			return null;
		}

	}

	@Override
	public Integer getInteger(String section, String key) {
		if (CodecUtils.isBlank(section) || CodecUtils.isBlank(key)) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}

		Object value = getValue(section, key);
		// Values stored with putLong are Long, not Integer, so they return null here; getLong
		// behaves the same for Integer values.
		if (value != null && value instanceof Integer) {
			return (Integer) value;
		} else {
			return null;
		}
	}

	@Override
	public Long getLong(String section, String key) {
		if (CodecUtils.isBlank(section) || CodecUtils.isBlank(key)) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}

		Object value = getValue(section, key);
		if (value != null && value instanceof Long) {
			return (Long) value;
		} else {
			return null;
		}
	}

	@Override
	public boolean remove(String section, String key) {
		// DB_SECTION entries cannot be removed through this method; asking for one throws
		// InvalidParameter.
		if (CodecUtils.isBlank(section) || CodecUtils.isBlank(key) || section.equals("DB_SECTION")) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}

		SharedPreferences prefs = this.context.getContext().getSharedPreferences("SecureAssistPrefsFile", Context.MODE_PRIVATE);
		Editor prefsPrivateEditor = prefs.edit();

		Map<String, ?> keyVals = prefs.getAll();

		Set<String> keys = keyVals.keySet();

		// Removes the first file entry matching the section and key, whatever its type prefix,
		// commits, and stops searching.
		for (String sKey : keys) {
			String[] parts = sKey.split(":");
			if (parts != null && parts.length == 3) {
				String tempSection = parts[1];
				String tempKey = parts[2];

				if (tempSection.equals(section) && tempKey.equals(key)) {
					prefsPrivateEditor.remove(sKey);
					prefsPrivateEditor.commit();
					break;
				}
			}
		}

		// The result reflects only the cache. It is true when a cached value was removed, even
		// though the file entry was also handled above.
		if (cache != null) {
			if (cache.containsKey(section)) {
				Map secureItems = (Map) cache.get(section);
				if (secureItems != null) {
					if (secureItems.containsKey(key)) {
						secureItems.remove(key);
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

}
