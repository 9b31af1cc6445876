/*
 * Holds six fields, among them a long timestamp and a CredentialType. The parsing constructor
 * fills them from a k, a() checks that sessionId and timestamp are present, and a(l) writes the
 * set ones to an l. The has methods, a(l) and b() test the bitField bits that parsing sets. A type
 * number that CredentialType.forNumber rejects leaves type at OS with its bit clear. a() and b()
 * store their first answers in the memoized fields and return them afterwards.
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
 * Each present field sets one bit in bitField: sessionId 1, timestamp 2, cipherKey 4, iv 8,
 * type 16, payload 32. Only fields whose bit is set are written or counted in b().
 */
public final class SessionItem extends eo
  implements SessionItemOrBuilder
{
  /**
   * The boolean constructor skips defaults, and the static block applies initFields to this shared
   * instance.
   */
  private static final SessionItem defaultInstance = new SessionItem(true);
  public static fj parser = new SessionItemParser();
  int bitField;
  g sessionId;
  long timestamp;
  g cipherKey;
  g iv;
  /**
   * Defaults to OS, whose number is 0, so getType returns OS both when the field is absent and
   * when 0 was read. Only hasType tells the two apart.
   */
  CredentialType type;
  g payload;
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;

  static
  {
    defaultInstance.initFields();
  }

  SessionItem(k input, dt extensionRegistry)
    throws et
  {
    // Defaults are applied before reading, so missing fields keep them and their bits stay clear.
    initFields();
    boolean done = false;
    try
    {
      while (!done)
      {
        // Case tags are field << 3 | wire type. Tags 10, 26, 34 and 50 are fields 1, 3, 4 and 6
        // with type 2, while 16 and 40 are fields 2 and 5 with type 0.
        int tag = input.a();
        switch (tag)
        {
        case 0:
          done = true;
          break;
        // Unmatched tags go to a(input, extensionRegistry, tag); a false result stops reading.
        default:
          if (a(input, extensionRegistry, tag))
            continue;
          done = true;
          break;
        case 10:
          this.bitField |= 1;
          this.sessionId = input.l();
          break;
        case 16:
          this.bitField |= 2;
          this.timestamp = input.f();
          break;
        case 26:
          this.bitField |= 4;
          this.cipherKey = input.l();
          break;
        case 34:
          this.bitField |= 8;
          this.iv = input.l();
          break;
        case 40:
          int rawValue = input.n();
          // Example: raw 1 gives PASSWORD and sets bit 16, while raw 7 gives null and the field is
          // dropped.
          CredentialType value = CredentialType.forNumber(rawValue);
          // unknown enum numbers are skipped
          if (value == null)
            continue;
          this.bitField |= 16;
          this.type = value;
          break;
        case 50:
          this.bitField |= 32;
          this.payload = input.l();
        }
      }
    }
    catch (et e)
    {
      // The et thrown is the one e.a(this) returns for this partly read item.
      throw e.a(this);
    }
    catch (IOException e)
    {
      // Other IOExceptions are rethrown as a new et with the same message.
      throw new et(e.getMessage()).a(this);
    }
    finally
    {
      // f() runs on both normal and exceptional exits.
      f();
    }
  }

  private SessionItem(ep builder)
  {
    super(builder);
  }

  private SessionItem(boolean noInit)
  {
  }

  public static SessionItem getDefaultInstance()
  {
    return defaultInstance;
  }

  public static SessionItemBuilder newBuilder(SessionItem prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }

  public static SessionItemBuilder newBuilder()
  {
    return SessionItemBuilder.create();
  }

  private void initFields()
  {
    this.sessionId = g.a;
    this.timestamp = 0L;
    this.cipherKey = g.a;
    this.iv = g.a;
    this.type = CredentialType.OS;
    this.payload = g.a;
  }

  /**
   * Only sessionId and timestamp are required; cipherKey, iv, type and payload may be absent.
   */
  @Override
  public final boolean a()
  {
    int isInitialized = this.memoizedIsInitialized;
    if (isInitialized != -1)
      return isInitialized == 1;
    if (!hasSessionId())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasTimestamp())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    // Example: reading only tags 10 and 16 gives bitField 0b11, enough to cache 1 although the
    // other four fields are absent.
    this.memoizedIsInitialized = 1;
    return true;
  }

  public boolean hasSessionId()
  {
    return (0x1 & this.bitField) == 1;
  }

  public g getSessionId()
  {
    return this.sessionId;
  }

  public boolean hasTimestamp()
  {
    return (0x2 & this.bitField) == 2;
  }

  public long getTimestamp()
  {
    return this.timestamp;
  }

  public boolean hasCipherKey()
  {
    return (0x4 & this.bitField) == 4;
  }

  public g getCipherKey()
  {
    return this.cipherKey;
  }

  public boolean hasIv()
  {
    return (0x8 & this.bitField) == 8;
  }

  public g getIv()
  {
    return this.iv;
  }

  public boolean hasType()
  {
    // 0x10 equals 16, so hasType is true only when bit 16 is set; for example, bitField 0x13 gives
    // true.
    return (0x10 & this.bitField) == 16;
  }

  public CredentialType getType()
  {
    return this.type;
  }

  public boolean hasPayload()
  {
    return (0x20 & this.bitField) == 32;
  }

  public g getPayload()
  {
    return this.payload;
  }

  @Override
  public void a(l output)
    throws IOException
  {
    // The size is computed and cached before any field is written.
    b();
    if ((0x1 & this.bitField) == 1)
      output.a(1, this.sessionId);
    if ((0x2 & this.bitField) == 2)
      output.b(2, this.timestamp);
    if ((0x4 & this.bitField) == 4)
      output.a(3, this.cipherKey);
    if ((0x8 & this.bitField) == 8)
      output.a(4, this.iv);
    // The enum goes out as this.type.a(), its number: OS writes 0, PASSWORD 1 and SMARTCARD 2.
    if ((0x10 & this.bitField) == 16)
      output.d(5, this.type.a());
    if ((0x20 & this.bitField) == 32)
      output.a(6, this.payload);
  }

  @Override
  public int b()
  {
    int size = this.memoizedSerializedSize;
    if (size != -1)
      return size;
    size = 0;
    if ((0x1 & this.bitField) == 1)
      size += l.c(1, this.sessionId);
    if ((0x2 & this.bitField) == 2)
      size += l.e(2, this.timestamp);
    if ((0x4 & this.bitField) == 4)
      size += l.c(3, this.cipherKey);
    if ((0x8 & this.bitField) == 8)
      size += l.c(4, this.iv);
    // Counted from the same number that a(l) writes for field 5.
    if ((0x10 & this.bitField) == 16)
      size += l.h(5, this.type.a());
    if ((0x20 & this.bitField) == 32)
      size += l.c(6, this.payload);
    this.memoizedSerializedSize = size;
    return size;
  }

  @Override
  public fj j()
  {
    return parser;
  }

  public SessionItemBuilder toBuilder()
  {
    return newBuilder(this);
  }

  @Override
  public fg z()
  {
    return toBuilder();
  }
}
