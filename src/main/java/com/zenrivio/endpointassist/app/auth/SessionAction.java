/*
 * Lists three session actions numbered 0 to 2. a() returns a constant's number, and forNumber maps
 * back, returning null for any other number.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.er;
import com.google.a.es;

public enum SessionAction
  implements er
{
  REAUTH(0, 0), UNENROLL(1, 1), KILL(2, 2);

  private static es internalValueMap = new SessionActionInternalMap();
  private final int value;

  @Override
  public final int a()
  {
    return this.value;
  }

  public static SessionAction forNumber(int value) {
    switch (value) { case 0:
      return REAUTH;
    case 1:
      return UNENROLL;
    case 2:
      return KILL; }
    return null;
  }

  private SessionAction(int index, int value) { this.value = value; }

}
