/*
 * Fills the static descriptor fields of KeyDescriptors once a() is given the file descriptor. It
 * stores that descriptor, takes the message descriptors at positions 0 to 3 of d(), and pairs each
 * with an accessor over its listed field names.
 */
package com.zenrivio.c.keys;

import com.google.a.cx;
import com.google.a.di;
import com.google.a.dj;
import com.google.a.dq;
import com.google.a.eg;

final class DescriptorInitializer
    implements dj
{

    @Override
    public dq a(di filedescriptor)
    {
        KeyDescriptors.fileDescriptor = filedescriptor;
        // The indices are positions in d()'s list, so the order of messages in the descriptor data
        // decides which name array each descriptor gets.
        KeyDescriptors.userDescriptor = (cx)KeyDescriptors.getFileDescriptor().d().get(0);
        KeyDescriptors.userAccessor = new eg(KeyDescriptors.userDescriptor, new String[] {
            "User", "Algorithm", "Strength", "Keytype", "Secret", "IsTopSecret"
        });
        KeyDescriptors.wrappedKeyDescriptor = (cx)KeyDescriptors.getFileDescriptor().d().get(1);
        KeyDescriptors.wrappedKeyAccessor = new eg(KeyDescriptors.wrappedKeyDescriptor, new String[] {
            "OriginalSize", "Algorithm", "WrappedKey"
        });
        KeyDescriptors.assignmentDescriptor = (cx)KeyDescriptors.getFileDescriptor().d().get(2);
        KeyDescriptors.assignmentAccessor = new eg(KeyDescriptors.assignmentDescriptor, new String[] {
            "GUID", "KeyID", "AssignmentID", "Status", "Version", "Envelope", "Expirydate", "Name", "Userkey"
        });
        KeyDescriptors.keyDescriptor = (cx)KeyDescriptors.getFileDescriptor().d().get(3);
        KeyDescriptors.keyAccessor = new eg(KeyDescriptors.keyDescriptor, new String[] {
            "", "Key"
        });
        return null;
    }
}
