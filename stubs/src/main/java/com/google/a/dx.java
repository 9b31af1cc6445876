package com.google.a;

import java.io.IOException;

/**
 * Stand-in for protobuf 2.5's GeneratedMessage under the name the app uses (com.google.a.dx):
 * what c.keys.KeyMessage calls or overrides. Nothing here asks a message for its descriptors
 * (b_()), so none are ever built.
 */
public abstract class dx implements fd {

    protected dx() {
    }

    protected dx(dz<?, ?> builder) {
    }

    /** parseUnknownField: kept in the message's unknown-field set; false at an end-group tag. */
    protected boolean a(k input, gl unknownFields, dt extensionRegistry, int tag) throws IOException {
        return unknownFields.builder.mergeFieldFrom(tag, input.in);
    }

    /** makeExtensionsImmutable: the app's messages have no extensions. */
    protected void M() {
    }

    /** newBuilderForType(BuilderParent) */
    protected abstract fe b(eb parent);

    /** internalGetFieldAccessorTable */
    protected abstract eg b_();
}
