package com.google.a;

/**
 * Stand-in for protobuf 2.5's GeneratedMessage.FieldAccessorTable under the name the app uses
 * (com.google.a.eg). Nothing here reads fields by reflection, so it holds nothing.
 */
public final class eg {

    public eg(cx descriptor, String[] camelCaseNames) {
    }

    /** ensureFieldAccessorsInitialized */
    public eg a(Class<?> messageClass, Class<?> builderClass) {
        return this;
    }
}
