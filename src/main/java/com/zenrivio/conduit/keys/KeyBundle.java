/*
 * Holds a bundle read from the wire, with the salt in field 1 and a list of KeyItem messages in
 * field 2. The list is read once in the constructor through messages(KEYS, KeyItem.parser) and
 * kept, while the salt is read on demand through bytes(SALT). parseFrom passes data.d() to the
 * shared parser's b. The overridden a() returns true only when every key's own a() does and the
 * base check then does too.
 */
package com.zenrivio.conduit.keys;

import com.google.a.dt;
import com.google.a.et;
import com.google.a.fj;
import com.google.a.g;
import com.google.a.k;
import com.zenrivio.endpointassist.app.auth.WireMessage;

import java.util.List;

/**
 * The keys a SessionItem carries as its payload, with the salt that is the AES IV of every key's
 * secret.
 */
public final class KeyBundle extends WireMessage {
    static final int SALT = 1;
    static final int KEYS = 2;
    public static fj parser = KeyBundle::new;
    private final List<KeyItem> keys;

    KeyBundle(k input, dt extensionRegistry) throws et {
        super(parser, input, SALT);
        keys = messages(KEYS, KeyItem.parser);
    }

    public static KeyBundle parseFrom(g data) throws et {
        return (KeyBundle) parser.b(data.d());
    }

    public static KeyBundleBuilder newBuilder() {
        return new KeyBundleBuilder();
    }

    @Override
    public boolean a() {
        // With an empty key list the loop does nothing, so the result rests on super.a() alone.
        for (KeyItem key : keys) {
            if (!key.a()) {
                return false;
            }
        }
        return super.a();
    }

    public g getSalt() {
        return bytes(SALT);
    }

    public List<KeyItem> getKeys() {
        return keys;
    }
}
