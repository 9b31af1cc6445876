/*
 * Declares no members of its own; it only extends fh.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.fh;

public abstract interface ConduitPacketOrBuilder
  extends fh
{
}
