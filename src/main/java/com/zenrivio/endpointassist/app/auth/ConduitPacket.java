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
 * Bits in bitField: key 1, version 2, data 4, flags 8, signature 16. A field is written and
 * counted only when its bit is set.
 */
public final class ConduitPacket extends eo
  implements ConduitPacketOrBuilder
{
  private static final ConduitPacket defaultInstance = new ConduitPacket(true);
  public static fj parser = new ConduitPacketParser();
  int bitField;
  /**
   * Holds either a String (the initial empty value) or the g read from input; getKeyBytes converts
   * a String to g once and keeps the result.
   */
  Object key;
  int version;
  g data;
  int flags;
  g signature;
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;

  /**
   * The boolean constructor sets no fields, so defaults are filled here before the instance is
   * used.
   */
  static
  {
    defaultInstance.initFields();
  }

  ConduitPacket(k input, dt extensionRegistry)
    throws et
  {
    initFields();
    boolean done = false;
    try
    {
      while (!done)
      {
        int tag = input.a();
        switch (tag)
        {
        case 0:
          done = true;
          break;
        default:
          if (a(input, extensionRegistry, tag))
            continue;
          done = true;
          break;
        case 10:
          this.bitField |= 1;
          this.key = input.l();
          break;
        case 16:
          this.bitField |= 2;
          this.version = input.g();
          break;
        case 26:
          this.bitField |= 4;
          this.data = input.l();
          break;
        case 32:
          this.bitField |= 8;
          this.flags = input.g();
          break;
        // Tag 42 is field 5 (5 << 3 | 2), the number signature is written under in a(l).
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
      throw new et(e.getMessage()).a(this);
    }
    finally
    {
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
    this.key = "";
    this.version = 0;
    this.data = g.a;
    this.flags = 0;
    this.signature = g.a;
  }

  /**
   * Key, version, data and flags are required; signature is optional. The answer is cached in
   * memoizedIsInitialized on the first call.
   */
  @Override
  public final boolean a()
  {
    int isInitialized = this.memoizedIsInitialized;
    if (isInitialized != -1)
      return isInitialized == 1;
    if (!hasKey())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasVersion())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasData())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasFlags())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  public boolean hasKey()
  {
    return (0x1 & this.bitField) == 1;
  }

  public g getKeyBytes()
  {
    Object ref = this.key;
    g bytes;
    if (!(ref instanceof String))
    {
      bytes = (g)ref;
      return bytes;
    }
    // cache the encoded form of a string value
    String str = (String)ref;
    bytes = g.a(str);
    this.key = bytes;
    return bytes;
  }

  public boolean hasVersion()
  {
    return (0x2 & this.bitField) == 2;
  }

  public int getVersion()
  {
    return this.version;
  }

  public boolean hasData()
  {
    return (0x4 & this.bitField) == 4;
  }

  public g getData()
  {
    return this.data;
  }

  public boolean hasFlags()
  {
    return (0x8 & this.bitField) == 8;
  }

  public int getFlags()
  {
    return this.flags;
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
    // getKeyBytes, so key is in g form afterwards.
    b();
    if ((0x1 & this.bitField) == 1)
      output.a(1, getKeyBytes());
    if ((0x2 & this.bitField) == 2)
      output.a(2, this.version);
    if ((0x4 & this.bitField) == 4)
      output.a(3, this.data);
    if ((0x8 & this.bitField) == 8)
      output.a(4, this.flags);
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
    if ((0x1 & this.bitField) == 1)
      size += l.c(1, getKeyBytes());
    if ((0x2 & this.bitField) == 2)
      size += l.e(2, this.version);
    if ((0x4 & this.bitField) == 4)
      size += l.c(3, this.data);
    if ((0x8 & this.bitField) == 8)
      size += l.e(4, this.flags);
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
