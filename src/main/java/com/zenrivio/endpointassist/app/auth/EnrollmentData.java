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
import java.io.InputStream;

/**
 * Bits in bitField: clientDetails 1, challenge 2, signature 4, expiresAt 8. Only fields whose bit
 * is set are written or counted.
 */
public final class EnrollmentData extends eo
  implements EnrollmentDataOrBuilder
{
  private static final EnrollmentData defaultInstance = new EnrollmentData(true);
  public static fj parser = new EnrollmentDataParser();
  int bitField;
  ClientDetails clientDetails;
  g challenge;
  g signature;
  long expiresAt;
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;

  /**
   * The boolean constructor sets no fields, so clientDetails and the byte fields get their
   * defaults here.
   */
  static
  {
    defaultInstance.initFields();
  }

  EnrollmentData(k paramk, dt paramdt)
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
          // a repeated occurrence is merged into the value read before
          ClientDetailsBuilder localClientDetailsBuilder = null;
          if ((0x1 & this.bitField) == 1)
            localClientDetailsBuilder = this.clientDetails.toBuilder();
          this.clientDetails = ((ClientDetails)paramk.a(ClientDetails.parser, paramdt));
          if (localClientDetailsBuilder != null)
          {
            localClientDetailsBuilder.mergeFrom(this.clientDetails);
            this.clientDetails = localClientDetailsBuilder.f();
          }
          // The bit is set only after the check above, so the first occurrence is taken as read
          // without a merge.
          this.bitField |= 1;
          break;
        case 18:
          this.bitField |= 2;
          this.challenge = paramk.l();
          break;
        case 26:
          this.bitField |= 4;
          this.signature = paramk.l();
          break;
        // Tag 32 is field 4 (4 << 3 | 0), matching expiresAt in a(l).
        case 32:
          this.bitField |= 8;
          this.expiresAt = paramk.f();
          // This continue has the same effect as break: the loop goes on to the next tag.
          continue;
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

  private EnrollmentData(ep paramep)
  {
    super(paramep);
  }

  private EnrollmentData(boolean paramBoolean)
  {
  }

  public static EnrollmentData getDefaultInstance()
  {
    return defaultInstance;
  }

  public static EnrollmentData parseFrom(InputStream paramInputStream)
    throws et
  {
    return (EnrollmentData)parser.b(paramInputStream);
  }

  public static EnrollmentData parseFrom(byte[] paramArrayOfByte)
    throws et
  {
    return (EnrollmentData)parser.b(paramArrayOfByte);
  }

  public static EnrollmentDataBuilder newBuilder(EnrollmentData paramEnrollmentData)
  {
    return newBuilder().mergeFrom(paramEnrollmentData);
  }

  public static EnrollmentDataBuilder newBuilder()
  {
    return EnrollmentDataBuilder.create();
  }

  private void initFields()
  {
    // An absent clientDetails reads as ClientDetails' default instance, never null.
    this.clientDetails = ClientDetails.getDefaultInstance();
    this.challenge = g.a;
    this.signature = g.a;
    this.expiresAt = 0L;
  }

  /**
   * clientDetails and challenge are required, and clientDetails must itself pass a(); signature
   * and expiresAt are optional. The nested check is only reached once both required bits are set.
   */
  @Override
  public final boolean a()
  {
    int k = this.memoizedIsInitialized;
    if (k != -1)
      return k == 1;
    if (!hasClientDetails())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasChallenge())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!getClientDetails().a())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  public boolean hasClientDetails()
  {
    return (0x1 & this.bitField) == 1;
  }

  public ClientDetails getClientDetails()
  {
    return this.clientDetails;
  }

  public boolean hasChallenge()
  {
    return (0x2 & this.bitField) == 2;
  }

  public g getCommunicationKey()
  {
    return this.challenge;
  }

  public boolean hasEnrollmentToken()
  {
    return (0x4 & this.bitField) == 4;
  }

  public g getEnrollmentToken()
  {
    return this.signature;
  }

  public boolean hasExpiresAt()
  {
    return (0x8 & this.bitField) == 8;
  }

  public long getExpiresAt()
  {
    return this.expiresAt;
  }

  @Override
  public void a(l paraml)
    throws IOException
  {
    b();
    if ((0x1 & this.bitField) == 1)
      paraml.b(1, this.clientDetails);
    if ((0x2 & this.bitField) == 2)
      paraml.a(2, this.challenge);
    if ((0x4 & this.bitField) == 4)
      paraml.a(3, this.signature);
    if ((0x8 & this.bitField) == 8)
      paraml.b(4, this.expiresAt);
  }

  @Override
  public int b()
  {
    int i = this.memoizedSerializedSize;
    if (i != -1)
      return i;
    i = 0;
    if ((0x1 & this.bitField) == 1)
      i += l.e(1, this.clientDetails);
    if ((0x2 & this.bitField) == 2)
      i += l.c(2, this.challenge);
    if ((0x4 & this.bitField) == 4)
      i += l.c(3, this.signature);
    if ((0x8 & this.bitField) == 8)
      i += l.e(4, this.expiresAt);
    this.memoizedSerializedSize = i;
    return i;
  }

  @Override
  public fj j()
  {
    return parser;
  }

  public EnrollmentDataBuilder toBuilder()
  {
    return newBuilder(this);
  }

  @Override
  public fg z()
  {
    return toBuilder();
  }
}
