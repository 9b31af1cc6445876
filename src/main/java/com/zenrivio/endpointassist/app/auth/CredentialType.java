/*
 * Three constants, OS, PASSWORD and SMARTCARD, carry the numbers 0, 1 and 2, and a() returns a
 * constant's number.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.er;
import com.google.a.es;

public enum CredentialType
  implements er
{
  OS(0, 0),
  PASSWORD(1, 1),
  SMARTCARD(2, 2);

  private static es internalValueMap = new CredentialTypeMap();
  private final int value;

  private CredentialType(int index, int value)
  {
    this.value = value;
  }

  /**
   * Any number other than 0, 1 or 2 yields null, which makes SessionItem's parser skip its type
   * field.
   */
  public static CredentialType forNumber(int value)
  {
    CredentialType type;
    switch (value)
    {
    case 0:
      type = OS;
      break;
    case 1:
      type = PASSWORD;
      break;
    case 2:
      type = SMARTCARD;
      break;
    default:
      type = null;
    }
    return type;
  }

  @Override
  public final int a()
  {
    return this.value;
  }
}
