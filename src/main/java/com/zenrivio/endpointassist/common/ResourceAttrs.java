/*
 * Declares no members, so it supplies no attribute values to callers.
 */
package com.zenrivio.endpointassist.common;

public final class ResourceAttrs {}
