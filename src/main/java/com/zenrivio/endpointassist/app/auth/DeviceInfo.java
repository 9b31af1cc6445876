/*
 * Holds one device description as a set of optional fields with presence bits, and converts it to
 * and from a tagged binary stream. The stream constructor starts from the defaults set by
 * initFields, then reads tags until it meets tag 0 or a tag that the inherited a(input,
 * extensionRegistry, tag) declines, setting a presence bit for each field it stores. Serialization
 * goes through b(), which adds up the sizes of the present fields and memoizes the total, and
 * a(l), which calls b() first and then writes the present fields in field-number order. a()
 * reports whether every field except deviceType is present and both nested blocks pass their own
 * a() check, and it caches that answer. Builders copy a message by merging it into an empty
 * builder.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.eo;
import com.google.a.ep;
import com.google.a.et;
import com.google.a.fg;
import com.google.a.fj;
import com.google.a.g;
import com.google.a.k;
import com.google.a.l;

import java.io.IOException;

/**
 * Device information message.
 */
public final class DeviceInfo extends eo implements
        DeviceInfoOrBuilder {
    /**
     * Runs only super(builder); no field of this class is assigned here.
     */
    private DeviceInfo(ep builder) {
        super(builder);
    }

    /**
     * Skips the superclass builder constructor and assigns nothing; the boolean is not read, and
     * the static initializer calls initFields right after it.
     */
    private DeviceInfo(boolean noInit) {
    }

    /**
     * @return DeviceInfo
     */
    public static DeviceInfo getDefaultInstance() {
        // The shared default has bitField0 of 0, so every has* method returns false on it and a()
        // returns false, while each getter returns the value set by initFields.
        return DEFAULT_INSTANCE;
    }

    private static final DeviceInfo DEFAULT_INSTANCE;

    static {
        // Filled by initFields after construction, so its getters return empty strings, zero and
        // the first enum constants rather than null.
        DEFAULT_INSTANCE = new DeviceInfo(true);
        DEFAULT_INSTANCE.initFields();
    }

    // Presence bits, one per field in field-number order.
    int bitField0;
    /**
     * deviceId to samAccountName each hold a String or a g. The get*Bytes methods swap one form
     * for the other, so these fields must stay typed Object.
     */
    Object deviceId;
    Object appVersion;
    Object osVersion;
    Object platformVersion;
    Object manufacturer;
    Object model;
    Object userUid;
    Object netbiosServer;
    Object samAccountName;
    /**
     * Field 10, read from tag 80 (10 * 8 + 0); it holds 0 when absent, and only hasAdServerId
     * tells that apart from a 0 sent on the wire.
     */
    int adServerId;
    /**
     * Field 11; it is kept as g from the start, so unlike the String fields above it needs no
     * conversion before sizing or writing.
     */
    g encryptedCommunicationKey;
    /**
     * Field 12; a nested message whose own a() result feeds into this message's a().
     */
    CryptoBlockFactory credentialBlock;
    CryptoBlockFactory databaseKeyBlock;
    /**
     * Field 14; it stays ANDROID when the stream holds no value that Platform.forNumber accepts.
     */
    Platform platform;
    /**
     * Field 15; the only field that a() does not require, so a message whose device type was
     * unknown on the wire can still count as complete.
     */
    DeviceType deviceType;
    /**
     * Cache for a() with three states: -1 not yet computed, 0 incomplete, 1 complete.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Cache for b(); -1 means not yet computed, and nothing in this class resets it once it is
     * set.
     */
    private int memoizedSerializedSize = -1;

    /**
     * Reads the message from the stream; unknown enum values are skipped.
     *
     * @param input the stream to read
     * @param extensionRegistry the extension registry
     * @throws et when the data is malformed or cannot be read
     */
    DeviceInfo(k input, dt extensionRegistry)
            throws et {
        // Defaults go in first, so every field absent from the stream keeps a non-null value and
        // has its presence bit clear.
        initFields();
        try {
            boolean done = false;
            while (!done) {
                // Each case value is the field number times 8 plus a type code: 10 is 1 * 8 + 2
                // for deviceId, 80 is 10 * 8 + 0 for adServerId, and 112 is 14 * 8 + 0 for
                // platform.
                int tag = input.a();
                switch (tag) {
                    // A zero tag ends the loop normally, and this loop reads nothing after it.
                    case 0:
                        done = true;
                        break;
                    default: {
                        // A false return from the inherited handler also ends the loop, and the
                        // fields read so far are kept.
                        if (!a(input, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 10: {
                        bitField0 |= 0x00000001;
                        // A repeated occurrence of fields 1 to 11 simply overwrites the earlier
                        // value while the bit stays set, so the last occurrence wins.
                        deviceId = input.l();
                        break;
                    }
                    case 18: {
                        bitField0 |= 0x00000002;
                        appVersion = input.l();
                        break;
                    }
                    case 26: {
                        bitField0 |= 0x00000004;
                        osVersion = input.l();
                        break;
                    }
                    case 34: {
                        bitField0 |= 0x00000008;
                        platformVersion = input.l();
                        break;
                    }
                    case 42: {
                        bitField0 |= 0x00000010;
                        manufacturer = input.l();
                        break;
                    }
                    case 50: {
                        bitField0 |= 0x00000020;
                        model = input.l();
                        break;
                    }
                    case 58: {
                        bitField0 |= 0x00000040;
                        userUid = input.l();
                        break;
                    }
                    case 66: {
                        bitField0 |= 0x00000080;
                        netbiosServer = input.l();
                        break;
                    }
                    case 74: {
                        bitField0 |= 0x00000100;
                        samAccountName = input.l();
                        break;
                    }
                    case 80: {
                        bitField0 |= 0x00000200;
                        adServerId = input.g();
                        break;
                    }
                    case 90: {
                        bitField0 |= 0x00000400;
                        encryptedCommunicationKey = input.l();
                        break;
                    }
                    case 98: {
                        // A later occurrence does not just replace credentialBlock. If the bit is
                        // already set, the earlier value's builder is given the new one and its
                        // result is kept. The bit is set only afterwards, so this check sees
                        // earlier occurrences only.
                        CryptoBlockFactoryBuilder subBuilder = null;
                        if (((bitField0 & 0x00000800) == 0x00000800)) {
                            subBuilder = credentialBlock.toBuilder();
                        }
                        credentialBlock = (CryptoBlockFactory) input.a(CryptoBlockFactory.parser,
                                extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(credentialBlock);
                            credentialBlock = subBuilder.f();
                        }
                        bitField0 |= 0x00000800;
                        break;
                    }
                    case 106: {
                        // Same combining rule as credentialBlock.
                        CryptoBlockFactoryBuilder subBuilder = null;
                        if (((bitField0 & 0x00001000) == 0x00001000)) {
                            subBuilder = databaseKeyBlock.toBuilder();
                        }
                        databaseKeyBlock = (CryptoBlockFactory) input.a(CryptoBlockFactory.parser,
                                extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(databaseKeyBlock);
                            databaseKeyBlock = subBuilder.f();
                        }
                        bitField0 |= 0x00001000;
                        break;
                    }
                    case 112: {
                        // forNumber accepts only 1 to 4; any other value hits the break, leaving
                        // platform and bit 0x2000 as they were, so a platform that never arrives
                        // in valid form makes a() return false.
                        int rawValue = input.n();
                        Platform value = Platform.forNumber(rawValue);
                        if (value == null) {
                            break;
                        }
                        bitField0 = (bitField0 | 0x00002000);
                        platform = value;
                        break;
                    }
                    case 120: {
                        int rawValue = input.n();
                        // forNumber accepts only 1 and 2; any other value leaves deviceType and
                        // its bit unchanged, which a() does not check.
                        DeviceType value = DeviceType
                                .forNumber(rawValue);
                        if (value == null) {
                            break;
                        }
                        bitField0 = (bitField0 | 0x00004000);
                        deviceType = value;
                        break;
                    }
                }
            }
        } catch (et e) {
            // e.a(this) is given this partly filled message; plain IOExceptions are first wrapped
            // in a new et carrying the same message, so the constructor throws only et.
            throw e.a(this);
        } catch (IOException e) {
            throw new et(e.getMessage()).a(this);
        } finally {
            // f() runs on every exit, whether the loop ends normally or either exception is
            // thrown.
            f();
        }
    }

    /**
     * @return DeviceInfoBuilder
     */
    public static DeviceInfoBuilder newBuilder() {
        return DeviceInfoBuilder.create();
    }

    private void initFields() {
        // The string fields start as empty Strings, so the first get*Bytes call on each one
        // converts it and stores the result.
        deviceId = "";
        appVersion = "";
        osVersion = "";
        platformVersion = "";
        manufacturer = "";
        model = "";
        userUid = "";
        netbiosServer = "";
        samAccountName = "";
        adServerId = 0;
        encryptedCommunicationKey = g.a;
        credentialBlock = CryptoBlockFactory.getDefaultInstance();
        databaseKeyBlock = CryptoBlockFactory.getDefaultInstance();
        // These first constants are what getPlatform and getDeviceType return whenever the
        // matching presence bit is clear.
        platform = Platform.ANDROID;
        deviceType = DeviceType.PHONE;
    }

    /**
     * @param prototype the message to copy into the new builder
     * @return DeviceInfoBuilder
     */
    public static DeviceInfoBuilder newBuilder(
            DeviceInfo prototype) {
        // The new builder starts empty and takes the prototype's values through mergeFrom.
        return newBuilder().mergeFrom(prototype);
    }

    /**
     * Returned by j().
     */
    public static fj PARSER = new DeviceInfoParser();

    // String fields are converted to bytes on first access and cached.
    public g getDeviceIdBytes() {
        // After the first call the field holds a g and later calls take the else branch, so b()
        // and a(l) reuse the stored form instead of converting again.
        Object ref = deviceId;
        if (ref instanceof String) {
            g b = g.a((String) ref);
            deviceId = b;
            return b;
        } else {
            return (g) ref;
        }
    }

    public boolean hasAdServerId() {
        // 0x00000200 is bit 9, the bit for field 10.
        return ((bitField0 & 0x00000200) == 0x00000200);
    }

    public int getAdServerId() {
        return adServerId;
    }

    public boolean hasEncryptedCommunicationKey() {
        return ((bitField0 & 0x00000400) == 0x00000400);
    }

    public g getEncryptedCommunicationKey() {
        return encryptedCommunicationKey;
    }

    public boolean hasCredentialBlock() {
        return ((bitField0 & 0x00000800) == 0x00000800);
    }

    public CryptoBlockFactory getCredentialBlock() {
        // When the field is absent this returns CryptoBlockFactory's default instance, not null.
        return credentialBlock;
    }

    public boolean hasDatabaseKeyBlock() {
        return ((bitField0 & 0x00001000) == 0x00001000);
    }

    public CryptoBlockFactory getDatabaseKeyBlock() {
        return databaseKeyBlock;
    }

    public boolean hasPlatform() {
        return ((bitField0 & 0x00002000) == 0x00002000);
    }

    public Platform getPlatform() {
        return platform;
    }

    public boolean hasDeviceType() {
        return ((bitField0 & 0x00004000) == 0x00004000);
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    /**
     * @return the serialized size in bytes
     */
    @Override
    public int b() {
        // -1 marks a size not yet computed; any other value is returned as it is.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (((bitField0 & 0x00000001) == 0x00000001)) {
            // Only fields with their presence bit set add to the size; the get*Bytes calls also
            // store the converted form, so computing the size changes how present string fields
            // are held.
            size += l.c(1, getDeviceIdBytes());
        }
        if (((bitField0 & 0x00000002) == 0x00000002)) {
            size += l.c(2, getAppVersionBytes());
        }
        if (((bitField0 & 0x00000004) == 0x00000004)) {
            size += l.c(3, getOsVersionBytes());
        }
        if (((bitField0 & 0x00000008) == 0x00000008)) {
            size += l.c(4, getPlatformVersionBytes());
        }
        if (((bitField0 & 0x00000010) == 0x00000010)) {
            size += l.c(5, getManufacturerBytes());
        }
        if (((bitField0 & 0x00000020) == 0x00000020)) {
            size += l.c(6, getModelBytes());
        }
        if (((bitField0 & 0x00000040) == 0x00000040)) {
            size += l.c(7, getUserUidBytes());
        }
        if (((bitField0 & 0x00000080) == 0x00000080)) {
            size += l.c(8, getNetbiosServerBytes());
        }
        if (((bitField0 & 0x00000100) == 0x00000100)) {
            size += l.c(9, getSamAccountNameBytes());
        }
        if (((bitField0 & 0x00000200) == 0x00000200)) {
            size += l.e(10, adServerId);
        }
        if (((bitField0 & 0x00000400) == 0x00000400)) {
            size += l.c(11, encryptedCommunicationKey);
        }
        if (((bitField0 & 0x00000800) == 0x00000800)) {
            // Nested blocks are sized by passing the whole message to l.e, while the enums below
            // are sized from their wire numbers.
            size += l.e(12, credentialBlock);
        }
        if (((bitField0 & 0x00001000) == 0x00001000)) {
            size += l.e(13, databaseKeyBlock);
        }
        if (((bitField0 & 0x00002000) == 0x00002000)) {
            // platform.a() returns the wire number, for example 3 for WINDOWS, not its ordinal 2.
            size += l
                    .h(14, platform.a());
        }
        if (((bitField0 & 0x00004000) == 0x00004000)) {
            size += l.h(15,
                    deviceType.a());
        }
        memoizedSerializedSize = size;
        return size;
    }

    public boolean hasDeviceId() {
        return ((bitField0 & 0x00000001) == 0x00000001);
    }

    @Override
    public fj j() {
        return PARSER;
    }

    public boolean hasAppVersion() {
        return ((bitField0 & 0x00000002) == 0x00000002);
    }

    public g getAppVersionBytes() {
        Object ref = appVersion;
        if (ref instanceof String) {
            g b = g.a((String) ref);
            appVersion = b;
            return b;
        } else {
            return (g) ref;
        }
    }

    public boolean hasOsVersion() {
        return ((bitField0 & 0x00000004) == 0x00000004);
    }

    public g getOsVersionBytes() {
        Object ref = osVersion;
        if (ref instanceof String) {
            g b = g.a((String) ref);
            osVersion = b;
            return b;
        } else {
            return (g) ref;
        }
    }

    public boolean hasPlatformVersion() {
        return ((bitField0 & 0x00000008) == 0x00000008);
    }

    public g getPlatformVersionBytes() {
        Object ref = platformVersion;
        if (ref instanceof String) {
            g b = g.a((String) ref);
            platformVersion = b;
            return b;
        } else {
            return (g) ref;
        }
    }

    public boolean hasManufacturer() {
        return ((bitField0 & 0x00000010) == 0x00000010);
    }

    public g getManufacturerBytes() {
        Object ref = manufacturer;
        if (ref instanceof String) {
            g b = g.a((String) ref);
            manufacturer = b;
            return b;
        } else {
            return (g) ref;
        }
    }

    public boolean hasModel() {
        return ((bitField0 & 0x00000020) == 0x00000020);
    }

    public g getModelBytes() {
        Object ref = model;
        if (ref instanceof String) {
            g b = g.a((String) ref);
            model = b;
            return b;
        } else {
            return (g) ref;
        }
    }

    public boolean hasUserUid() {
        return ((bitField0 & 0x00000040) == 0x00000040);
    }

    public g getUserUidBytes() {
        Object ref = userUid;
        if (ref instanceof String) {
            g b = g.a((String) ref);
            userUid = b;
            return b;
        } else {
            return (g) ref;
        }
    }

    public boolean hasNetbiosServer() {
        return ((bitField0 & 0x00000080) == 0x00000080);
    }

    public g getNetbiosServerBytes() {
        Object ref = netbiosServer;
        if (ref instanceof String) {
            g b = g.a((String) ref);
            netbiosServer = b;
            return b;
        } else {
            return (g) ref;
        }
    }

    public boolean hasSamAccountName() {
        return ((bitField0 & 0x00000100) == 0x00000100);
    }

    public g getSamAccountNameBytes() {
        Object ref = samAccountName;
        if (ref instanceof String) {
            g b = g.a((String) ref);
            samAccountName = b;
            return b;
        } else {
            return (g) ref;
        }
    }

    /**
     * @return whether all required fields are set; the device type is not checked
     */
    @Override
    public final boolean a() {
        // A stored 0 or 1 is returned at once; only -1 goes on to the checks.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        }

        // Fields 1 through 14 are all required and are checked in field-number order; the first
        // missing one stores 0 and returns false.
        if (!hasDeviceId()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasAppVersion()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasOsVersion()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasPlatformVersion()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasManufacturer()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasModel()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasUserUid()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasNetbiosServer()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasSamAccountName()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasAdServerId()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasEncryptedCommunicationKey()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasCredentialBlock()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasDatabaseKeyBlock()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasPlatform()) {
            memoizedIsInitialized = 0;
            return false;
        }
        // The nested checks run only after both presence checks pass, so a message missing
        // credentialBlock or databaseKeyBlock fails before any default nested value is checked.
        if (!getCredentialBlock().a()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!getDatabaseKeyBlock().a()) {
            memoizedIsInitialized = 0;
            return false;
        }
        // Reached only when all fourteen presence checks and both nested checks pass.
        memoizedIsInitialized = 1;
        return true;
    }

    public DeviceInfoBuilder toBuilder() {
        return newBuilder(this);
    }

    @Override
    public fg z() {
        // Returns the same builder as toBuilder, under the inherited type fg.
        return toBuilder();
    }

    @Override
    public void a(l output)
            throws IOException {
        // b() runs before any write, so the size memo is filled and every present string field
        // already holds its converted form.
        b();
        if (((bitField0 & 0x00000001) == 0x00000001)) {
            // Only present fields are written, in field-number order from 1 to 15, each under the
            // same number that b() used to size it.
            output.a(1, getDeviceIdBytes());
        }
        if (((bitField0 & 0x00000002) == 0x00000002)) {
            output.a(2, getAppVersionBytes());
        }
        if (((bitField0 & 0x00000004) == 0x00000004)) {
            output.a(3, getOsVersionBytes());
        }
        if (((bitField0 & 0x00000008) == 0x00000008)) {
            output.a(4, getPlatformVersionBytes());
        }
        if (((bitField0 & 0x00000010) == 0x00000010)) {
            output.a(5, getManufacturerBytes());
        }
        if (((bitField0 & 0x00000020) == 0x00000020)) {
            output.a(6, getModelBytes());
        }
        if (((bitField0 & 0x00000040) == 0x00000040)) {
            output.a(7, getUserUidBytes());
        }
        if (((bitField0 & 0x00000080) == 0x00000080)) {
            output.a(8, getNetbiosServerBytes());
        }
        if (((bitField0 & 0x00000100) == 0x00000100)) {
            output.a(9, getSamAccountNameBytes());
        }
        if (((bitField0 & 0x00000200) == 0x00000200)) {
            output.a(10, adServerId);
        }
        if (((bitField0 & 0x00000400) == 0x00000400)) {
            output.a(11, encryptedCommunicationKey);
        }
        if (((bitField0 & 0x00000800) == 0x00000800)) {
            // Nested blocks go through output.b and the enums through output.d with their wire
            // numbers, matching the l.e and l.h calls in b().
            output.b(12, credentialBlock);
        }
        if (((bitField0 & 0x00001000) == 0x00001000)) {
            output.b(13, databaseKeyBlock);
        }
        if (((bitField0 & 0x00002000) == 0x00002000)) {
            output.d(14, platform.a());
        }
        if (((bitField0 & 0x00004000) == 0x00004000)) {
            // deviceType is written whenever its bit is set, even though a() never requires it.
            output.d(15, deviceType.a());
        }
    }
}
