package com.zenrivio.endpointassist.app.auth;

/**
 * Final class that declares no fields, methods or constructors.
 */
public final class AppMessages {
  
}
