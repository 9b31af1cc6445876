package com.zenrivio.endpointassist.app.auth;

import com.google.a.er;
import com.google.a.es;

/**
 * Operating system platform of a device.
 */
public enum Platform
        implements er {
    /**
     * The value {@code ANDROID = 1;}
     */
    ANDROID(0, 1),
    /**
     * The value {@code IOS = 2;}
     */
    IOS(1, 2),
    /**
     * The value {@code WINDOWS = 3;}
     */
    WINDOWS(2, 3),
    /**
     * The value {@code BLACKBERRY = 4;}
     */
    BLACKBERRY(3, 4);

    /**
     * The wire value is one more than the declaration position: ANDROID has ordinal 0 but value 1,
     * so use a(), not ordinal(), for the number.
     */
    private final int value;
    private static es internalValueMap
            = new PlatformMap();

    private Platform(int index, int value) {
        this.value = value;
    }

    /**
     * @param value the wire value
     * @return Platform, or null for an unknown value
     */
    public static Platform forNumber(int value) {
        // Only 1 through 4 map to constants. Zero, negatives and anything above 4 return null,
        // which DeviceInfo reading treats as absent.
        switch (value) {
            case 1:
                return ANDROID;
            case 2:
                return IOS;
            case 3:
                return WINDOWS;
            case 4:
                return BLACKBERRY;
            default:
                return null;
        }
    }

    @Override
    public final int a() {
        return value;
    }

}
