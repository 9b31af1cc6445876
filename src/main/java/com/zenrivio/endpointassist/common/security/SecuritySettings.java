package com.zenrivio.endpointassist.common.security;

/**
 * Custom security platform settings.
 */
public interface SecuritySettings {

}
