/*
 * Keeps the file descriptor and four descriptor and accessor pairs as package-visible statics. The
 * static block hands a DescriptorInitializer to di.a with an empty di array, and the fields stay
 * unset until its callback fills them.
 */
package com.zenrivio.c.keys;

import com.google.a.cx;
import com.google.a.di;
import com.google.a.eg;

public final class KeyDescriptors
{

    public static di getFileDescriptor()
    {
        return fileDescriptor;
    }

    static cx wrappedKeyDescriptor;
    static eg wrappedKeyAccessor;
    static cx userDescriptor;
    static eg userAccessor;
    static cx assignmentDescriptor;
    static eg assignmentAccessor;
    static cx keyDescriptor;
    static eg keyAccessor;
    static di fileDescriptor;
    static 
    {
        String[] as = {
            "",
            ""
        };
        final DescriptorInitializer descriptorInitializer = new DescriptorInitializer();
        di.a(as, new di[0], descriptorInitializer);
    }
}
