package com.google.a;

/**
 * Stand-in for protobuf 2.5's Descriptors.FileDescriptor.InternalDescriptorAssigner as the app's
 * shrinker renamed it (com.google.a.dj).
 */
public interface dj {

    /** assignDescriptors */
    dq a(di fileDescriptor);
}
