/*
 * Declares nothing beyond what it extends from fi; KeyMessage implements it.
 */
package com.zenrivio.c.keys;

import com.google.a.fi;

public interface KeyMessageOrBuilder extends fi {
}
