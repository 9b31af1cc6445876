/*
 * Interface that extends fh and declares no methods, implemented by ExpiryMessage.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.fh;

public abstract interface ExpiryMessageOrBuilder extends fh
{
}
