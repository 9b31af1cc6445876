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

  /**
   * The first argument is ignored; only the second is kept and returned by a().
   */
  private CredentialType(int paramInt1, int paramInt2)
  {
    this.value = paramInt2;
  }

  /**
   * Returns null for any number other than 0, 1 or 2; the parsers test for that null to drop
   * unknown values.
   */
  public static CredentialType forNumber(int paramInt)
  {
    CredentialType localCredentialType;
    switch (paramInt)
    {
    case 0:
      localCredentialType = OS;
      break;
    case 1:
      localCredentialType = PASSWORD;
      break;
    case 2:
      localCredentialType = SMARTCARD;
      break;
    default:
      localCredentialType = null;
    }
    return localCredentialType;
  }

  @Override
  public final int a()
  {
    return this.value;
  }
}
