package com.google.a;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;

/**
 * Stand-in for protobuf 2.5's Parser under the name the app uses (com.google.a.fj). A parser
 * reads a message's fields; parseFrom also makes sure the input ended cleanly and that every
 * required field is there.
 */
public interface fj {

    /** parsePartialFrom */
    ff a(k input, dt extensionRegistry) throws et;

    /** parseFrom(byte[]) */
    default ff b(byte[] data) throws et {
        return parseChecked(k.a(data));
    }

    /** parseFrom(InputStream) */
    default ff b(InputStream input) throws et {
        return parseChecked(new k(CodedInputStream.newInstance(input)));
    }

    private ff parseChecked(k input) throws et {
        ff message = a(input, null);
        try {
            input.in.checkLastTagWas(0);
        } catch (InvalidProtocolBufferException e) {
            throw new et(e.getMessage()).a(message);
        }
        if (!message.a()) {
            throw new et("Message missing required fields").a(message);
        }
        return message;
    }
}
