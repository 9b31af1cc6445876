/*
 * Encodes a string as UTF-16 little-endian with no byte order mark, two bytes per char, low byte
 * first.
 */
package com.zenrivio.crypto.encoding;

public class Utf16Codec {

  public static byte[] toBytes(String input) {
    byte[] result = new byte[input.length() * 2];
    char[] chars = input.toCharArray();
    for (int i = 0 ; i < chars.length ; i++) {
      byte mb = (byte) (chars[i] >>> 8);
      byte lb = (byte) (chars[i] & 0xff);
      result[i * 2 + 0] = lb;
      result[i * 2 + 1] = mb;
    }
    return result;
  }
}
