package com.zenrivio.recovery.common.util.codec;

/**
 * CRC-16/X-25 (reflected polynomial 0x1021, initial value and final XOR 0xFFFF), with the
 * conditioning done inside update: the start value is 0 (update(0, null, 0)) and a result can be
 * passed back in to continue over more bytes.
 */
public class Checksum {

  public static int update(int crc, byte[] buf, int off, int len) {
    if (buf == null) {
      return 0;
    }
    crc = ~crc & 0xffff;
    for (int i = off; i < off + len; i++) {
      crc ^= buf[i] & 0xff;
      for (int bit = 0; bit < 8; bit++) {
        crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
      }
    }
    return ~crc & 0xffff;
  }

  public static int update(int crc, byte[] buf, int len) {
    return update(crc, buf, 0, len);
  }

  public static int update(int crc, byte[] buf) {
    return update(crc, buf, 0, buf.length);
  }
}
