package com.zenrivio.recovery.key;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.zenrivio.b.b.a.codec.Base32Codec;
import com.zenrivio.b.b.a.codec.LittleEndian;
import com.zenrivio.recovery.common.util.codec.Checksum;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Drives the codec as DERecoveryActivity does: mode 2, key type 4, then the challenge. */
public class RecoveryKeyCodecTest {

  private static final int TIMESTAMP = 1700000000;
  private static final byte[] PAYLOAD = "challenge-nonce!".getBytes();
  private static final byte[] KEY = "0123456789abcdef".getBytes();
  private static final byte[] REC_KEY = "recovery-key-16b".getBytes();
  private static final byte[] HEADER = { 1, 2, 3, 4, 0, 0 };

  @BeforeClass
  public static void addProvider() {
    if (Security.getProvider("BC") == null) {
      Security.addProvider(new BouncyCastleProvider());
    }
  }

  /**
   * A challenge code: a sizes byte (high nibble 1: 128-bit key; low nibble: payload length / 4),
   * the timestamp (little-endian), the payload, then the checksum of all of them (little-endian),
   * in Base32 without padding. A corrupted code has one timestamp bit flipped after the checksum.
   */
  static String challenge(boolean corrupt) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(0x10 | PAYLOAD.length / 4);
    for (int shift = 0; shift < 32; shift += 8) {
      out.write(TIMESTAMP >> shift);
    }
    out.write(PAYLOAD, 0, PAYLOAD.length);
    out.write(LittleEndian.shortToBytes(Checksum.update(Checksum.update(0, null, 0), out.toByteArray())), 0, 2);
    byte[] data = out.toByteArray();
    if (corrupt) {
      data[1] ^= 1;
    }
    return Base32Codec.encode(data);
  }

  static RecoveryKeyCodec codec(String challenge) {
    RecoveryKeyCodec codec = new RecoveryKeyCodec();
    codec.setMode(2);
    codec.setKeyType(4);
    codec.setChallengeCode(challenge);
    return codec;
  }

  @Test
  public void challengeGivesItsTimestamp() {
    assertEquals(TIMESTAMP, codec(challenge(false)).getTimestamp());
  }

  @Test
  public void corruptedChallengeIsRefused() {
    String corrupted = challenge(true);
    assertEquals("CRC failed", assertThrows(Exception.class, () -> codec(corrupted)).getMessage());
  }

  @Test
  public void recoveryKeyIsTheEncryptedKeyPacket() throws Exception {
    String key = codec(challenge(false)).getEncryptedRecoveryKey(REC_KEY, KEY, HEADER);
    assertEquals(key, codec(challenge(false)).getEncryptedRecoveryKey(REC_KEY, KEY, HEADER));

    // 24 packet bytes are 39 Base32 characters, in chunks of 16, 16 and 7, each followed by 4.
    assertEquals(39 + 3 * 4, key.length());
    String text = key.substring(0, 16) + key.substring(20, 36) + key.substring(40, 47);
    Cipher ecb = Cipher.getInstance("AES/ECB/NoPadding");
    ecb.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
    Cipher cfb = Cipher.getInstance("AES/CFB/NoPadding");
    cfb.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(ecb.doFinal(PAYLOAD)));
    byte[] packet = cfb.doFinal(Base32Codec.decode(text));

    // tag (header flag, key size 1), the key, the header length with key type 4's flag, the
    // header stripped of its zero padding, then the checksum of those.
    assertEquals(0x11, packet[0]);
    assertArrayEquals(REC_KEY, Arrays.copyOfRange(packet, 1, 17));
    assertEquals(0x44, packet[17]);
    assertArrayEquals(Arrays.copyOf(HEADER, 4), Arrays.copyOfRange(packet, 18, 22));
    assertEquals(Checksum.update(0, packet, 22), LittleEndian.shortFromBytes(packet[22], packet[23]));
  }
}
