package com.zenrivio.endpointassist.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeRuntimeException;

import java.lang.reflect.Field;

/**
 * A class that collects/computes a set of physical device properties that uniquely identify
 * the device.
 */
public class DeviceIdentity {

    /**
     * Obtain a (hopefully) unique device ID
     * which is guaranteed not to be null.
     *
     * @return a non - null {@link String}
     */
	private static String buildFallbackId() {
        // Used only when neither an Android ID nor a telephony id is available.
        String id;
        String serialNumber = null;
        try {
            // Read by reflection so that any failure, including a missing field, just leaves
            // serialNumber null.
            Field field = Build.class.getField("SERIAL");
            serialNumber = field.get(null).toString();
        } catch (Exception ignored) {
        }

        if (!CodecUtils.isBlank(serialNumber)) {
            // The fixed prefix keeps the string non-empty even when every Build field is blank.
            id = "X83472xZ" + "#" + "serial:" + serialNumber;
        } else {
            id = "X83472xZ";
        }

        // Each non-blank field is added as "#name:value" in a fixed order; changing the order or
        // labels changes the id on every device.
        if (!CodecUtils.isBlank(Build.BOARD)) {
            id += "#" + "board:" + Build.BOARD;
        }
        if (!CodecUtils.isBlank(Build.BRAND)) {
            id += "#" + "brand:" + Build.BRAND;
        }
        if (!CodecUtils.isBlank(Build.DEVICE)) {
            id += "#" + "device:" + Build.DEVICE;
        }
        if (!CodecUtils.isBlank(Build.MANUFACTURER)) {
            id += "#" + "manufacturer:" + Build.MANUFACTURER;
        }
        if (!CodecUtils.isBlank(Build.MODEL)) {
            id += "#" + "model:" + Build.MODEL;
        }
        if (!CodecUtils.isBlank(Build.PRODUCT)) {
            id += "#" + "product:" + Build.PRODUCT;
        }

        // Only the 32-bit hash is returned, in unsigned hex without leading zeros: a hashCode of
        // 255 gives "ff" and -1 gives "ffffffff". Different devices can share an id.
        return Integer.toHexString(id.hashCode());
    }

    /**
     * This is the most convenient/obvious means of obtaining the app version
     *
     * @param ctx the {@link Context} to be used for obtaining the package manager
     * @return a {@link String} representation of the version,
     * null if no application is currently registered with the
     * package name
     */
    public static String getAppVersion(Context ctx) {
        String fullVersion = null;

        if (null == ctx) {
            throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
        }

        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // A null PackageInfo leaves the result null.
            if (null != pInfo) {
                fullVersion = pInfo.versionName;
            }

        } catch (PackageManager.NameNotFoundException ex) {
            // A missing package is only logged and gives null.
            Log.e(AppComponents.logTag, "Unable to get MEA application version", ex);
        }


        return fullVersion;

    }

    /**
     * A Method to get the AndroidId from the system
     *
     * @return {@link String}
     */
    private static String getAndroidId(Context ctx) {
        return Settings.System.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Method that returns telephony specific device identifier
     * In practice this can be IMEI or 3GPP hardware identity etc
     *
     * @param ctx a {@link Context}
     * @return one of the valid device ids, may be null
     */
    private static String getPhoneDeviceId(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // May return null or blank; getDeviceId treats both as absent.
        return tm.getDeviceId();
    }

    /**
     * A Method that uses the device's Android ID, else the telephony specific device id,
     * else an id computed from system information.
     * The method handles all possible null/blank values
     *
     * @param ctx A {@link Context} object which in this case will be used to get the telephony service
     * @return a non - null {@link String} identifying the device
     */
    public static String getDeviceId(Context ctx) {
        String deviceId = null;

        if (null == ctx) {
            throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
        }
        //Obtain Android Id
        String androidId = null;
        String phoneDeviceId = null;

        if (null == deviceId) {

            // Priority is Android ID, then the telephony id, then the computed fallback; the first
            // non-blank value wins.
            androidId = getAndroidId(ctx);
            if (CodecUtils.isBlank(androidId) || "9774d56d682e549c".equals(androidId)) {
                //9774d56d682e549c is not accepted as a valid Android Id
                androidId = null;
            }


        }

        // get the TelephonyManager
        if (null == (phoneDeviceId = androidId)) {
            phoneDeviceId = getPhoneDeviceId(ctx);
            if (CodecUtils.isBlank(phoneDeviceId)) {
                phoneDeviceId = null;
            }
        }

        deviceId = phoneDeviceId;

        if (deviceId == null) {
            // Guarantees a non-null result, as the method promises.
            deviceId = buildFallbackId();
        }

        return deviceId;
    }


}
