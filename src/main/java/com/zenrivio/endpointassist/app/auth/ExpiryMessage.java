/*
 * Immutable message around one 64-bit value, parsed from a k stream and written to an l stream as
 * field 1. The parsing constructor loops over tags until it reads 0 or a tag the inherited a()
 * refuses, and sets bit 0x1 when tag 8 arrives. a(), b() and a(l) all decide by that bit.
 * Validation and size results are stored on first use.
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
 * Holds one required 64-bit pirid; a() fails until field 1 has been read or set, even when its
 * value is 0.
 */
public final class ExpiryMessage extends eo
  implements ExpiryMessageOrBuilder
{
  private static final ExpiryMessage defaultInstance = new ExpiryMessage(true);
  public static fj parser = new ExpiryMessageParser();
  /**
   * Only bit 0x1 is used, and it marks pirid as present.
   */
  int bitField;
  long pirid;
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;

  // the default instance is built without field defaults, so set them here
  static {
    defaultInstance.initFields();
  }

  ExpiryMessage(k input, dt extensionRegistry)
    throws et
  {
    initFields();
    boolean done = false;
    try {
      while (!done) {
        // Tag 8 is field 1 times eight with wire type 0. A repeated occurrence overwrites pirid,
        // so the last one read wins.
        int tag = input.a();
        switch (tag) {
        case 0:
          done = true;
          break;
        default:
          // Unhandled tags go to the inherited a(input, registry, tag); false stops the loop.
          if (a(input, extensionRegistry, tag)) break;
          done = true;

          break;
        case 8:
          this.bitField |= 1;
          this.pirid = input.f();
        }
      }
    } catch (et e) {
      throw e.a(this);
    } catch (IOException e) {
      throw new et(e.getMessage()).a(this);
    } finally {
      // Runs on success and on failure alike.
      f();
    }
  }

  private ExpiryMessage(ep builder) {
    super(builder);
  }

  private ExpiryMessage(boolean noInit) {
  }

  public static ExpiryMessage getDefaultInstance()
  {
    return defaultInstance;
  }

  @Override
  public fj j() {
    return parser;
  }

  /**
   * 0 is reported when pirid is absent; only hasPirid() tells it apart from a real 0.
   */
  private void initFields() {
    this.pirid = 0L;
  }
  public boolean hasPirid() {
    return (this.bitField & 0x1) == 1;
  }
  public long getPirid() {
    return this.pirid;
  }
  @Override
  public final boolean a() {
    // -1 means unchecked; the answer is then stored as 0 or 1 and reused.
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized != -1) {
      return isInitialized == 1;
    }if (!hasPirid()) {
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
      output.b(1, this.pirid);
  }

  @Override
  public int b()
  {
    int size = this.memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    // An absent pirid adds nothing, so a message with no field set has size 0.
    if ((this.bitField & 0x1) == 1) {
      size += l.e(1, this.pirid);
    }
    this.memoizedSerializedSize = size;
    return size;
  }

  public static ExpiryMessageBuilder newBuilder() { return ExpiryMessageBuilder.newBuilder(); } 
  public static ExpiryMessageBuilder newBuilder(ExpiryMessage prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public ExpiryMessageBuilder toBuilder() { return newBuilder(this); }

  // builder under the library's base builder type
  @Override
  public fg z() {
    return toBuilder();
  }

}
