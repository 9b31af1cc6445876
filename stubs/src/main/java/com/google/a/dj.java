package com.google.a;

/**
 * Stand-in for protobuf 2.5's Descriptors.FileDescriptor.InternalDescriptorAssigner under the
 * name the app uses (com.google.a.dj).
 */
public interface dj {

    /** assignDescriptors */
    dq a(di fileDescriptor);
}
