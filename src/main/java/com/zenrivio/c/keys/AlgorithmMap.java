/*
 * Declares a package-private class that implements es and has only an empty no-argument
 * constructor.
 */
package com.zenrivio.c.keys;

import com.google.a.es;

final class AlgorithmMap implements es
{

    AlgorithmMap()
    {
    }
}
