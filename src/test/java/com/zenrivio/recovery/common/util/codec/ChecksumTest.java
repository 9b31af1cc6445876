package com.zenrivio.recovery.common.util.codec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChecksumTest {

  /** CRC-16/X-25's check value, reached in one pass or by continuing from a part. */
  @Test
  public void givesTheX25CheckValueInOneOrTwoParts() {
    byte[] digits = "123456789".getBytes();
    int start = Checksum.update(0, null, 0);
    assertEquals(0x906E, Checksum.update(start, digits));
    assertEquals(0x906E, Checksum.update(Checksum.update(start, digits, 4), digits, 4, 5));
  }
}
