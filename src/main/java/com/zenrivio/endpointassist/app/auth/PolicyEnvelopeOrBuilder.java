/*
 * Interface that extends fh and declares no methods, implemented by PolicyEnvelope.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.fh;

public abstract interface PolicyEnvelopeOrBuilder extends fh
{
}
