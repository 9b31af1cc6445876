package com.zenrivio.endpointassist.common.security;

/**
 * Custom security platform hooks.
 */
public interface SecurityHooks {

}
