/*
 * Holds a nested ClientDetails, two g fields and a long timestamp. The parsing constructor fills
 * them from a k, a() checks them, and a(l) writes the set ones to an l. Each stored field sets one
 * bitField bit. A repeated ClientDetails in the input is merged with the earlier one rather than
 * replacing it. Both parseFrom overloads go through the static parser, and a() and b() cache their
 * first answers.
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
import java.io.InputStream;

/**
 * Bits in bitField: clientDetails 1, communicationKey 2, enrollmentToken 4, timestamp 8.
 * Only fields whose bit is set are written or counted.
 */
public final class EnrollmentData extends eo
  implements EnrollmentDataOrBuilder
{
  private static final EnrollmentData defaultInstance = new EnrollmentData(true);
  public static fj parser = new EnrollmentDataParser();
  int bitField;
  /**
   * After initFields this is ClientDetails.getDefaultInstance(), which getClientDetails returns
   * until field 1 has been read.
   */
  ClientDetails clientDetails;
  g communicationKey;
  g enrollmentToken;
  long timestamp;
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;

  static
  {
    defaultInstance.initFields();
  }

  EnrollmentData(k input, dt extensionRegistry)
    throws et
  {
    // Defaults come first, so fields missing from the input keep them with their bits clear.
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
          // a repeated occurrence is merged into the value read before
          ClientDetailsBuilder subBuilder = null;
          // The old value has to be captured into subBuilder before the next line overwrites
          // clientDetails. Bit 1 is clear on the first occurrence, so no merge happens then.
          if ((0x1 & this.bitField) == 1)
            subBuilder = this.clientDetails.toBuilder();
          this.clientDetails = ((ClientDetails)input.a(ClientDetails.parser, extensionRegistry));
          if (subBuilder != null)
          {
            subBuilder.mergeFrom(this.clientDetails);
            // The merged result from subBuilder.f() replaces the value just read.
            this.clientDetails = subBuilder.f();
          }
          this.bitField |= 1;
          break;
        case 18:
          this.bitField |= 2;
          this.communicationKey = input.l();
          break;
        case 26:
          this.bitField |= 4;
          this.enrollmentToken = input.l();
          break;
        // Tag 32 is field 4 (4 << 3 | 0), matching timestamp in a(l).
        case 32:
          this.bitField |= 8;
          this.timestamp = input.f();
          // continue and break behave alike here, since nothing follows the switch in the loop
          // body.
          continue;
        }
      }
    }
    catch (et e)
    {
      // The rethrown exception is what e.a(this) returns for this partial object.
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

  private EnrollmentData(ep builder)
  {
    super(builder);
  }

  private EnrollmentData(boolean noInit)
  {
  }

  public static EnrollmentData getDefaultInstance()
  {
    return defaultInstance;
  }

  public static EnrollmentData parseFrom(InputStream input)
    throws et
  {
    // Reads through parser.b(input) and casts the result. An et from the parser reaches the
    // caller.
    return (EnrollmentData)parser.b(input);
  }

  public static EnrollmentData parseFrom(byte[] data)
    throws et
  {
    return (EnrollmentData)parser.b(data);
  }

  public static EnrollmentDataBuilder newBuilder(EnrollmentData prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }

  public static EnrollmentDataBuilder newBuilder()
  {
    return EnrollmentDataBuilder.create();
  }

  private void initFields()
  {
    // clientDetails defaults to the shared ClientDetails default instance, and the other fields to
    // g.a and 0L.
    this.clientDetails = ClientDetails.getDefaultInstance();
    this.communicationKey = g.a;
    this.enrollmentToken = g.a;
    this.timestamp = 0L;
  }

  /**
   * clientDetails and communicationKey are required, and clientDetails must itself pass
   * a(); enrollmentToken and timestamp are optional. The nested check is only reached once both
   * required bits are set.
   */
  @Override
  public final boolean a()
  {
    int isInitialized = this.memoizedIsInitialized;
    if (isInitialized != -1)
      return isInitialized == 1;
    if (!hasClientDetails())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasCommunicationKey())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    // Example: bitField 0b0011 with a ClientDetails whose a() is false caches 0, even though both
    // required bits are set.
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

  public boolean hasCommunicationKey()
  {
    return (0x2 & this.bitField) == 2;
  }

  public g getCommunicationKey()
  {
    return this.communicationKey;
  }

  public boolean hasEnrollmentToken()
  {
    return (0x4 & this.bitField) == 4;
  }

  public g getEnrollmentToken()
  {
    return this.enrollmentToken;
  }

  public boolean hasTimestamp()
  {
    return (0x8 & this.bitField) == 8;
  }

  public long getTimestamp()
  {
    return this.timestamp;
  }

  @Override
  public void a(l output)
    throws IOException
  {
    b();
    // Fields are written in order 1 to 4. clientDetails and timestamp both go through output.b,
    // with field numbers 1 and 4.
    if ((0x1 & this.bitField) == 1)
      output.b(1, this.clientDetails);
    if ((0x2 & this.bitField) == 2)
      output.a(2, this.communicationKey);
    if ((0x4 & this.bitField) == 4)
      output.a(3, this.enrollmentToken);
    if ((0x8 & this.bitField) == 8)
      output.b(4, this.timestamp);
  }

  @Override
  public int b()
  {
    int size = this.memoizedSerializedSize;
    if (size != -1)
      return size;
    size = 0;
    // A message with bitField 0 sums to 0; each set bit adds one term.
    if ((0x1 & this.bitField) == 1)
      size += l.e(1, this.clientDetails);
    if ((0x2 & this.bitField) == 2)
      size += l.c(2, this.communicationKey);
    if ((0x4 & this.bitField) == 4)
      size += l.c(3, this.enrollmentToken);
    if ((0x8 & this.bitField) == 8)
      size += l.e(4, this.timestamp);
    this.memoizedSerializedSize = size;
    return size;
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
