/*
 * Maps integer result codes from the Secure Connect conduit, and values of the auth ResultCode
 * enum, onto one set of constants that each carry a raw integer. Two static tables keyed by that
 * integer hold a fixed English description and an Android string resource id for each constant.
 * getMessage and getMessageResId look up the constant's own code in those tables. fromCode and
 * fromStatus are the ways in, and both fall back to UNKNOWN for input they do not match, so they
 * return a constant rather than null.
 */
package com.zenrivio.endpointassist.app.util;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zenrivio.endpointassist.R;
import com.zenrivio.endpointassist.app.auth.ResultCode;

/**
 * Enum for response/result code from Secure Connect. This contains raw response code from Secure
 * Connect, and also result code from the com.zenrivio.endpointassist.app.auth.ResultCode. The
 * description responses these codes are also maintained in this enum.
 */
public enum ConduitResponseCode {

    // Connect to Secure Connect Codes
    SECURE_CONNECT_SUCCESS(200),
    /**
     * Codes 300 to 463 are connection-level failures. Each value must stay unique and must match a
     * case in fromCode and a key in both tables.
     */
    SECURE_CONNECT_ERROR(300),
    SECURE_CONNECT_TIMEOUT(310),
    SECURE_CONNECT_EPO_SERVER_INVALID(311),
    SECURE_CONNECT_EPO_REQUEST_DATA_INVALID(312),
    SECURE_CONNECT_SERVER_CONNECT_TIMEOUT(460),
    SECURE_CONNECT_SERVER_SOCKET_TIMEOUT(461),
    SECURE_CONNECT_SERVER_INVALID_CLIENT_PROTOCOL(462),
    SECURE_CONNECT_CLIENT_IO_EXCEPTION(463),

    // Register with Secure Connect
    SECURE_CONNECT_REGISTRATION_SUCCESSFUL(600),
    SECURE_CONNECT_REGISTRATION_AUTH_FAILED(601),
    SECURE_CONNECT_REGISTRATION_FAILED(602),

    // FRP codes for Enroll/User List
    POLICIES_NOT_FOUND(1000),
    USER_NOT_FOUND(1001),
    /**
     * UNKNOWN is also the default that fromCode and fromStatus return for unmatched input, so the
     * constant alone cannot tell a real 1002 apart from an unrecognised code.
     */
    UNKNOWN(1002),
    ENROLLED(1003),
    AUTH_FAILURE(1004),
    TOKENS_NOT_FOUND(1005),
    INCORRECT_RESPONSE(1006),
    HANDLER_NOT_FOUND(1007),
    ALREADY_ENROLLED(1008),
    RE_AUTH_REQUIRED(1009),
    RE_AUTHENTICATED(1010),

    // FRP codes for Recovery
    NOT_YET_ENROLLED(1011),
    UNENROLLED(1012),
    RECOVERED(1013);

    /**
     * Set once by the constructor; it is the key into both tables and the value getCode returns.
     */
    private int code;

    /**
     * Static initialisers run in textual order after the constants are built, so this map exists
     * before the first static block fills it; 12 is only an initial capacity, and the map grows to
     * hold all 26 entries.
     */
    private static SparseArray messages = new SparseArray(12);
    /**
     * Stays null until the second static block assigns it, which completes during class
     * initialisation before any lookup can run.
     */
    private static SparseIntArray messageResIds;

    // This must contain description for all the enums defined above
    static {
        // Connect to Secure Connect codes
        messages.put(200, "The request went through and the got the reponse back from Point Product.");
        messages.put(300, "The request timed out because no response receieved from Point product");
        messages.put(310, "Generic Error occurred");
        messages.put(311,
                "The server the cloud is trying to connect is invalid or not registered with cloud");
        messages.put(312, "THE JSON sent to Conduit Server does not comply with Data Contract");
        messages.put(460, "The request failed from device end while requesting the cloud server");
        messages.put(461, "There was a connection error between Conduit and ePO/Unregistered ePO server");
        messages.put(462,
                "The protocol used is invalid in the response received from cloud conduit");
        messages.put(463, "IO exception occured during the http call.");

        // Register server with Secure Connect
        messages.put(600, "The EPO server is successfully connecetd to Secure Connect Cloud");
        messages.put(601, "The registration failed because coudnt authorize");
        messages.put(602,
                "The registration failed due to various other resons.like server already registered");

        // FRP Enroll/User List
        messages.put(1000, "Unable to find FRP authentication policy associated with user");
        messages.put(1001, "Unable to user in conduit user list.");
        messages.put(1002, "Unknown error occurred while processing.");
        messages.put(1003, "Successfully enrolled user.");
        messages.put(1004, "Authentication to domain server failed.");
        messages.put(1005, "No token were assigned to user.");
        messages.put(1006, "Incorrect response type (command + version) for request message.");
        messages.put(1007, "Did not find message handler for command and version in ePO - FRP");
        messages.put(1008, "user has already enrolled this device with ePO-Conduit servers");
        messages.put(1009, "User has to re-authenticate to AD before proceeding as per policy");
        messages.put(1010, "User has successfully re-authenticated to AD.");

        // FRP Recovery
        messages.put(1011, "user has not yet enrolled this device with ePO-Conduit servers");
        messages.put(1012, "User has been un-enrolled by ePO administrator");
        messages.put(1013, "User has successfully recovered");
    }

    // This has message resource Ids of the above enums.
    static {
        // Several codes share one resource: 310, 460, 463, 601, 602, 1006 and 1007 all map to
        // conduit_rep_code_generic, so their user-facing text is the same even though getMessage
        // gives different descriptions.
        messageResIds = new SparseIntArray(12);
        // SecureConnect Code
        messageResIds.put(200, R.string.conduit_rep_code_success);
        messageResIds.put(300, R.string.conduit_rep_code_time_out);
        messageResIds.put(310, R.string.conduit_rep_code_generic);
        messageResIds.put(311, R.string.conduit_rep_code_unregistered);
        messageResIds.put(312, R.string.conduit_rep_code_datatype_error);
        messageResIds.put(460, R.string.conduit_rep_code_generic);
        messageResIds.put(461, R.string.conduit_rep_code_unregistered);
        messageResIds.put(462, R.string.conduit_rep_code_datatype_error);
        messageResIds.put(463, R.string.conduit_rep_code_generic);

        // Register ePO server with SecureConnect
        messageResIds.put(600, R.string.conduit_rep_code_success);
        messageResIds.put(601, R.string.conduit_rep_code_generic);
        messageResIds.put(602, R.string.conduit_rep_code_generic);

        // FRP Enroll/User List
        messageResIds.put(1000, R.string.frp_conduit_policies_not_found);
        messageResIds.put(1001, R.string.frp_conduit_user_not_found);
        messageResIds.put(1002, R.string.frp_conduit_unknown);
        messageResIds.put(1003, R.string.frp_enroll_success);
        messageResIds.put(1004, R.string.frp_enroll_auth_failure);
        messageResIds.put(1005, R.string.frp_enroll_tokens_not_found);
        messageResIds.put(1006, R.string.conduit_rep_code_generic);
        messageResIds.put(1007, R.string.conduit_rep_code_generic);
        messageResIds.put(1008, R.string.conduit_rep_code_already_enrolled);
        messageResIds.put(1009, R.string.conduit_rep_code_re_auth);
        messageResIds.put(1010, R.string.frp_reauth_success);

        // Recovery
        messageResIds.put(1011, R.string.frp_not_yet_enrolled);
        messageResIds.put(1012, R.string.frp_un_enrolled);
        messageResIds.put(1013, R.string.frp_recover_success);
    }

    /**
     * Runs once per constant while the class loads; the value passed in is the raw conduit code.
     */
    private ConduitResponseCode(int code) {
        this.code = code;
    }

    // This is used to convert the raw code from Conduit into the enum
    public static ConduitResponseCode fromCode(int code) {

        // Default result: any code without a case, such as 999 or a negative value, returns
        // UNKNOWN with code 1002. By contrast, fromCode(461) hits its case and returns
        // SECURE_CONNECT_SERVER_SOCKET_TIMEOUT, whose resource id is
        // conduit_rep_code_unregistered.
        ConduitResponseCode conduitCode = UNKNOWN;

        // Each case label must equal a constructor argument above; a constant added without a case
        // here can never be produced by fromCode.
        switch (code) {
            // Connect to Secure Connect Codes
            case 200:
                conduitCode = SECURE_CONNECT_SUCCESS;
                break;
            case 300:
                conduitCode = SECURE_CONNECT_ERROR;
                break;
            case 310:
                conduitCode = SECURE_CONNECT_TIMEOUT;
                break;
            case 311:
                conduitCode = SECURE_CONNECT_EPO_SERVER_INVALID;
                break;
            case 312:
                conduitCode = SECURE_CONNECT_EPO_REQUEST_DATA_INVALID;
                break;
            case 460:
                conduitCode = SECURE_CONNECT_SERVER_CONNECT_TIMEOUT;
                break;
            case 461:
                conduitCode = SECURE_CONNECT_SERVER_SOCKET_TIMEOUT;
                break;
            case 462:
                conduitCode = SECURE_CONNECT_SERVER_INVALID_CLIENT_PROTOCOL;
                break;
            case 463:
                conduitCode = SECURE_CONNECT_CLIENT_IO_EXCEPTION;
                break;

            // Register with Secure Connect Cloud
            case 600:
                conduitCode = SECURE_CONNECT_REGISTRATION_SUCCESSFUL;
                break;
            case 601:
                conduitCode = SECURE_CONNECT_REGISTRATION_AUTH_FAILED;
                break;
            case 602:
                conduitCode = SECURE_CONNECT_REGISTRATION_FAILED;
                break;

            // Enroll
            case 1000:
                conduitCode = POLICIES_NOT_FOUND;
                break;
            case 1001:
                conduitCode = USER_NOT_FOUND;
                break;
            case 1002:
                conduitCode = UNKNOWN;
                break;
            case 1003:
                conduitCode = ENROLLED;
                break;
            case 1004:
                conduitCode = AUTH_FAILURE;
                break;
            case 1005:
                conduitCode = TOKENS_NOT_FOUND;
                break;
            case 1006:
                conduitCode = INCORRECT_RESPONSE;
                break;
            case 1007:
                conduitCode = HANDLER_NOT_FOUND;
                break;
            case 1008:
                conduitCode = ALREADY_ENROLLED;
                break;
            case 1009:
                conduitCode = RE_AUTH_REQUIRED;
                break;
            case 1010:
                conduitCode = RE_AUTHENTICATED;
                break;

            // Recover
            case 1011:
                conduitCode = NOT_YET_ENROLLED;
                break;
            case 1012:
                conduitCode = UNENROLLED;
                break;
            case 1013:
                conduitCode = RECOVERED;
                break;

            default:
                break;
        }

        return conduitCode;
    }

    public static ConduitResponseCode fromStatus(ResultCode status) {
        // Any ResultCode value without a case below falls through to this UNKNOWN.
        ConduitResponseCode code = UNKNOWN;

        // In Java, switching on a null enum reference throws NullPointerException, so status must
        // not be null.
        switch (status) {
            case SUCCESS:
                // A general SUCCESS maps to code 200, the connection-level success, and not to one
                // of the FRP success codes.
                code = SECURE_CONNECT_SUCCESS;
                break;
            case UNKNOWN_ERROR:
                code = UNKNOWN;
                break;
            case HANDLER_NOT_FOUND:
                code = HANDLER_NOT_FOUND;
                break;
            case POLICIES_NOT_FOUND:
                code = POLICIES_NOT_FOUND;
                break;
            case USER_NOT_FOUND:
                code = USER_NOT_FOUND;
                break;
            case AUTH_FAILURE:
                code = AUTH_FAILURE;
                break;
            case TOKENS_NOT_FOUND:
                code = TOKENS_NOT_FOUND;
                break;
            case ENROLLED:
                code = ENROLLED;
                break;
            // NOT_APPLICABLE has no matching constant and is folded into UNKNOWN, the same as
            // UNKNOWN_ERROR.
            case NOT_APPLICABLE:
                code = UNKNOWN;
                break;
            case ALREADY_ENROLLED:
                code = ALREADY_ENROLLED;
                break;
            case RE_AUTH_REQUIRED:
                code = RE_AUTH_REQUIRED;
                break;
            case RE_AUTHENTICATED:
                code = RE_AUTHENTICATED;
                break;
            case NOT_YET_ENROLLED:
                code = NOT_YET_ENROLLED;
                break;
            case UN_ENROLLED:
                code = UNENROLLED;
                break;
            case RECOVERED:
                code = RECOVERED;
                break;
            default:
                break;
        }

        return code;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        // indexOfKey returns a negative value when the key is absent. Every constant has an entry
        // at present, so the fallback string appears only if a new constant is added without a
        // description.
        if (messages.indexOfKey(code) >= 0) {
            return (String)messages.get(code);
        } else {
            return "Unknown code";
        }
    }

    public int getMessageResId() {
        // The presence check matters because SparseIntArray.get returns 0 for a missing key; in
        // that case the generic string resource is returned instead of 0.
        if (messageResIds.indexOfKey(code) >= 0) {
            return messageResIds.get(code);
        } else {
            return R.string.conduit_rep_code_generic;
        }
    }
}
