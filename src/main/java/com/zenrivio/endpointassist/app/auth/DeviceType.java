package com.zenrivio.endpointassist.app.auth;

import com.google.a.er;
import com.google.a.es;

/**
 * Kind of device.
 */
public enum DeviceType
        implements er {
    /**
     * The value {@code PHONE = 1;}
     **/
    PHONE(0, 1),
    /**
     * The value {@code TABLET = 2;}
     **/
    TABLET(1, 2);

    /**
     * Wire value of the constant.
     **/
    private final int value;
    private static es internalValueMap
            = new DeviceTypeMap();

    private DeviceType(int index, int value) {
        this.value = value;
    }

    /**
     * @param value the wire value
     * @return DeviceType, or null for an unknown value
     */
    public static DeviceType forNumber(int value) {
        // Any number other than 1 or 2, including 0, returns null. DeviceInfo reading then leaves
        // deviceType at PHONE with its presence bit clear.
        switch (value) {
            case 1:
                return PHONE;
            case 2:
                return TABLET;
            default:
                return null;
        }
    }

    @Override
    public final int a() {
        return value;
    }
}
