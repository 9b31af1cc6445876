package com.zenrivio.c.keys;

import com.google.a.es;

final class EnumValueMap implements es
{

    EnumValueMap()
    {
    }
}
