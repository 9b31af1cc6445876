package com.zenrivio.endpointassist.common.utils;

import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeRuntimeException;

/**
 * Utility set of null checks
 *
 */
public class NullChecks {
    /**
     * Simple way to identify nulls
     *
     * @param obj any {@link Object} value
     * @return true if the given value is null
     */
    public static boolean isNull(final Object obj) {
        return obj == null;
    }

    /**
     * A simple method that performs a null check on a list of objects
     *
     * @param objectArray a variable length of objects
     * @return true if any value happens to be null
     */
    public static boolean anyNull(Object... objectArray) {
        boolean result = false;
        // A null or empty array gives false. A bare null argument is taken as the array itself, so
        // anyNull(null) returns false.
        if (objectArray != null && objectArray.length > 0) {
            for (Object object : objectArray) {
                if (NullChecks.isNull(object)) {
                    result = true;
                    // Stops at the first null found; later elements are not inspected.
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Verifies that the given value is not null
     *
     * @param obj an {@link Object} instance
     * @return true if the given value is not null
     */
    public static boolean isNotNull(final Object obj) {
        return obj != null;
    }

    /**
     * Throws a {@link ErrorCodeRuntimeException} with {@link ErrorCode#InvalidParameter}
     * if the given value is null
     *
     * @param obj an {@link Object}
     */
    public static void requireNotNull(final Object obj) {
        // Throws the unchecked ErrorCodeRuntimeException, so callers need no throws clause.
        if (isNull(obj)) {
            throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
        }

    }
}
