/*
 * Immutable message holding one nested CryptoBlockFactory as field 1. It is parsed from a k stream
 * or a byte array and written back to an l stream. The parsing constructor merges every field-1
 * occurrence into a single cryptoBlock through its builder, then sets bit 0x1. a() checks that the
 * field is present and then defers to the nested message's own a(). b() and a(l) emit the field
 * only when the bit is set, and both results are cached.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.eo;
import com.google.a.ep;
import com.google.a.et;
import com.google.a.fg;
import com.google.a.fj;
import com.google.a.k;
import com.google.a.l;

import java.io.IOException;

/**
 * Wraps one required nested message, cryptoBlock: a() fails until cryptoBlock is set and its
 * own a() passes.
 */
public final class PolicyEnvelope extends eo
  implements PolicyEnvelopeOrBuilder
{
  private static final PolicyEnvelope defaultInstance = new PolicyEnvelope(true);
  public static fj parser = new PolicyEnvelopeParser();
  int bitField;
  CryptoBlockFactory cryptoBlock;
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;

  // the default instance is built without field defaults, so set them here
  static {
    defaultInstance.initFields();
  }

  PolicyEnvelope(k input, dt extensionRegistry)
    throws et
  {
    initFields();
    boolean done = false;
    try {
      while (!done) {
        int tag = input.a();
        switch (tag) {
        case 0:
          done = true;
          break;
        default:
          // Unhandled tags go to the inherited a(input, registry, tag); a false result ends the
          // loop.
          if (a(input, extensionRegistry, tag)) break;
          done = true;

          break;
        case 10:
          CryptoBlockFactoryBuilder subBuilder = null;
          // On a second field-1 entry, the earlier block is turned into a builder, the new block
          // is merged into it and the built result replaces it. With a single entry, the block is
          // used as read.
          if ((this.bitField & 0x1) == 1) {
            subBuilder = this.cryptoBlock.toBuilder();
          }
          this.cryptoBlock = ((CryptoBlockFactory)input.a(CryptoBlockFactory.parser, extensionRegistry));
          if (subBuilder != null) {
            subBuilder.mergeFrom(this.cryptoBlock);
            this.cryptoBlock = subBuilder.build();
          }
          // Set after the merge, so the first occurrence takes the plain path above.
          this.bitField |= 1;
        }
      }
    } catch (et e) {
      throw e.a(this);
    } catch (IOException e) {
      throw new et(e.getMessage()).a(this);
    } finally {
      // Runs whether parsing ends normally or throws.
      f();
    }
  }

  private PolicyEnvelope(ep builder) {
    super(builder);
  }

  private PolicyEnvelope(boolean noInit) {
  }

  public static PolicyEnvelope getDefaultInstance()
  {
    return defaultInstance;
  }

  @Override
  public fj j() {
    return parser;
  }

  /**
   * After this runs, an absent cryptoBlock reads as CryptoBlockFactory's default instance.
   */
  private void initFields() {
    this.cryptoBlock = CryptoBlockFactory.getDefaultInstance();
  }
  public boolean hasCryptoBlock() {
    return (this.bitField & 0x1) == 1;
  }
  public CryptoBlockFactory getCryptoBlock() {
    return this.cryptoBlock;
  }
  @Override
  public final boolean a() {
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized != -1) {
      return isInitialized == 1;
    }if (!hasCryptoBlock()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    // Presence alone is not enough: a present cryptoBlock that fails its own a() makes this
    // message fail too, and that 0 is cached.
    if (!getCryptoBlock().a()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void a(l output)
    throws IOException
  {
    // Fills the size cache before writing.
    b();
    if ((this.bitField & 0x1) == 1)
      output.b(1, this.cryptoBlock);
  }

  @Override
  public int b()
  {
    int size = this.memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    if ((this.bitField & 0x1) == 1) {
      size += l.e(1, this.cryptoBlock);
    }
    this.memoizedSerializedSize = size;
    return size;
  }

  /**
   * Parses one whole byte array through the static parser.
   */
  public static PolicyEnvelope parseFrom(byte[] data)
    throws et
  {
    return (PolicyEnvelope)parser.b(data);
  }

  public static PolicyEnvelopeBuilder newBuilder() { return PolicyEnvelopeBuilder.newBuilder(); } 
  public static PolicyEnvelopeBuilder newBuilder(PolicyEnvelope prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public PolicyEnvelopeBuilder toBuilder() { return newBuilder(this); }

  // builder under the library's base builder type
  @Override
  public fg z() {
    return toBuilder();
  }

}
