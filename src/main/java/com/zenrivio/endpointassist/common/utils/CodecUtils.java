package com.zenrivio.endpointassist.common.utils;

import android.util.Log;

import com.zenrivio.endpointassist.common.StringResources;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public final class CodecUtils {
	
	/**
	 * Decodes Base64 text to bytes
	 * @param data Base64 text to be decoded
	 * @return byte array
	 */
	public static byte[] decodeBase64(String data) {
		byte[] byteStream = null;
		
		// Null input fails here, before any decoding.
		NullChecks.requireNotNull(data);
		try {
			byteStream = Base64.decodeBase64(data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new ErrorCodeRuntimeException(StringResources.error_encoding, ErrorCode.Generic);
		}
		return byteStream;
	}
	
	/**
	 * Encodes the bytes as Base64 text
	 * @param data byte array
	 * @return Base64 text
	 */
	public static String encodeBase64(byte[] data) {
		NullChecks.requireNotNull(data);
		String encodedString = null;
		try {
			encodedString = new String(Base64.encodeBase64(data), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new ErrorCodeRuntimeException(StringResources.error_encoding, ErrorCode.Generic);
		}
		return encodedString;
	}

	/**
	 * Checks if the input string is empty, null or whites space
	 * @param str string to check
	 * @return input is null, empty or has white space
	 */
	public static boolean isBlank(final String str) {
        // A string made only of spaces, tabs or other chars up to U+0020 counts as blank. A
        // non-breaking space does not, since trim leaves it in place.
        return str == null || str.trim().length() == 0 || str.trim().equals("");
    }
	
	/**
	 * Serialize a string array into byte array
	 * @param stringArray the input string array
	 * @return byte encoded form of the input
	 */
    public static byte[] serializeStrings(String[] stringArray) {
        // On a write failure this logs and returns null rather than throwing, so callers must
        // handle null.
        ObjectOutputStream oos = null;
        ByteArrayOutputStream bos = null;
        byte[] stringBytes = null;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(stringArray);
            // The flush is needed before toByteArray because ObjectOutputStream buffers data, and
            // the tail would otherwise be missing.
            oos.flush();
            stringBytes = bos.toByteArray();
        } catch (IOException e) {
            Log.e(AppComponents.logTag, "Error serializing string[]", e);
        } finally {
            // Close errors are ignored; the bytes have already been copied by this point.
            try {
                if (oos != null) {
                    oos.close();
                }
                if (bos != null) {
                    bos.close();
                }
            }catch (Exception e) {
            }
        }
        return stringBytes;
    }
    
    /**
     * Deserialize the byte encoded string array
     * @param stringArrayBytes byte array
     * @return deserialized string array
     */
    public static String[] deserializeStrings(byte[] stringArrayBytes) {
        // Any I/O, class or cast failure logs and returns null. A null stringArrayBytes makes
        // ByteArrayInputStream throw NullPointerException, which is not caught.
        ObjectInputStream ois = null;
        ByteArrayInputStream bis = null;
        String[] stringArray = null;
        try {
        	bis = new ByteArrayInputStream(stringArrayBytes);
            ois = new ObjectInputStream(bis);
            // A stream holding any object other than String[] fails this cast and yields null.
            stringArray = (String[]) ois.readObject();
        } catch (IOException e) {
            Log.e(AppComponents.logTag, "Error serializing string[]", e);
        } catch (ClassCastException cce) {
			Log.e(AppComponents.logTag, "Invalid byte[] representation of string[]",
					cce);
        } catch (ClassNotFoundException e) {
			Log.e(AppComponents.logTag, "Invalid byte[] representation of string[]",
					e);
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (Exception e) {
            }
        }
        return stringArray;
    }
}
