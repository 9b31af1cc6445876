package com.zenrivio.endpointassist.common.security;

/**
 * Custom security platform policy.
 */
public interface SecurityPolicy {

}
