/*
 * Holds a key record with three optional fields: keyLength (field 1), algorithm (field 2) and
 * secret (field 3). Each is marked present by its own bit in bitField0. The stream constructor
 * fills them from tagged input, and a(l) writes and b() sizes only the fields whose bit is set,
 * plus any kept unknown fields. a() reports the message complete only when all three are present,
 * and both a() and b() cache their result, with -1 meaning not yet computed.
 */
package com.zenrivio.c.keys;

import com.google.a.dt;
import com.google.a.dx;
import com.google.a.dz;
import com.google.a.eb;
import com.google.a.eg;
import com.google.a.et;
import com.google.a.fd;
import com.google.a.fe;
import com.google.a.fg;
import com.google.a.fj;
import com.google.a.g;
import com.google.a.gj;
import com.google.a.gl;
import com.google.a.k;
import com.google.a.l;

import java.io.IOException;

import lombok.SneakyThrows;

public final class KeyMessage extends dx
    implements KeyMessageOrBuilder
{

    /**
     * Used for DEFAULT_INSTANCE; the flag is not read, and the field defaults come from the static
     * block's initFields() call.
     */
    private KeyMessage(boolean flag)
    {
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        unknownFields = gj.e();
    }

    /**
     * Reads fields in whatever order they arrive, and a repeated tag overwrites the earlier value.
     * The finally block stores the collected unknown fields and calls M() even when parsing
     * throws.
     */
    @SneakyThrows
    KeyMessage(k input, dt extensionRegistry)
    {
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        initFields();
        gl unknownFieldsBuilder = gj.c();
        try
        {
            boolean done = false;
            do
            {
                if (done)
                    break;
                try
                {
                    // Each tag is the field number times 8 plus the wire type, so 8 and 16 are
                    // fields 1 and 2 as varints, and 26 = 3*8+2 is field 3, length-delimited.
                    int tag = input.a();
                    switch (tag)
                    {
                    default:
                        // Any other tag goes to the unknown-field handler; a false result stops
                        // the loop just as tag 0 does.
                        if (!a(input, unknownFieldsBuilder, extensionRegistry, tag))
                            done = true;
                        break;

                    case 0:
                        done = true;
                        break;

                    case 8:
                        bitField0 = bitField0 | 1;
                        keyLength = input.g();
                        break;

                    case 16:
                    {
                        int rawValue = input.n();
                        Algorithm value = Algorithm.forNumber(rawValue);
                        // unknown enum numbers are kept as unknown fields
                        if (value == null)
                            unknownFieldsBuilder.a(2, rawValue);
                        else
                        {
                            bitField0 = bitField0 | 2;
                            algorithm = value;
                        }
                        break;
                    }

                    case 26:
                        bitField0 = bitField0 | 4;
                        secret = input.l();
                        break;
                    }
                    continue;
                }
                catch (et e)
                {
                    throw e.a(this);
                }
                catch (IOException e)
                {
                    // IOException is rewrapped as et with the same message, so callers catch a
                    // single exception type from both paths.
                    throw new et(e.getMessage()).a(this);
                }
            } while (true);
        }
        finally
        {
            unknownFields = unknownFieldsBuilder.b();
            M();
        }
    }

    /**
     * Copies only the unknown fields from builder.h(); keyLength, algorithm, secret and bitField0
     * are not assigned in this constructor.
     */
    private KeyMessage(dz builder)
    {
        super(builder);
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        unknownFields = builder.h();
    }

    public static KeyMessageBuilder newBuilderFrom(KeyMessage keymessage)
    {
        return newBuilder().mergeFrom(keymessage);
    }

    public static KeyMessage getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    public static KeyMessageBuilder newBuilder()
    {
        return KeyMessageBuilder.create();
    }

    /**
     * These defaults are what the getters return when a field's presence bit is clear.
     */
    private void initFields()
    {
        keyLength = 0;
        algorithm = Algorithm.AES;
        secret = g.a;
    }

    @Override
    public fd A()
    {
        return defaultInstance();
    }

    protected KeyMessageBuilder createBuilder(eb eb)
    {
        return new KeyMessageBuilder(eb);
    }

    @Override
    public void a(l codedoutputstream)
        throws IOException
    {
        b();
        if ((bitField0 & 1) == 1)
            codedoutputstream.a(1, keyLength);
        if ((bitField0 & 2) == 2)
            codedoutputstream.d(2, algorithm.a());
        if ((bitField0 & 4) == 4)
            codedoutputstream.a(3, secret);
        // Unknown fields kept from parsing are written after the known ones, so they survive a
        // read-then-write round trip.
        h().a(codedoutputstream);
    }

    @Override
    public final boolean a()
    {
        byte byte0;
        boolean flag1 = false;
        boolean flag = false;
        // Cache states are -1 unknown, 0 missing a field and 1 complete; only the first call walks
        // the has-methods.
        byte0 = memoizedIsInitialized;
        if (byte0 != -1)
        {
            if (byte0 == 1)
                flag = true;
            return flag;
        }
        if (!hasKeyLength())
        {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasAlgorithm())
        {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasSecret())
        {
            memoizedIsInitialized = 0;
            return false;
        } else
        {
            memoizedIsInitialized = 1;
            flag1 = true;
            return flag1;
        }
    }

    @Override
    public int b()
    {
        int j = memoizedSerializedSize;
        if (j == -1)
        {
            int i = 0;
            if ((bitField0 & 1) == 1)
                i = 0 + l.e(1, keyLength);
            if ((bitField0 & 2) == 2)
                i += l.h(2, algorithm.a());
            if ((bitField0 & 4) == 4)
                i += l.c(3, secret);
            j = i + h().b();
            memoizedSerializedSize = j;
        }
        return j;
    }
    public static fj PARSER = new KeyMessageParser();
    private final gj unknownFields;
    /**
     * Bits 1, 2 and 4 mark keyLength, algorithm and secret; a field holding its default value
     * still counts as present when its bit is on.
     */
    int bitField0;
    private byte memoizedIsInitialized;
    private static final KeyMessage DEFAULT_INSTANCE = new KeyMessage(true);
    private int memoizedSerializedSize;
    int keyLength;
    Algorithm algorithm;
    g secret;

    /**
     * Runs after DEFAULT_INSTANCE is built and gives it the defaults with no presence bits set, so
     * all its has-methods return false and a() reports it incomplete.
     */
    static 
    {
        DEFAULT_INSTANCE.initFields();
    }

    public KeyMessage defaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    public boolean hasKeyLength()
    {
        return (bitField0 & 1) == 1;
    }

    public int getKeyLength()
    {
        return keyLength;
    }

    public boolean hasAlgorithm()
    {
        return (bitField0 & 2) == 2;
    }

    public Algorithm getAlgorithm()
    {
        return algorithm;
    }

    public boolean hasSecret()
    {
        return (bitField0 & 4) == 4;
    }

    public g getSecret()
    {
        return secret;
    }

    public KeyMessageBuilder newBuilderInstance()
    {
        return newBuilder();
    }

    public KeyMessageBuilder toBuilder()
    {
        return newBuilderFrom(this);
    }

    @Override
    protected fe b(eb callback)
    {
        return createBuilder(callback);
    }

    @Override
    public fe x()
    {
        return toBuilder();
    }

    @Override
    public fe y()
    {
        return newBuilderInstance();
    }

    @Override
    public fg z()
    {
        return toBuilder();
    }

    @Override
    public fj j()
    {
        return PARSER;
    }

    @Override
    protected eg b_()
    {
        // Uses the accessor over descriptor index 1, whose field names OriginalSize, Algorithm and
        // WrappedKey line up by position with fields 1 to 3 here.
        return KeyDescriptors.wrappedKeyAccessor.a(KeyMessage.class, KeyMessageBuilder.class);
    }

    @Override
    public final gj h()
    {
        return unknownFields;
    }
}
