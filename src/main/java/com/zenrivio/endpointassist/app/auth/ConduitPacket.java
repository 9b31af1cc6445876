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

  ConduitPacket(k paramk, dt paramdt)
    throws et
  {
    initFields();
    int i = 0;
    try
    {
      while (i == 0)
      {
        int j = paramk.a();
        switch (j)
        {
        case 0:
          i = 1;
          break;
        default:
          if (a(paramk, paramdt, j))
            continue;
          i = 1;
          break;
        case 10:
          this.bitField |= 1;
          this.key = paramk.l();
          break;
        case 16:
          this.bitField |= 2;
          this.version = paramk.g();
          break;
        case 26:
          this.bitField |= 4;
          this.data = paramk.l();
          break;
        case 32:
          this.bitField |= 8;
          this.flags = paramk.g();
          break;
        // Tag 42 is field 5 (5 << 3 | 2), the number signature is written under in a(l).
        case 42:
          this.bitField |= 16;
          this.signature = paramk.l();
        }
      }
    }
    catch (et localProtoParseException)
    {
      throw localProtoParseException.a(this);
    }
    catch (IOException localIOException)
    {
      throw new et(localIOException.getMessage()).a(this);
    }
    finally
    {
      f();
    }
  }

  private ConduitPacket(ep paramep)
  {
    super(paramep);
  }

  private ConduitPacket(boolean paramBoolean)
  {
  }

  public static ConduitPacket getDefaultInstance()
  {
    return defaultInstance;
  }

  public static ConduitPacketBuilder newBuilder(ConduitPacket paramConduitPacket)
  {
    return newBuilder().mergeFrom(paramConduitPacket);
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
    int k = this.memoizedIsInitialized;
    if (k != -1)
      return k == 1;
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
    Object localObject = this.key;
    boolean bool = localObject instanceof String;
    g localg;
    if (!bool)
    {
      localg = (g)localObject;
      return localg;
    }
    // cache the encoded form of a string value
    String str = (String)localObject;
    localg = g.a(str);
    this.key = localg;
    return localg;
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
  public void a(l paraml)
    throws IOException
  {
    // b() runs first so the size is cached before any field is written. Both paths call
    // getKeyBytes, so key is in g form afterwards.
    b();
    if ((0x1 & this.bitField) == 1)
      paraml.a(1, getKeyBytes());
    if ((0x2 & this.bitField) == 2)
      paraml.a(2, this.version);
    if ((0x4 & this.bitField) == 4)
      paraml.a(3, this.data);
    if ((0x8 & this.bitField) == 8)
      paraml.a(4, this.flags);
    if ((0x10 & this.bitField) == 16)
      paraml.a(5, this.signature);
  }

  @Override
  public int b()
  {
    int i = this.memoizedSerializedSize;
    if (i != -1)
      return i;
    i = 0;
    if ((0x1 & this.bitField) == 1)
      i += l.c(1, getKeyBytes());
    if ((0x2 & this.bitField) == 2)
      i += l.e(2, this.version);
    if ((0x4 & this.bitField) == 4)
      i += l.c(3, this.data);
    if ((0x8 & this.bitField) == 8)
      i += l.e(4, this.flags);
    if ((0x10 & this.bitField) == 16)
      i += l.c(5, this.signature);
    this.memoizedSerializedSize = i;
    return i;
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
