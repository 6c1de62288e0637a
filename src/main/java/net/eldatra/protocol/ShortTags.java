/*
 * Holds two-byte codes for an IPP message as boxed Short constants: protocol version words,
 * operation identifiers and status codes. The operation codes are what ResponseFactory receives,
 * and the status codes fall into groups that StreamReader.isStandardCode can tell apart.
 */
package net.eldatra.protocol;

public abstract class ShortTags {

    /**
     * The major version is in the high byte and the minor version in the low byte, so 0x0101 is
     * 1.1. Boxing caches Short values only from -128 to 127, so compare these constants with
     * equals, as ResponseFactory does; == on two separately boxed 0x0100 values can be false.
     */
    public static final Short VERSION_1_0 = (short) 0x0100;
    public static final Short VERSION_1_1 = (short) 0x0101;
    /**
     * PRINT_JOB, CANCEL_JOB, GET_JOBS and GET_PRINTER_ATTRIBUTES are the codes ResponseFactory turns into
     * responses.
     */
    public static final Short PRINT_JOB = (short) 0x0002;
    /**
     * The operation codes run through the 0x00xx range but skip 0x000f, 0x001e to 0x0021 and
     * 0x0032, which have no field here.
     */
    public static final Short PRINT_URI = (short) 0x0003;
    public static final Short VALIDATE_JOB = (short) 0x0004;
    public static final Short CREATE_JOB = (short) 0x0005;
    public static final Short SEND_DOCUMENT = (short) 0x0006;
    public static final Short SEND_URI = (short) 0x0007;
    public static final Short CANCEL_JOB = (short) 0x0008;
    public static final Short GET_JOB_ATTRIBUTES = (short) 0x0009;
    public static final Short GET_JOBS = (short) 0x000a;
    public static final Short GET_PRINTER_ATTRIBUTES = (short) 0x000b;
    public static final Short HOLD_JOB = (short) 0x000c;
    public static final Short RELEASE_JOB = (short) 0x000d;
    public static final Short RESTART_JOB = (short) 0x000e;
    public static final Short PAUSE_PRINTER = (short) 0x0010;
    public static final Short RESUME_PRINTER = (short) 0x0011;
    public static final Short PURGE_JOBS = (short) 0x0012;
    public static final Short SET_PRINTER_ATTRIBUTES = (short) 0x0013;
    public static final Short SET_JOB_ATTRIBUTES = (short) 0x0014;
    public static final Short GET_PRINTER_SUPPORTED_VALUES = (short) 0x0015;
    public static final Short CREATE_PRINTER_SUBSCRIPTIONS = (short) 0x0016;
    public static final Short CREATE_JOB_SUBSCRIPTIONS = (short) 0x0017;
    public static final Short GET_SUBSCRIPTION_ATTRIBUTES = (short) 0x0018;
    public static final Short GET_SUBSCRIPTIONS = (short) 0x0019;
    public static final Short RENEW_SUBSCRIPTION = (short) 0x001a;
    public static final Short CANCEL_SUBSCRIPTION = (short) 0x001b;
    public static final Short GET_NOTIFICATIONS = (short) 0x001c;
    public static final Short SEND_NOTIFICATIONS = (short) 0x001d;
    public static final Short ENABLE_PRINTER = (short) 0x0022;
    public static final Short DISABLE_PRINTER = (short) 0x0023;
    public static final Short PAUSE_PRINTER_AFTER_CURRENT_JOB = (short) 0x0024;
    public static final Short HOLD_NEW_JOBS = (short) 0x0025;
    public static final Short RELEASE_HELD_NEW_JOBS = (short) 0x0026;
    public static final Short DEACTIVATE_PRINTER = (short) 0x0027;
    public static final Short ACTIVATE_PRINTER = (short) 0x0028;
    public static final Short RESTART_PRINTER = (short) 0x0029;
    public static final Short SHUTDOWN_PRINTER = (short) 0x002a;
    public static final Short STARTUP_PRINTER = (short) 0x002b;
    public static final Short REPROCESS_JOB = (short) 0x002c;
    public static final Short CANCEL_CURRENT_JOB = (short) 0x002d;
    public static final Short SUSPEND_CURRENT_JOB = (short) 0x002e;
    public static final Short RESUME_JOB = (short) 0x002f;
    public static final Short PROMOTE_JOB = (short) 0x0030;
    public static final Short SCHEDULE_JOB_AFTER = (short) 0x0031;
    public static final Short CANCEL_DOCUMENT = (short) 0x0033;
    public static final Short GET_DOCUMENT_ATTRIBUTES = (short) 0x0034;
    public static final Short GET_DOCUMENTS = (short) 0x0035;
    public static final Short DELETE_DOCUMENT = (short) 0x0036;
    public static final Short SET_DOCUMENT_ATTRIBUTES = (short) 0x0037;
    /**
     * These two restart at 0x0000 and 0x0001 instead of continuing the 0x00xx run. They do not
     * equal VERSION_1_0 and VERSION_1_1, which are 0x0100 and 0x0101.
     */
    public static final Short SUCCESSFUL_OK = (short) 0x0000;
    public static final Short SUCCESSFUL_OK_IGNORED_OR_SUBSTITUTED_ATTRIBUTES = (short) 0x0001;
    /**
     * Same object as PRINT_JOB, so the two are equal under both equals and ==.
     */
    public static final Short SUCCESSFUL_OK_CONFLICTING_ATTRIBUTES = PRINT_JOB;
    /**
     * Client errors keep 0x04 in the high byte and run from 0x0400 to 0x0412 without gaps.
     */
    public static final Short CLIENT_ERROR_BAD_REQUEST = (short) 0x0400;
    public static final Short CLIENT_ERROR_FORBIDDEN = (short) 0x0401;
    public static final Short CLIENT_ERROR_NOT_AUTHENTICATED = (short) 0x0402;
    public static final Short CLIENT_ERROR_NOT_AUTHORIZED = (short) 0x0403;
    public static final Short CLIENT_ERROR_NOT_POSSIBLE = (short) 0x0404;
    public static final Short CLIENT_ERROR_TIMEOUT = (short) 0x0405;
    public static final Short CLIENT_ERROR_NOT_FOUND = (short) 0x0406;
    public static final Short CLIENT_ERROR_GONE = (short) 0x0407;
    public static final Short CLIENT_ERROR_REQUEST_ENTITY_TOO_LARGE = (short) 0x0408;
    public static final Short CLIENT_ERROR_REQUEST_VALUE_TOO_LONG = (short) 0x0409;
    public static final Short CLIENT_ERROR_DOCUMENT_FORMAT_NOT_SUPPORTED = (short) 0x040a;
    public static final Short CLIENT_ERROR_ATTRIBUTES_OR_VALUES_NOT_SUPPORTED = (short) 0x040b;
    public static final Short CLIENT_ERROR_URI_SCHEME_NOT_SUPPORTED = (short) 0x040c;
    public static final Short CLIENT_ERROR_CHARSET_NOT_SUPPORTED = (short) 0x040d;
    public static final Short CLIENT_ERROR_CONFLICTING_ATTRIBUTES = (short) 0x040e;
    public static final Short CLIENT_ERROR_COMPRESSION_NOT_SUPPORTED = (short) 0x040f;
    public static final Short CLIENT_ERROR_COMPRESSION_ERROR = (short) 0x0410;
    public static final Short CLIENT_ERROR_DOCUMENT_FORMAT_ERROR = (short) 0x0411;
    public static final Short CLIENT_ERROR_DOCUMENT_ACCESS_ERROR = (short) 0x0412;
    /**
     * Server errors follow the same pattern with high byte 0x05, running from 0x0500 to 0x0508.
     */
    public static final Short SERVER_ERROR_INTERNAL_ERROR = (short) 0x0500;
    public static final Short SERVER_ERROR_OPERATION_NOT_SUPPORTED = (short) 0x0501;
    public static final Short SERVER_ERROR_SERVICE_UNAVAILABLE = (short) 0x0502;
    public static final Short SERVER_ERROR_VERSION_NOT_SUPPORTED = (short) 0x0503;
    public static final Short SERVER_ERROR_DEVICE_ERROR = (short) 0x0504;
    public static final Short SERVER_ERROR_TEMPORARY_ERROR = (short) 0x0505;
    public static final Short SERVER_ERROR_NOT_ACCEPTING_JOBS = (short) 0x0506;
    public static final Short SERVER_ERROR_BUSY = (short) 0x0507;
    public static final Short SERVER_ERROR_JOB_CANCELED = (short) 0x0508;
}
