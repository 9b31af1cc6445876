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
    private DeviceInfo(ep builder) {
        super(builder);
    }

    /**
     * Only the shared default instance uses this constructor. Its fields stay null until
     * initFields runs.
     */
    private DeviceInfo(boolean noInit) {
    }

    /**
     * @return DeviceInfo
     */
    public static DeviceInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final DeviceInfo DEFAULT_INSTANCE;

    static {
        // The default instance is built without reading any input and then given defaults.
        // bitField0 stays 0, so every has* method returns false on it.
        DEFAULT_INSTANCE = new DeviceInfo(true);
        DEFAULT_INSTANCE.initFields();
    }

    // Presence bits, one per field in field-number order.
    int bitField0;
    /**
     * name through locale each hold either a String or a g. The get*Bytes methods swap one form
     * for the other, so these fields must stay typed Object.
     */
    Object name;
    Object model;
    Object osVersion;
    Object imei;
    Object serial;
    Object manufacturer;
    Object brand;
    Object product;
    Object locale;
    int apiLevel;
    g timestamp;
    CryptoBlockFactory location;
    CryptoBlockFactory backupLocation;
    Platform platform;
    DeviceType deviceType;
    /**
     * -1 marks each cached result as not yet computed.
     */
    private byte memoizedIsInitialized = -1;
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
        // Defaults are set before reading, so any field absent from the input keeps its default
        // value and a clear presence bit.
        initFields();
        try {
            boolean done = false;
            while (!done) {
                // Each case value is the field number times 8 plus a low part. The low part is 2
                // for the string, g and nested fields and 0 for the integer and enum ones, so 98 =
                // 12 × 8 + 2 and 80 = 10 × 8 + 0.
                int tag = input.a();
                switch (tag) {
                    // Zero ends the loop.
                    case 0:
                        done = true;
                        break;
                    // Although listed first, default runs only for values that match no case.
                    // Reading also stops when this call returns false.
                    default: {
                        if (!a(input, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 10: {
                        bitField0 |= 0x00000001;
                        name = input.l();
                        break;
                    }
                    case 18: {
                        bitField0 |= 0x00000002;
                        model = input.l();
                        break;
                    }
                    case 26: {
                        bitField0 |= 0x00000004;
                        osVersion = input.l();
                        break;
                    }
                    case 34: {
                        bitField0 |= 0x00000008;
                        imei = input.l();
                        break;
                    }
                    case 42: {
                        bitField0 |= 0x00000010;
                        serial = input.l();
                        break;
                    }
                    case 50: {
                        bitField0 |= 0x00000020;
                        manufacturer = input.l();
                        break;
                    }
                    case 58: {
                        bitField0 |= 0x00000040;
                        brand = input.l();
                        break;
                    }
                    case 66: {
                        bitField0 |= 0x00000080;
                        product = input.l();
                        break;
                    }
                    case 74: {
                        bitField0 |= 0x00000100;
                        locale = input.l();
                        break;
                    }
                    case 80: {
                        bitField0 |= 0x00000200;
                        apiLevel = input.g();
                        break;
                    }
                    case 90: {
                        bitField0 |= 0x00000400;
                        timestamp = input.l();
                        break;
                    }
                    case 98: {
                        // A repeated occurrence does not just replace location. When the bit is
                        // already set, the earlier value's builder is given the new one and its
                        // result is kept. The bit is set only afterwards, so this check sees
                        // earlier occurrences only.
                        CryptoBlockFactoryBuilder subBuilder = null;
                        if (((bitField0 & 0x00000800) == 0x00000800)) {
                            subBuilder = location.toBuilder();
                        }
                        location = (CryptoBlockFactory) input.a(CryptoBlockFactory.parser,
                                extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(location);
                            location = subBuilder.f();
                        }
                        bitField0 |= 0x00000800;
                        break;
                    }
                    case 106: {
                        // Same combining rule as location.
                        CryptoBlockFactoryBuilder subBuilder = null;
                        if (((bitField0 & 0x00001000) == 0x00001000)) {
                            subBuilder = backupLocation.toBuilder();
                        }
                        backupLocation = (CryptoBlockFactory) input.a(CryptoBlockFactory.parser,
                                extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(backupLocation);
                            backupLocation = subBuilder.f();
                        }
                        bitField0 |= 0x00001000;
                        break;
                    }
                    case 112: {
                        int rawValue = input.n();
                        Platform value = Platform.forNumber(rawValue);
                        // An unknown number leaves the bit clear, so hasPlatform() stays false and
                        // getPlatform() keeps ANDROID.
                        if (value == null) {
                            break;
                        }
                        bitField0 = (bitField0 | 0x00002000);
                        platform = value;
                        break;
                    }
                    case 120: {
                        int rawValue = input.n();
                        DeviceType value = DeviceType
                                .forNumber(rawValue);
                        // Same rule as platform; deviceType keeps PHONE.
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
            // Both failure paths rethrow as et carrying this partly read message.
            throw e.a(this);
        } catch (IOException e) {
            throw new et(e.getMessage()).a(this);
        } finally {
            // Runs whether reading succeeded or failed.
            f();
        }
    }

    /**
     * @return DeviceInfoBuilder
     */
    public static DeviceInfoBuilder newBuilder() {
        return DeviceInfoBuilder.create();
    }

    /**
     * Enum defaults are the constants whose wire value is 1. Presence bits are not touched here.
     */
    private void initFields() {
        name = "";
        model = "";
        osVersion = "";
        imei = "";
        serial = "";
        manufacturer = "";
        brand = "";
        product = "";
        locale = "";
        apiLevel = 0;
        timestamp = g.a;
        location = CryptoBlockFactory.getDefaultInstance();
        backupLocation = CryptoBlockFactory.getDefaultInstance();
        platform = Platform.ANDROID;
        deviceType = DeviceType.PHONE;
    }

    /**
     * @param prototype the message to copy into the new builder
     * @return DeviceInfoBuilder
     */
    public static DeviceInfoBuilder newBuilder(
            DeviceInfo prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static fj PARSER = new DeviceInfoParser();

    // String fields are converted to bytes on first access and cached.
    public g getNameBytes() {
        // After the first call the field holds a g instead of a String. Any code reading the field
        // directly must accept either type.
        Object ref = name;
        if (ref instanceof String) {
            g b = g.a((String) ref);
            name = b;
            return b;
        } else {
            return (g) ref;
        }
    }

    public boolean hasApiLevel() {
        return ((bitField0 & 0x00000200) == 0x00000200);
    }

    public int getApiLevel() {
        return apiLevel;
    }

    public boolean hasTimestamp() {
        return ((bitField0 & 0x00000400) == 0x00000400);
    }

    public g getTimestamp() {
        return timestamp;
    }

    public boolean hasLocation() {
        return ((bitField0 & 0x00000800) == 0x00000800);
    }

    public CryptoBlockFactory getLocation() {
        return location;
    }

    public boolean hasBackupLocation() {
        return ((bitField0 & 0x00001000) == 0x00001000);
    }

    public CryptoBlockFactory getBackupLocation() {
        return backupLocation;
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
        // The size is computed once. Changes to fields or bitField0 after the first call are not
        // reflected in the cached value.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // Only fields whose presence bit is set are counted. The field numbers and order match
        // a(l) so the size agrees with what is written.
        if (((bitField0 & 0x00000001) == 0x00000001)) {
            size += l.c(1, getNameBytes());
        }
        if (((bitField0 & 0x00000002) == 0x00000002)) {
            size += l.c(2, getModelBytes());
        }
        if (((bitField0 & 0x00000004) == 0x00000004)) {
            size += l.c(3, getOsVersionBytes());
        }
        if (((bitField0 & 0x00000008) == 0x00000008)) {
            size += l.c(4, getImeiBytes());
        }
        if (((bitField0 & 0x00000010) == 0x00000010)) {
            size += l.c(5, getSerialBytes());
        }
        if (((bitField0 & 0x00000020) == 0x00000020)) {
            size += l.c(6, getManufacturerBytes());
        }
        if (((bitField0 & 0x00000040) == 0x00000040)) {
            size += l.c(7, getBrandBytes());
        }
        if (((bitField0 & 0x00000080) == 0x00000080)) {
            size += l.c(8, getProductBytes());
        }
        if (((bitField0 & 0x00000100) == 0x00000100)) {
            size += l.c(9, getLocaleBytes());
        }
        if (((bitField0 & 0x00000200) == 0x00000200)) {
            size += l.e(10, apiLevel);
        }
        if (((bitField0 & 0x00000400) == 0x00000400)) {
            size += l.c(11, timestamp);
        }
        if (((bitField0 & 0x00000800) == 0x00000800)) {
            size += l.e(12, location);
        }
        if (((bitField0 & 0x00001000) == 0x00001000)) {
            size += l.e(13, backupLocation);
        }
        if (((bitField0 & 0x00002000) == 0x00002000)) {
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

    public boolean hasName() {
        return ((bitField0 & 0x00000001) == 0x00000001);
    }

    @Override
    public fj j() {
        return PARSER;
    }

    public boolean hasModel() {
        return ((bitField0 & 0x00000002) == 0x00000002);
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

    public boolean hasImei() {
        return ((bitField0 & 0x00000008) == 0x00000008);
    }

    public g getImeiBytes() {
        Object ref = imei;
        if (ref instanceof String) {
            g b = g.a((String) ref);
            imei = b;
            return b;
        } else {
            return (g) ref;
        }
    }

    public boolean hasSerial() {
        return ((bitField0 & 0x00000010) == 0x00000010);
    }

    public g getSerialBytes() {
        Object ref = serial;
        if (ref instanceof String) {
            g b = g.a((String) ref);
            serial = b;
            return b;
        } else {
            return (g) ref;
        }
    }

    public boolean hasManufacturer() {
        return ((bitField0 & 0x00000020) == 0x00000020);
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

    public boolean hasBrand() {
        return ((bitField0 & 0x00000040) == 0x00000040);
    }

    public g getBrandBytes() {
        Object ref = brand;
        if (ref instanceof String) {
            g b = g.a((String) ref);
            brand = b;
            return b;
        } else {
            return (g) ref;
        }
    }

    public boolean hasProduct() {
        return ((bitField0 & 0x00000080) == 0x00000080);
    }

    public g getProductBytes() {
        Object ref = product;
        if (ref instanceof String) {
            g b = g.a((String) ref);
            product = b;
            return b;
        } else {
            return (g) ref;
        }
    }

    public boolean hasLocale() {
        return ((bitField0 & 0x00000100) == 0x00000100);
    }

    public g getLocaleBytes() {
        Object ref = locale;
        if (ref instanceof String) {
            g b = g.a((String) ref);
            locale = b;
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
        // Cached as -1 unknown, 0 false, 1 true; the first failing check stores 0.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        }

        // Presence is checked, not content: a field read from the input counts as present whatever
        // its value.
        if (!hasName()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasModel()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasOsVersion()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasImei()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasSerial()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasManufacturer()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasBrand()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasProduct()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasLocale()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasApiLevel()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasTimestamp()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasLocation()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasBackupLocation()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasPlatform()) {
            memoizedIsInitialized = 0;
            return false;
        }
        // The nested checks run only after both presence checks pass, so a message missing
        // location or backupLocation fails before any default nested value is checked.
        if (!getLocation().a()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!getBackupLocation().a()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public DeviceInfoBuilder toBuilder() {
        return newBuilder(this);
    }

    @Override
    public fg z() {
        return toBuilder();
    }

    @Override
    public void a(l output)
            throws IOException {
        // Computes and caches the size before any field is written; keep this call first.
        b();
        // Fields are written in field-number order, 1 through 15, and only those whose presence
        // bit is set.
        if (((bitField0 & 0x00000001) == 0x00000001)) {
            output.a(1, getNameBytes());
        }
        if (((bitField0 & 0x00000002) == 0x00000002)) {
            output.a(2, getModelBytes());
        }
        if (((bitField0 & 0x00000004) == 0x00000004)) {
            output.a(3, getOsVersionBytes());
        }
        if (((bitField0 & 0x00000008) == 0x00000008)) {
            output.a(4, getImeiBytes());
        }
        if (((bitField0 & 0x00000010) == 0x00000010)) {
            output.a(5, getSerialBytes());
        }
        if (((bitField0 & 0x00000020) == 0x00000020)) {
            output.a(6, getManufacturerBytes());
        }
        if (((bitField0 & 0x00000040) == 0x00000040)) {
            output.a(7, getBrandBytes());
        }
        if (((bitField0 & 0x00000080) == 0x00000080)) {
            output.a(8, getProductBytes());
        }
        if (((bitField0 & 0x00000100) == 0x00000100)) {
            output.a(9, getLocaleBytes());
        }
        if (((bitField0 & 0x00000200) == 0x00000200)) {
            output.a(10, apiLevel);
        }
        if (((bitField0 & 0x00000400) == 0x00000400)) {
            output.a(11, timestamp);
        }
        if (((bitField0 & 0x00000800) == 0x00000800)) {
            output.b(12, location);
        }
        if (((bitField0 & 0x00001000) == 0x00001000)) {
            output.b(13, backupLocation);
        }
        if (((bitField0 & 0x00002000) == 0x00002000)) {
            output.d(14, platform.a());
        }
        if (((bitField0 & 0x00004000) == 0x00004000)) {
            output.d(15, deviceType.a());
        }
    }
}
