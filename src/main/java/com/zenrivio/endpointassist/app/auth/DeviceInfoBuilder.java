/*
 * Builds a DeviceInfo on DeviceInfo.PARSER, reached only through the static create. Fields 1 to 9
 * take strings, from device id to SAM account name, and field 10 takes an int server id. Field 11
 * takes the encrypted communication key as a g, fields 12 and 13 take CryptoBlockFactory blocks
 * for the credential and the database key, and field 14 takes a Platform. Every setter puts its
 * value under its fixed number and returns the builder, so a request can be assembled in one
 * chain.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.ep;
import com.google.a.g;

/**
 * Builds a DeviceInfo, the ENROLL request. The setters are named for what the app puts in each field.
 */
public final class DeviceInfoBuilder extends ep<DeviceInfo, DeviceInfoBuilder> {

    private DeviceInfoBuilder() {
        super(DeviceInfo.PARSER);
    }

    public static DeviceInfoBuilder create() {
        return new DeviceInfoBuilder();
    }

    public DeviceInfoBuilder setDeviceId(String value) {
        return put(1, value);
    }

    public DeviceInfoBuilder setAppVersion(String value) {
        return put(2, value);
    }

    public DeviceInfoBuilder setOsVersion(String value) {
        return put(3, value);
    }

    public DeviceInfoBuilder setPlatformVersion(String value) {
        return put(4, value);
    }

    public DeviceInfoBuilder setManufacturer(String value) {
        return put(5, value);
    }

    public DeviceInfoBuilder setModel(String value) {
        return put(6, value);
    }

    public DeviceInfoBuilder setUserUid(String value) {
        return put(7, value);
    }

    public DeviceInfoBuilder setNetbiosServer(String value) {
        return put(8, value);
    }

    public DeviceInfoBuilder setSamAccountName(String value) {
        return put(9, value);
    }

    public DeviceInfoBuilder setAdServerId(int value) {
        return put(10, value);
    }

    public DeviceInfoBuilder setEncryptedCommunicationKey(g value) {
        return put(11, value);
    }

    public DeviceInfoBuilder setCredentialBlock(CryptoBlockFactory value) {
        return put(12, value);
    }

    public DeviceInfoBuilder setDatabaseKeyBlock(CryptoBlockFactory value) {
        return put(13, value);
    }

    public DeviceInfoBuilder setPlatform(Platform value) {
        return put(14, value);
    }
}
