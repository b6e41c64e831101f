/*
 * Defines the integer error codes the library reports, split by subsystem into separate numeric
 * ranges: magnetic stripe from 200, contactless from 300, chip card from 400, printer from 500,
 * and core codes from 605 to 626, with 1 and 0 as global success and unknown. Each subsystem range
 * starts with its own success code and derives the rest by adding an offset to it, so moving a
 * base moves its whole group. Five IntDef annotations list the allowed values for each group.
 * Because they are kept only in source, they let Android lint flag an int argument or return value
 * outside the listed set but have no effect at run time.
 */
package com.alnolix.common.error;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Define error code for entire library
 */
@SuppressWarnings("unused")
public class CoreError {

    /**
     * Magnetic-stripe result type; besides the consecutive values 200 to 207 it also admits
     * MANUAL_TIMEOUT, 251, so a method annotated with it may return either kind.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {MAG_SUCCESS,
            MAG_UNKNOWN,
            MAG_TIMEOUT,
            MAG_SERVICE_CRASH,
            MAG_REQUEST_EXCEPTION,
            MAG_NO_DATA,
            MAG_RETRY,
            MAG_INVALID_DATA,
            MANUAL_TIMEOUT})
    public @interface MagErrorDef {}

    /**
     * Contactless result type, covering 300 through 314 with no gaps.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {CLESS_SUCCESS,
            CLESS_UNKNOWN,
            CLESS_TIMEOUT,
            CLESS_SERVICE_CRASH,
            CLESS_REQUEST_EXCEPTION,
            CLESS_INVALID_PARAMETER,
            CLESS_SW1SW2_ERROR,
            CLESS_COMMUNICATION_ERROR,
            CLESS_ILLEGAL_CALL,
            CLESS_NO_CARD_DRIVER,
            CLESS_CARD_EXCHANGE_ERROR,
            CLESS_COLLISION,
            CLESS_ACTIVATE_ERROR,
            CLESS_NO_CARD,
            CLESS_APDU_ERROR})
    public @interface ClessErrorDef {}

    /**
     * Chip card result type, covering 400 through 418; the trailing comma inside the value array
     * is legal Java and adds no entry.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {ICC_SUCCESS,
            ICC_UNKNOWN,
            ICC_TIMEOUT,
            ICC_SERVICE_CRASH,
            ICC_REQUEST_EXCEPTION,
            ICC_INSERT_FAILED,
            ICC_POWER_ON_FAILED,
            ICC_DEVICE_BUSY,
            ICC_DEVICE_NOT_AVAILABLE,
            ICC_ATR_ERROR,
            ICC_ATR_TIMEOUT,
            ICC_INVALID_CARD_TYPE,
            ICC_DATA_READ_ERROR,
            ICC_NO_POWER,
            ICC_FETCH_RESPONSE,
            ICC_SW1SW2_ERROR,
            ICC_NO_CARD,
            ICC_DEVICE_ERROR,
            ICC_APDU_ERROR,})
    public @interface IccErrorDef {}

    /**
     * Printer result type; following the offsets below, its values run 500, 501 and then 503
     * through 517.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {PRINTER_SUCCESS,
            PRINTER_UNKNOWN,
            PRINTER_SERVICE_CRASH,
            PRINTER_REQUEST_EXCEPTION,
            PRINTER_NOT_INITIALIZED,
            PRINTER_INVALID_PARAMETER,
            PRINTER_BUFFER_OVERFLOW,
            PRINTER_BUSY,
            PRINTER_COMMUNICATION_ERROR,
            PRINTER_CUTTER_ERROR,
            PRINTER_HARDWARE_ERROR,
            PRINTER_LOW_VOLTAGE,
            PRINTER_OVERHEAT,
            PRINTER_OUT_OF_PAPER,
            PRINTER_LOW_PAPER,
            PRINTER_PAPER_JAM,
            PRINTER_OPENED})
    public @interface PrinterErrorDef {}

    /**
     * Only NO_ERROR, UNKNOWN and 605 through 626 belong to this type, so passing a subsystem code
     * such as MAG_TIMEOUT where it is expected draws a lint warning. Each group has its own
     * success value, so a caller must compare a result against the success constant of the group
     * that produced it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
            NO_ERROR,
            UNKNOWN,
            CARD_NOT_DETECTED,
            BATCH_NOT_FOUND,
            BATCH_NOT_OPENED,
            BATCH_NOT_CLOSED,
            UNRECOVERED_OPERATION,
            CARD_PROCESSING_FAILED,
            TRANS_ALREADY_STARTED,
            TRANS_NOT_STARTED,
            ILLEGAL_ARGUMENT,
            ONLINE_FAILED,
            MISSING_HOST_RESPONSE_CODE,
            ENTRY_MODE_NOT_SUPPORTED,
            OFFLINE_NOT_SUPPORTED,
            RESPONSE_NOT_RECEIVED,
            ORIGINAL_RECORD_NOT_FOUND,
            CARD_PROCESSING_STOPPED,
            RRN_NOT_FOUND,
            TRANS_ALREADY_REVERTED,
            ORIGINAL_PAN_DOES_NOT_MATCH_CARD_PAN,
            CARD_SEARCH_CANCEL,
            PAYMENT_OPERATION_NOT_SUPPORTED,
            PAYMENT_BAD_CONFIGURATION
    })
    public @interface CoreErrorDef {}

    //Global success code
    public static final int NO_ERROR = 1;
    /**
     * Zero is the unknown code while global success is 1, so an int field left at its default
     * value reads as UNKNOWN, not as success.
     */
    public static final int UNKNOWN = 0;

    //MagErrorDef
    public static final int MAG_SUCCESS = 200;
    /**
     * Magnetic-stripe codes are MAG_SUCCESS plus an offset; for example MAG_TIMEOUT is 200 + 2 =
     * 202.
     */
    public static final int MAG_UNKNOWN = MAG_SUCCESS +1;
    public static final int MAG_TIMEOUT = MAG_SUCCESS +2;
    public static final int MAG_SERVICE_CRASH = MAG_SUCCESS +3;
    public static final int MAG_REQUEST_EXCEPTION = MAG_SUCCESS +4;
    public static final int MAG_NO_DATA = MAG_SUCCESS +5;
    public static final int MAG_RETRY = MAG_SUCCESS +6;
    public static final int MAG_INVALID_DATA = MAG_SUCCESS +7;
    /**
     * Offset 51 places this code at 251, apart from the 201 to 207 run, yet it is still listed in
     * MagErrorDef.
     */
    public static final int MANUAL_TIMEOUT = MAG_SUCCESS +51;

    //ClessErrorDef
    public static final int CLESS_SUCCESS = 300;
    /**
     * Contactless codes are CLESS_SUCCESS plus an offset, for example CLESS_NO_CARD is 300 + 13 =
     * 313. As compile-time constants they are inlined into callers, so changing a value requires
     * recompiling every module that uses it.
     */
    public static final int CLESS_UNKNOWN = CLESS_SUCCESS + 1;
    public static final int CLESS_TIMEOUT = CLESS_SUCCESS + 2;
    public static final int CLESS_SERVICE_CRASH = CLESS_SUCCESS + 3;
    public static final int CLESS_REQUEST_EXCEPTION = CLESS_SUCCESS + 4;
    public static final int CLESS_INVALID_PARAMETER = CLESS_SUCCESS + 5;
    public static final int CLESS_SW1SW2_ERROR = CLESS_SUCCESS + 6;
    public static final int CLESS_COMMUNICATION_ERROR = CLESS_SUCCESS + 7;
    public static final int CLESS_ILLEGAL_CALL = CLESS_SUCCESS + 8;
    public static final int CLESS_NO_CARD_DRIVER = CLESS_SUCCESS + 9;
    public static final int CLESS_CARD_EXCHANGE_ERROR = CLESS_SUCCESS + 10;
    public static final int CLESS_COLLISION = CLESS_SUCCESS + 11;
    public static final int CLESS_ACTIVATE_ERROR = CLESS_SUCCESS + 12;
    public static final int CLESS_NO_CARD = CLESS_SUCCESS + 13;
    public static final int CLESS_APDU_ERROR = CLESS_SUCCESS + 14;

    //IccErrorDef
    public static final int ICC_SUCCESS = 400;
    /**
     * Chip card codes follow the same base-plus-offset pattern; ICC_APDU_ERROR is 400 + 18 = 418,
     * the top of this range.
     */
    public static final int ICC_UNKNOWN = ICC_SUCCESS + 1;
    public static final int ICC_TIMEOUT = ICC_SUCCESS + 2;
    public static final int ICC_SERVICE_CRASH = ICC_SUCCESS + 3;
    public static final int ICC_REQUEST_EXCEPTION = ICC_SUCCESS + 4;
    public static final int ICC_INSERT_FAILED = ICC_SUCCESS + 5;
    public static final int ICC_POWER_ON_FAILED = ICC_SUCCESS + 6;
    public static final int ICC_DEVICE_BUSY = ICC_SUCCESS + 7;
    public static final int ICC_DEVICE_NOT_AVAILABLE = ICC_SUCCESS + 8;
    public static final int ICC_ATR_ERROR = ICC_SUCCESS + 9;
    public static final int ICC_ATR_TIMEOUT = ICC_SUCCESS + 10;
    public static final int ICC_INVALID_CARD_TYPE = ICC_SUCCESS + 11;
    public static final int ICC_DATA_READ_ERROR = ICC_SUCCESS + 12;
    public static final int ICC_NO_POWER = ICC_SUCCESS + 13;
    public static final int ICC_FETCH_RESPONSE = ICC_SUCCESS + 14;
    public static final int ICC_SW1SW2_ERROR = ICC_SUCCESS + 15;
    public static final int ICC_NO_CARD = ICC_SUCCESS + 16;
    public static final int ICC_DEVICE_ERROR = ICC_SUCCESS + 17;
    public static final int ICC_APDU_ERROR = ICC_SUCCESS + 18;

    //PrinterErrorDef
    public static final int PRINTER_SUCCESS = 500;
    public static final int PRINTER_UNKNOWN = PRINTER_SUCCESS + 1;
    /**
     * Offset 3 makes this 503; no constant in this class has the value 502.
     */
    public static final int PRINTER_SERVICE_CRASH = PRINTER_SUCCESS + 3;
    public static final int PRINTER_REQUEST_EXCEPTION = PRINTER_SUCCESS + 4;
    public static final int PRINTER_NOT_INITIALIZED = PRINTER_SUCCESS + 5;
    public static final int PRINTER_INVALID_PARAMETER = PRINTER_SUCCESS + 6;
    public static final int PRINTER_BUFFER_OVERFLOW = PRINTER_SUCCESS + 7;
    public static final int PRINTER_BUSY = PRINTER_SUCCESS + 8;
    public static final int PRINTER_COMMUNICATION_ERROR = PRINTER_SUCCESS + 9;
    public static final int PRINTER_CUTTER_ERROR = PRINTER_SUCCESS + 10;
    public static final int PRINTER_HARDWARE_ERROR = PRINTER_SUCCESS + 11;
    public static final int PRINTER_LOW_VOLTAGE = PRINTER_SUCCESS + 12;
    public static final int PRINTER_OVERHEAT = PRINTER_SUCCESS + 13;
    public static final int PRINTER_OUT_OF_PAPER = PRINTER_SUCCESS + 14;
    public static final int PRINTER_LOW_PAPER = PRINTER_SUCCESS + 15;
    public static final int PRINTER_PAPER_JAM = PRINTER_SUCCESS + 16;
    public static final int PRINTER_OPENED = PRINTER_SUCCESS + 17;

    /**
     * Core codes are literal values rather than offsets from a base and start at 605. A new code
     * here must also be added to CoreErrorDef, or lint will reject it wherever that type is
     * expected.
     */
    public static final int CARD_NOT_DETECTED = 605;
    public static final int BATCH_NOT_FOUND = 606;
    public static final int BATCH_NOT_OPENED = 607;
    public static final int BATCH_NOT_CLOSED = 608;
    public static final int UNRECOVERED_OPERATION = 609;
    public static final int CARD_PROCESSING_FAILED = 610;
    public static final int TRANS_ALREADY_STARTED = 611;
    public static final int TRANS_NOT_STARTED = 612;
    public static final int ILLEGAL_ARGUMENT = 613;
    public static final int ONLINE_FAILED = 614;
    public static final int MISSING_HOST_RESPONSE_CODE = 615;
    public static final int ENTRY_MODE_NOT_SUPPORTED = 616;
    public static final int OFFLINE_NOT_SUPPORTED = 617;
    public static final int RESPONSE_NOT_RECEIVED = 618;
    public static final int ORIGINAL_RECORD_NOT_FOUND = 619;
    public static final int CARD_PROCESSING_STOPPED = 620;
    public static final int RRN_NOT_FOUND = 621;
    public static final int TRANS_ALREADY_REVERTED = 622;
    public static final int ORIGINAL_PAN_DOES_NOT_MATCH_CARD_PAN = 623;
    public static final int CARD_SEARCH_CANCEL = 624;
    public static final int PAYMENT_OPERATION_NOT_SUPPORTED = 625;
    /**
     * At 626 this is the highest code in the class, so every group stays below 700.
     */
    public static final int PAYMENT_BAD_CONFIGURATION = 626;
}
