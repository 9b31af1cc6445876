package com.zenrivio.recovery.key;

import com.zenrivio.common.exception.CryptoException;
import com.zenrivio.crypto.Algorithm;
import com.zenrivio.crypto.BlockMode;
import com.zenrivio.crypto.KeyFormat;
import com.zenrivio.crypto.Padding;
import com.zenrivio.crypto.SecretKeys;
import com.zenrivio.crypto.SymmetricCipher;
import com.zenrivio.b.b.a.codec.Base32Codec;
import com.zenrivio.recovery.common.util.codec.Checksum;
import com.zenrivio.b.b.a.codec.LittleEndian;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 
 * RecoveryKeyCodec is the class for the implementation of encoding and decoding challenges and recoveryKeys.
 * 
 */
public class RecoveryKeyCodec implements Serializable {

  /**
   * Filled by setChallengeCode. getEncryptedRecoveryKey reads blockBits and payload, so a
   * challenge must be set first.
   */
  private int crc = 0;
  private int dataLength = 0;
  private int blockBits = 0;
  private long timestamp = 0;
  private byte[] payload = null;

  private int mode = 0;
  private int keyType = 0;

  /**
   * The method to encrypt a data by AES algorithm
   * 
   * @param dataIn byte[], bytes from which the CFB initialization vector is derived
   * @param keyInput byte[], the raw AES key
   * @param packet byte[], the data to be encrypted
   * @return byte[], encrypted data
   * @throws CryptoException
   */
  private byte[] aesEncrypt(byte[] dataIn, byte[] keyInput, byte[] packet) throws CryptoException {

    // The "BC" provider must be registered, otherwise NoSuchProviderException is wrapped in
    // CryptoException. keyInput must be a valid AES key length.
    try {
      // the first 16 bytes of dataIn, zero padded, are encrypted in ECB mode to form the CFB initialization vector
      byte[] ivBlock = new byte[16];
      for (int i = 0; i < 16; i++) {
        Array.setByte(ivBlock, i, (byte) 0x0);
      }

      // A null or short dataIn leaves the remaining IV bytes zero.
      if (dataIn != null) {
        for (int i = 0; i < dataIn.length && i < ivBlock.length; i++) {
          Array.setByte(ivBlock, i, dataIn[i]);
        }
      }

      SymmetricCipher cipher = new SymmetricCipher(Algorithm.AES, BlockMode.ECB, Padding.NONE, "BC");
      byte[] iv = cipher.encrypt(ivBlock,
                                               SecretKeys.createSecretKey(keyInput, KeyFormat.RAW, cipher.getTransformation()));

      // CFB without padding: the ciphertext is the same length as packet.
      cipher = new SymmetricCipher(Algorithm.AES, BlockMode.CFB, Padding.NONE, "BC");
      byte[] aesDataOut = cipher.encrypt(packet,
                                         SecretKeys.createSecretKey(keyInput, KeyFormat.RAW, cipher.getTransformation()),
                                         iv);

      return aesDataOut;
    } catch (InvalidKeyException ike) {
      throw new CryptoException(ike);
    } catch (InvalidAlgorithmParameterException ape) {
      throw new CryptoException(ape);
    } catch (IllegalBlockSizeException ibs) {
      throw new CryptoException(ibs);
    } catch (BadPaddingException bpe) {
      throw new CryptoException(bpe);
    } catch (IOException ioe) {
      throw new CryptoException(ioe);
    } catch (NoSuchAlgorithmException nse) {
      throw new CryptoException(nse);
    } catch (NoSuchProviderException nspe) {
      throw new CryptoException(nspe);
    } catch (NoSuchPaddingException nspe) {
      throw new CryptoException(nspe);
    }

  }

  /**
   * @return int, the timestamp read from the challenge code
   */
  public int getTimestamp() {
    // The timestamp is read as unsigned 32 bits; values of 2^31 and above come back negative.
    return (int) timestamp;
  }

  /**
   * It encodes and encrypts the recovery key
   * 
   * @param recKey byte[], array of digits containing the key data to encrypt
   * @param key byte[], the key to encrypt the recovery key
   * @param header byte[], the header, appended to the recovery key in mode 2
   * @return String, the EncryptedRecoveryKey
   */
  public String getEncryptedRecoveryKey(byte[] recKey, byte[] key, byte[] header) {
    try {
      boolean appendHeader;
      // Only mode 2 appends the header; modes 0 and 1 encrypt the bare packet.
      if (mode == 2) {
        appendHeader = true;
      } else {
        appendHeader = false;
      }
      String encryptedRecoveryKey = null;

      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      // mode 2 appends the header
      if (appendHeader) {
        // strip header padding out as well
        if (header[4] == 0x00 && header[5] == 0x00) {
          header = new byte[] { header[0], header[1], header[2], header[3] };
        }
        // specify to append header with one byte with the nibble set
        int headerLength = header.length;
        // The high bits flag the key type. A 4-byte header with keyType 3 gives 0x14. keyType 2
        // and 0 set no flag.
        if (keyType == 3) {
          bout.write(headerLength | 0x10);
        } else if (keyType == 1) {
          bout.write(headerLength | 0x20);
        } else if (keyType == 4) {
          bout.write(headerLength | 0x40);
        } else {
          bout.write(headerLength);
        }

        bout.write(header, 0, header.length);
      }

      // blockBits / 8 is both the AES key size and the number of recKey bytes taken. The challenge
      // payload seeds the IV.
      byte[] tmpRecoveryKey = encryptPacket(recKey, (blockBits / 8), key, appendHeader, bout.toByteArray(),
                                            getPayload());
      if (tmpRecoveryKey != null) {
        encryptedRecoveryKey = new String(tmpRecoveryKey);
      } else {
        throw new Exception("Error obtaining the Encrypted RecoveryKey");
      }

      return encryptedRecoveryKey;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * @param mode , mode of the Recovery Key; 1 or 2, any other value resets the mode to 0
   */
  public void setMode(int mode) {
    if ((mode == 2) || (mode == 1)) {
      this.mode = mode;
    } else {
      this.mode = 0;
    }
  }

  /**
   * setChallengeCode(String challengeCodeInput) - This function obtains and decodes the entered challenge key from the
   * user
   * 
   * @param challengeCodeInput, challenge code obtained from the user
   * 
   */
  public void setChallengeCode(String challengeCodeInput) {
    String challengeString;
    StringBuilder decodeBuffer;
    byte[] data;
    int checkXor;

    try {

      // Fields are assigned as parsing goes, so a failed decode can leave crc and the others
      // partly updated from this call.
      if (challengeCodeInput == null) {
        throw new NullPointerException("ChallengeCode is null");
      }

      decodeBuffer = new StringBuilder(challengeCodeInput);
      // Pads the input to a multiple of Base32Codec.blockSize before decoding, because the user may
      // type it without padding.
      if (challengeCodeInput.length() % Base32Codec.blockSize != 0) {
        int padding = Base32Codec.blockSize - (challengeCodeInput.length() % Base32Codec.blockSize);
        for (int i = 0; i < padding; i++) {
          decodeBuffer.append(Base32Codec.padding);
        }
      }

      data = Base32Codec.decode(decodeBuffer.toString());
      challengeString = Base32Codec.encode(data);
      // The input is accepted only if re-encoding the decoded bytes reproduces it exactly.
      if (!challengeCodeInput.equals(challengeString)) {
        throw new Exception("Challenge key has additional characters...");
      }
      // retrieve crc
      crc = LittleEndian.shortFromBytes(data[data.length - 2], data[data.length - 1]);

      // check crc
      checkXor = Checksum.update(Checksum.update(0, null, 0), data, 0, data.length - 2);
      // The checksum covers every byte except the trailing two, which hold the stored value in
      // little-endian order.
      if (crc != checkXor) {
        throw new Exception("CRC failed");
      }

      // first byte: low nibble gives the payload length in 4-byte units, high nibble the key size
      dataLength = (data[0] & 0x0f) * 4;
      // Layout: byte 0 holds the sizes, bytes 1 to 4 the timestamp, then the payload, then 2 CRC
      // bytes. High nibble n gives 64*(n+1) bits: 1 gives 128, 3 gives 256. A low nibble of 4
      // gives a 16-byte payload.
      blockBits = (((data[0] & 0xf0) >> 4) * 64) + 64;

      // grab timestamp
      timestamp = LittleEndian.readUnsignedIntLE(data, 1);

      // the rest will be the actual recovery block
      payload = new byte[dataLength];
      // data must hold at least 5 + dataLength bytes or the copy throws. A low nibble of 0 gives
      // an empty payload.
      System.arraycopy(data, 5, payload, 0, dataLength);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Encrypts the recovery key packet with AES and encodes it, appending a checksum to every block of 16 characters
   * 
   * @param packetDigits byte[], the recovery key data to encrypt
   * @param keyLength int, the AES key size in bytes, also the number of bytes taken from packetDigits
   * @param key byte[], the AES key
   * @param appendHeader boolean, whether the header is appended to the packet
   * @param header byte[], the bytes appended to the packet when appendHeader is set
   * @param ivSeed byte[], the bytes from which the initialization vector is derived
   * @return byte[], the Encoded Recovery Key
   * @throws CryptoException
   */

  public byte[] encryptPacket(byte[] packetDigits, int keyLength, byte[] key, boolean appendHeader,
                              byte[] header, byte[] ivSeed) throws CryptoException {

    ByteArrayOutputStream bout = new ByteArrayOutputStream();

    // the one byte header: 0x10 flags an appended header, the low nibble encodes the key length
    int tagLength = keyLength / 8 - 1;

    // The low nibble echoes the challenge's key-size nibble: keyLength 16 gives 1, 32 gives 3.
    // packetDigits needs at least keyLength bytes.
    bout.write(((appendHeader ? 0x10 : 0) | (tagLength & 0x0f)));

    // write the key data
    bout.write(packetDigits, 0, keyLength);

    try {

      if (appendHeader) {
        // keeping the final output header bytes of data as-is, NOT going to encode/decode
        bout.write(header);
      }

      // The checksum covers the tag, the key data and any header written so far.
      byte[] newCrc = LittleEndian.shortToBytes(Checksum.update(0, bout.toByteArray()));
      bout.write(newCrc, 0, newCrc.length);

    } catch (IOException ioe) {
      throw new CryptoException(ioe.getMessage());
    }

    // The IV comes from ivSeed, the payload of the challenge.
    byte[] crypt = aesEncrypt(ivSeed, key, bout.toByteArray());

    String sEncoded = Base32Codec.encode(crypt);
    // Padding is stripped here, so a decoder must pad the text again.
    sEncoded = sEncoded.replace(Base32Codec.padding, "");

    int protectedSize = sEncoded.length();

    byte[] data;
    int blockSize;
    int crc;
    int offset = 0;
    String encoded = "";

    StringBuilder encodedBuilder = new StringBuilder(encoded);

    // The text is split into chunks of up to 16 characters, each followed by its encoded checksum.
    // 40 characters give chunks of 16, 16 and 8, and only the last carries 0x8000. Empty text
    // gives an empty result.
    while (protectedSize != 0) {
      // pull block size
      blockSize = Math.min(protectedSize, 16);
      data = sEncoded.getBytes();
      // Each checksum covers only its own chunk, not the earlier ones.
      crc = Checksum.update(0, data, offset, blockSize);

      // set last/final block watermark
      if (protectedSize > 16) {
        // not final, clear watermark if somehow set
        crc = crc & 0x7fff;
      } else {
        // final block
        crc = crc | 0x8000;
      }

      // update encoded string
      encodedBuilder.append(sEncoded.substring(offset, offset + blockSize));
      encodedBuilder.append(Base32Codec.encodeInt(crc));

      // advance to the next block
      protectedSize -= blockSize;
      offset += blockSize;
    }
    encoded = encodedBuilder.toString();
    return encoded.getBytes();
  }

  /**
   * @param type the key type; 1 to 4, any other value resets it to 0
   * 
   * 
   */
  public void setKeyType(int type) {
    if ((type == 1) || (type == 2)
        || (type == 3) || (type == 4)) {
      keyType = type;
    } else {
      keyType = 0;
    }
  }

  /**
   * @return byte[], the payload read from the challenge code
   * 
   */
  public byte[] getPayload() {
    return payload;
  }

  // rethrows any throwable unchecked, so checked exceptions pass through undeclared
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
