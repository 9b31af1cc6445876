/*
 * Holds a five-field packet. The parsing constructor fills it from a k, a() checks that the
 * required fields are present, and a(l) writes the set fields to an l. Parsing sets one bitField
 * bit for each field it stores, and the has methods, a(l) and b() test those same bits. a() and
 * b() keep their first answers in the memoized fields and return them on later calls. Builders
 * come from ConduitPacketBuilder, and toBuilder seeds one with this packet through mergeFrom.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.eo;
import com.google.a.ep;
import com.google.a.et;
import com.google.a.fg;
import com.google.a.fj;
import com.google.a.g;
import com.google.a.k;
import com.google.a.l;

import java.io.IOException;

/**
 * Bits in bitField: requestName 1, majorVersion 2, payload 4, minorVersion 8, signature 16.
 * A field is written and counted only when its bit is set.
 */
public final class ConduitPacket extends eo
  implements ConduitPacketOrBuilder
{
  /**
   * Built by the boolean constructor, which sets no field defaults. The static block then runs
   * initFields on it, and getDefaultInstance hands out this one shared object.
   */
  private static final ConduitPacket defaultInstance = new ConduitPacket(true);
  public static fj parser = new ConduitPacketParser();
  int bitField;
  /**
   * Holds either a String (the initial empty value) or the g read from input;
   * getRequestNameBytes converts a String to g once and keeps the result.
   */
  Object requestName;
  int majorVersion;
  g payload;
  int minorVersion;
  g signature;
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;

  static
  {
    defaultInstance.initFields();
  }

  /**
   * initFields runs before any reading, so fields absent from the input keep their defaults and
   * their bitField bits stay clear.
   */
  ConduitPacket(k input, dt extensionRegistry)
    throws et
  {
    initFields();
    boolean done = false;
    try
    {
      while (!done)
      {
        // Case tags are the field number << 3 | wire type. Tags 10, 26 and 42 are fields 1, 3 and
        // 5 with type 2, and 16 and 32 are fields 2 and 4 with type 0, the same numbers a(l)
        // writes.
        int tag = input.a();
        switch (tag)
        {
        case 0:
          done = true;
          break;
        default:
          // A true result from a(input, extensionRegistry, tag) keeps the loop reading. False ends
          // it and keeps whatever fields were read before.
          if (a(input, extensionRegistry, tag))
            continue;
          done = true;
          break;
        case 10:
          this.bitField |= 1;
          // Stored as a g rather than a String, so getRequestNameBytes returns it without
          // converting.
          this.requestName = input.l();
          break;
        case 16:
          this.bitField |= 2;
          this.majorVersion = input.g();
          break;
        case 26:
          this.bitField |= 4;
          this.payload = input.l();
          break;
        case 32:
          this.bitField |= 8;
          this.minorVersion = input.g();
          break;
        case 42:
          this.bitField |= 16;
          this.signature = input.l();
        }
      }
    }
    catch (et e)
    {
      throw e.a(this);
    }
    catch (IOException e)
    {
      // Any other IOException is rethrown as an et carrying the same message and also given this
      // packet.
      throw new et(e.getMessage()).a(this);
    }
    finally
    {
      // f() runs on every exit from the constructor, after a normal end and after a throw.
      f();
    }
  }

  private ConduitPacket(ep builder)
  {
    super(builder);
  }

  private ConduitPacket(boolean noInit)
  {
  }

  public static ConduitPacket getDefaultInstance()
  {
    return defaultInstance;
  }

  public static ConduitPacketBuilder newBuilder(ConduitPacket prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }

  public static ConduitPacketBuilder newBuilder()
  {
    return ConduitPacketBuilder.create();
  }

  private void initFields()
  {
    // The defaults are an empty String for requestName, g.a for payload and signature, and 0 for
    // both versions. None of them sets a bitField bit.
    this.requestName = "";
    this.majorVersion = 0;
    this.payload = g.a;
    this.minorVersion = 0;
    this.signature = g.a;
  }

  /**
   * requestName, majorVersion, payload and minorVersion are required; signature is
   * optional. The answer is cached in memoizedIsInitialized on the first call.
   */
  @Override
  public final boolean a()
  {
    int isInitialized = this.memoizedIsInitialized;
    if (isInitialized != -1)
      return isInitialized == 1;
    if (!hasRequestName())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasMajorVersion())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasPayload())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    // Example: a packet parsed from tags 10, 16 and 26 has bitField 0b0111, so this check fails
    // and 0 is cached. signature is never looked at.
    if (!hasMinorVersion())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  public boolean hasRequestName()
  {
    return (0x1 & this.bitField) == 1;
  }

  public g getRequestNameBytes()
  {
    // After any call, requestName holds a g, so later calls take this first branch and return the
    // same object.
    Object ref = this.requestName;
    g bytes;
    if (!(ref instanceof String))
    {
      bytes = (g)ref;
      return bytes;
    }
    // cache the encoded form of a string value
    String str = (String)ref;
    bytes = g.a(str);
    this.requestName = bytes;
    return bytes;
  }

  public boolean hasMajorVersion()
  {
    return (0x2 & this.bitField) == 2;
  }

  public int getMajorVersion()
  {
    return this.majorVersion;
  }

  public boolean hasPayload()
  {
    return (0x4 & this.bitField) == 4;
  }

  public g getPayload()
  {
    return this.payload;
  }

  public boolean hasMinorVersion()
  {
    return (0x8 & this.bitField) == 8;
  }

  public int getMinorVersion()
  {
    return this.minorVersion;
  }

  public boolean hasSignature()
  {
    return (0x10 & this.bitField) == 16;
  }

  public g getSignature()
  {
    return this.signature;
  }

  @Override
  public void a(l output)
    throws IOException
  {
    // b() runs first so the size is cached before any field is written. Both paths call
    // getRequestNameBytes, so requestName is in g form afterwards.
    b();
    if ((0x1 & this.bitField) == 1)
      output.a(1, getRequestNameBytes());
    if ((0x2 & this.bitField) == 2)
      output.a(2, this.majorVersion);
    if ((0x4 & this.bitField) == 4)
      output.a(3, this.payload);
    if ((0x8 & this.bitField) == 8)
      output.a(4, this.minorVersion);
    if ((0x10 & this.bitField) == 16)
      output.a(5, this.signature);
  }

  @Override
  public int b()
  {
    int size = this.memoizedSerializedSize;
    if (size != -1)
      return size;
    size = 0;
    // Each term is l.c or l.e over a field number and value, added only for set bits. A packet
    // with bitField 0 sums to 0.
    if ((0x1 & this.bitField) == 1)
      size += l.c(1, getRequestNameBytes());
    if ((0x2 & this.bitField) == 2)
      size += l.e(2, this.majorVersion);
    if ((0x4 & this.bitField) == 4)
      size += l.c(3, this.payload);
    if ((0x8 & this.bitField) == 8)
      size += l.e(4, this.minorVersion);
    if ((0x10 & this.bitField) == 16)
      size += l.c(5, this.signature);
    this.memoizedSerializedSize = size;
    return size;
  }

  @Override
  public fj j()
  {
    return parser;
  }

  public ConduitPacketBuilder toBuilder()
  {
    return newBuilder(this);
  }

  @Override
  public fg z()
  {
    return toBuilder();
  }
}
