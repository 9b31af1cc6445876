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
 * Bits in bitField: code 1, result 2, message 4, sequence 8, payload 16, details 32. Only fields
 * whose bit is set are written or counted.
 */
public final class ConduitResponse extends eo
  implements ConduitResponseOrBuilder
{
  private static final ConduitResponse defaultInstance = new ConduitResponse(true);
  public static fj parser = new ConduitResponseParser();
  int bitField;
  int code;
  ResultCode result;
  /**
   * message and details each hold a String or a g and switch form on access. getMessageBytes and
   * getDetailsBytes store the g; getMessageType stores the String.
   */
  Object message;
  int sequence;
  g payload;
  Object details;
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;

  static
  {
    defaultInstance.initFields();
  }

  ConduitResponse(k paramk, dt paramdt)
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
        case 8:
          this.bitField |= 1;
          this.code = paramk.g();
          break;
        // Tag 16 is field 2 (2 << 3 | 0), the number result is written under in a(l).
        case 16:
          int k = paramk.n();
          ResultCode localResultCode = ResultCode.forNumber(k);
          // unknown enum numbers are skipped
          if (localResultCode == null)
            continue;
          this.bitField |= 2;
          this.result = localResultCode;
          break;
        case 26:
          this.bitField |= 4;
          this.message = paramk.l();
          break;
        case 32:
          this.bitField |= 8;
          this.sequence = paramk.g();
          break;
        case 42:
          this.bitField |= 16;
          this.payload = paramk.l();
          break;
        case 50:
          this.bitField |= 32;
          this.details = paramk.l();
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

  private ConduitResponse(ep paramep)
  {
    super(paramep);
  }

  private ConduitResponse(boolean paramBoolean)
  {
  }

  public static ConduitResponse getDefaultInstance()
  {
    return defaultInstance;
  }

  public static ConduitResponse parseFrom(byte[] paramArrayOfByte)
    throws et
  {
    return (ConduitResponse)parser.b(paramArrayOfByte);
  }

  public static ConduitResponseBuilder newBuilder(ConduitResponse paramConduitResponse)
  {
    return newBuilder().mergeFrom(paramConduitResponse);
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
    this.code = 0;
    this.result = ResultCode.SUCCESS;
    this.message = "";
    this.sequence = 0;
    this.payload = g.a;
    this.details = "";
  }

  /**
   * Code, result, message and sequence are required; payload and details are optional. A response
   * whose result number had no ResultCode fails here even though getResultCode returns SUCCESS.
   */
  @Override
  public final boolean a()
  {
    int k = this.memoizedIsInitialized;
    if (k != -1)
      return k == 1;
    if (!hasCode())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasResult())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasMessage())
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

  public boolean hasCode()
  {
    return (0x1 & this.bitField) == 1;
  }

  public int getVersion()
  {
    return this.code;
  }

  public boolean hasResult()
  {
    return (0x2 & this.bitField) == 2;
  }

  public ResultCode getResultCode()
  {
    return this.result;
  }

  public boolean hasMessage()
  {
    return (0x4 & this.bitField) == 4;
  }

  /**
   * While the bytes fail f(), every call decodes them again and the bytes stay stored. Once the
   * String is kept, getMessageBytes has to encode it again.
   */
  public String getMessageType()
  {
    String str;
    Object localObject = this.message;
    boolean bool = localObject instanceof String;
    if (!bool)
    {
      g localg = (g)localObject;
      str = localg.e();
      // only valid text replaces the raw bytes
      if (localg.f())
        this.message = str;
    }
    else
    {
      str = (String)localObject;
    }
    return str;
  }

  public g getMessageBytes()
  {
    Object localObject = this.message;
    boolean bool = localObject instanceof String;
    g localg;
    if (!bool)
    {
      localg = (g)localObject;
      return localg;
    }
    String str = (String)localObject;
    localg = g.a(str);
    this.message = localg;
    return localg;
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

  public g getDetailsBytes()
  {
    Object localObject = this.details;
    boolean bool = localObject instanceof String;
    g localg;
    if (!bool)
    {
      localg = (g)localObject;
      return localg;
    }
    String str = (String)localObject;
    localg = g.a(str);
    this.details = localg;
    return localg;
  }

  @Override
  public void a(l paraml)
    throws IOException
  {
    b();
    if ((0x1 & this.bitField) == 1)
      paraml.a(1, this.code);
    if ((0x2 & this.bitField) == 2)
      paraml.d(2, this.result.a());
    if ((0x4 & this.bitField) == 4)
      paraml.a(3, getMessageBytes());
    if ((0x8 & this.bitField) == 8)
      paraml.a(4, this.sequence);
    if ((0x10 & this.bitField) == 16)
      paraml.a(5, this.payload);
    if ((0x20 & this.bitField) == 32)
      paraml.a(6, getDetailsBytes());
  }

  @Override
  public int b()
  {
    int i = this.memoizedSerializedSize;
    if (i != -1)
      return i;
    i = 0;
    if ((0x1 & this.bitField) == 1)
      i += l.e(1, this.code);
    if ((0x2 & this.bitField) == 2)
      i += l.h(2, this.result.a());
    if ((0x4 & this.bitField) == 4)
      i += l.c(3, getMessageBytes());
    if ((0x8 & this.bitField) == 8)
      i += l.e(4, this.sequence);
    if ((0x10 & this.bitField) == 16)
      i += l.c(5, this.payload);
    if ((0x20 & this.bitField) == 32)
      i += l.c(6, getDetailsBytes());
    this.memoizedSerializedSize = i;
    return i;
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
