/*
 * Declares an empty public class in the error package, with no fields or methods.
 */
package com.zenrivio.mcc.client.error;

public class StatusMarker {
}
