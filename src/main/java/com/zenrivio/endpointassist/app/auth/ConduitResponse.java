/*
 * Holds a six-field response whose second field is a ResultCode. The parsing constructor fills it
 * from a k, a() checks the four required fields, and a(l) writes the set ones to an l. Each stored
 * field sets one bitField bit, which the has methods, a(l) and b() test. messageType and details
 * are read as g and can later change form through their getters. parseFrom(byte[]) goes through
 * the static parser, and a() and b() keep their first answers in the memoized fields.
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
 * Bits in bitField: version 1, result 2, messageType 4, sequence 8, payload 16, details 32.
 * Only fields whose bit is set are written or counted.
 */
public final class ConduitResponse extends eo
  implements ConduitResponseOrBuilder
{
  private static final ConduitResponse defaultInstance = new ConduitResponse(true);
  public static fj parser = new ConduitResponseParser();
  int bitField;
  int version;
  ResultCode result;
  /**
   * messageType and details each hold a String or a g and switch form on access.
   * getMessageTypeBytes and getDetailsBytes store the g; getMessageType stores the String.
   */
  Object messageType;
  int sequence;
  g payload;
  Object details;
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;

  static
  {
    defaultInstance.initFields();
  }

  /**
   * Defaults are set before reading, so absent fields keep them and their bits stay clear.
   */
  ConduitResponse(k input, dt extensionRegistry)
    throws et
  {
    initFields();
    boolean done = false;
    try
    {
      while (!done)
      {
        // Tags are the field number << 3 | wire type. Tags 8, 16 and 32 are fields 1, 2 and 4 with
        // type 0, and 26, 42 and 50 are fields 3, 5 and 6 with type 2.
        int tag = input.a();
        switch (tag)
        {
        case 0:
          done = true;
          break;
        default:
          // On an unmatched tag, a true result from a(input, extensionRegistry, tag) continues
          // reading. False stops with the fields read so far.
          if (a(input, extensionRegistry, tag))
            continue;
          done = true;
          break;
        case 8:
          this.bitField |= 1;
          this.version = input.g();
          break;
        case 16:
          int rawValue = input.n();
          // The continue below jumps straight to the next tag, so a rejected number leaves both
          // bit 2 and result unchanged.
          ResultCode value = ResultCode.forNumber(rawValue);
          // unknown enum numbers are skipped
          if (value == null)
            continue;
          this.bitField |= 2;
          this.result = value;
          break;
        case 26:
          this.bitField |= 4;
          this.messageType = input.l();
          break;
        case 32:
          this.bitField |= 8;
          this.sequence = input.g();
          break;
        case 42:
          this.bitField |= 16;
          this.payload = input.l();
          break;
        case 50:
          this.bitField |= 32;
          this.details = input.l();
        }
      }
    }
    catch (et e)
    {
      // The rethrown exception is whatever e.a(this) returns for this partly parsed response.
      throw e.a(this);
    }
    catch (IOException e)
    {
      throw new et(e.getMessage()).a(this);
    }
    finally
    {
      // f() runs whether parsing ends normally or by an exception.
      f();
    }
  }

  private ConduitResponse(ep builder)
  {
    super(builder);
  }

  private ConduitResponse(boolean noInit)
  {
  }

  public static ConduitResponse getDefaultInstance()
  {
    return defaultInstance;
  }

  /**
   * Any et from parser.b propagates to the caller. The result is cast to ConduitResponse.
   */
  public static ConduitResponse parseFrom(byte[] data)
    throws et
  {
    return (ConduitResponse)parser.b(data);
  }

  public static ConduitResponseBuilder newBuilder(ConduitResponse prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }

  public static ConduitResponseBuilder newBuilder()
  {
    return ConduitResponseBuilder.create();
  }

  /**
   * result defaults to SUCCESS, so getResultCode returns SUCCESS whenever hasResult is false,
   * including when the received number had no ResultCode.
   */
  private void initFields()
  {
    this.version = 0;
    this.result = ResultCode.SUCCESS;
    // messageType and details start as empty Strings, unlike payload, which starts as g.a.
    this.messageType = "";
    this.sequence = 0;
    this.payload = g.a;
    this.details = "";
  }

  /**
   * Version, result, messageType and sequence are required; payload and details are optional.
   * A response whose result number had no ResultCode fails here even though getResultCode
   * returns SUCCESS.
   */
  @Override
  public final boolean a()
  {
    int isInitialized = this.memoizedIsInitialized;
    if (isInitialized != -1)
      return isInitialized == 1;
    if (!hasVersion())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    // Example: tags 8, 26 and 32 plus a field 2 number that forNumber rejects leave bitField at
    // 0b1101, so this check fails and 0 is cached.
    if (!hasResult())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasMessageType())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasSequence())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  public boolean hasVersion()
  {
    return (0x1 & this.bitField) == 1;
  }

  public int getVersion()
  {
    return this.version;
  }

  public boolean hasResult()
  {
    return (0x2 & this.bitField) == 2;
  }

  public ResultCode getResultCode()
  {
    return this.result;
  }

  public boolean hasMessageType()
  {
    return (0x4 & this.bitField) == 4;
  }

  /**
   * While the bytes fail f(), every call decodes them again and the bytes stay stored. Once the
   * String is kept, getMessageTypeBytes has to encode it again.
   */
  public String getMessageType()
  {
    String str;
    Object ref = this.messageType;
    if (!(ref instanceof String))
    {
      g bytes = (g)ref;
      // str is returned either way; only the stored form depends on bytes.f().
      str = bytes.e();
      // only valid text replaces the raw bytes
      if (bytes.f())
        this.messageType = str;
    }
    else
    {
      str = (String)ref;
    }
    return str;
  }

  public g getMessageTypeBytes()
  {
    Object ref = this.messageType;
    g bytes;
    if (!(ref instanceof String))
    {
      bytes = (g)ref;
      return bytes;
    }
    // A String value is encoded once with g.a(str) and stored, so the next call returns that g
    // directly.
    String str = (String)ref;
    bytes = g.a(str);
    this.messageType = bytes;
    return bytes;
  }

  public boolean hasSequence()
  {
    return (0x8 & this.bitField) == 8;
  }

  public int getSequence()
  {
    return this.sequence;
  }

  public boolean hasPayload()
  {
    return (0x10 & this.bitField) == 16;
  }

  public g getPayload()
  {
    return this.payload;
  }

  public boolean hasDetails()
  {
    return (0x20 & this.bitField) == 32;
  }

  /**
   * b() calls this whenever the details bit is set, so a String value becomes a g before a(l)
   * writes it.
   */
  public g getDetailsBytes()
  {
    Object ref = this.details;
    g bytes;
    if (!(ref instanceof String))
    {
      bytes = (g)ref;
      return bytes;
    }
    String str = (String)ref;
    bytes = g.a(str);
    this.details = bytes;
    return bytes;
  }

  @Override
  public void a(l output)
    throws IOException
  {
    // b() runs before any write and calls getMessageTypeBytes and getDetailsBytes for set bits, so
    // both fields are already g when they are written below.
    b();
    if ((0x1 & this.bitField) == 1)
      output.a(1, this.version);
    // The enum is written as the int from result.a() through output.d, not as the object itself.
    if ((0x2 & this.bitField) == 2)
      output.d(2, this.result.a());
    if ((0x4 & this.bitField) == 4)
      output.a(3, getMessageTypeBytes());
    if ((0x8 & this.bitField) == 8)
      output.a(4, this.sequence);
    if ((0x10 & this.bitField) == 16)
      output.a(5, this.payload);
    if ((0x20 & this.bitField) == 32)
      output.a(6, getDetailsBytes());
  }

  @Override
  public int b()
  {
    int size = this.memoizedSerializedSize;
    if (size != -1)
      return size;
    size = 0;
    if ((0x1 & this.bitField) == 1)
      size += l.e(1, this.version);
    // l.h is applied to the same int from result.a() that a(l) writes for field 2.
    if ((0x2 & this.bitField) == 2)
      size += l.h(2, this.result.a());
    if ((0x4 & this.bitField) == 4)
      size += l.c(3, getMessageTypeBytes());
    if ((0x8 & this.bitField) == 8)
      size += l.e(4, this.sequence);
    if ((0x10 & this.bitField) == 16)
      size += l.c(5, this.payload);
    if ((0x20 & this.bitField) == 32)
      size += l.c(6, getDetailsBytes());
    this.memoizedSerializedSize = size;
    return size;
  }

  @Override
  public fj j()
  {
    return parser;
  }

  public ConduitResponseBuilder toBuilder()
  {
    return newBuilder(this);
  }

  @Override
  public fg z()
  {
    return toBuilder();
  }
}
