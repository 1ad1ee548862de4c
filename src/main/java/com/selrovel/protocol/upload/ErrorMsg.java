/*
 * Defines upload error statuses: numeric codes in Code and one EStatus constant per code, each
 * built as an empty anonymous subclass because EStatus is abstract. Constructing an EStatus
 * registers it in a shared table, which valueOf then reads to map a number back to its status. The
 * two string constants are separate codes and are not entered in that table.
 */
package com.selrovel.protocol.upload;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public interface ErrorMsg {

    String NG_UPLOAD_INVALID = "4004";
    String NG_UPLOAD_RETRY = "5000";

    abstract class EStatus {

        /**
         * Returns null for any code never registered, such as 40004. The table is filled only by
         * constructing constants, and initializing EStatus alone does not initialize ErrorMsg's
         * fields, so lookups find the constants only after ErrorMsg itself has been initialized.
         */
        public static EStatus valueOf(final int code) {
            synchronized (ALL) {
                return ALL.get(code);
            }
        }

        /**
         * Keyed by code; a later status with the same code replaces the earlier one. Every access
         * locks on this map.
         */
        private static final Map<Integer, EStatus> ALL = new HashMap<Integer, EStatus>();
        private final int code;
        private final String reason;

        protected EStatus(final int code, final String reason) {
            synchronized (ALL) {
                this.code = code;
                this.reason = reason;
                ALL.put(Integer.valueOf(this.code), this);
            }
        }

        public int code() {
            return code;
        }

        public String reason() {
            return reason;
        }

        @Override
        public String toString() {
            // Yields just the number, e.g. "40001" for FILE_NOT_FOUND.
            return String.valueOf(code);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Comparing classes means two different constants, each its own anonymous subclass,
            // are never equal even with the same code and reason.
            if (o == null || getClass() != o.getClass()) return false;

            EStatus status = (EStatus) o;

            if (code != status.code) return false;
            if (!reason.equals(status.reason)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Built from the same code and reason that equals compares, so equal statuses hash
            // alike.
            return Arrays.hashCode(new Object[]{this.code, this.reason});
        }
    }

    /**
     * Values start at 40001; the matching EStatus constants below use these numbers.
     */
    public interface Code {

        /**
         * file not found.
         */
        int FILE_NOT_FOUND = 40001;
        /**
         * file is empty
         */
        int FILE_SIZE_ZERO = 40002;
        /**
         * upload parameter is empty
         */
        int UPLOAD_PARAMETER_EMPTY = 40003;
        /**
         * upload timeout
         */
        int UPLOAD_TIMEOUT = 40005;
        /**
         * upload client network error
         */
        int LWP_NETWORK_ERROR = 40006;
        /**
         * upload server exception
         */
        int UPLOAD_SERVER_ERROR = 40007;
        /**
         * checksum not match
         */
        int CHECKSUM_NOT_MATCH = 40008;
        /**
         * client interrupt upload
         */
        int CLIENT_INTERRUPT = 40009;
        /**
         * file read error
         */
        int FILE_READ_ERROR = 40010;
        /**
         * unsupport file
         */
        int UNSUPPORT_FILE_FORMAT = 40011;

        /**
         * upload cancel
         */
        int UPLOAD_CANCEL = 40012;
        /**
         * upload retry
         */
        int UPLOAD_RETRY = 40013;
        /**
         * upload unknown error
         */
        int UNKNOWN_ERROR = 40020;

    }


    EStatus FILE_NOT_FOUND = new EStatus(Code.FILE_NOT_FOUND, "File not found") {
    };
    EStatus FILE_SIZE_ZERO = new EStatus(Code.FILE_SIZE_ZERO, "File size zero") {
    };
    EStatus UPLOAD_PARAMETER_EMPTY = new EStatus(Code.UPLOAD_PARAMETER_EMPTY, "Upload parameter empty") {
    };
    EStatus UPLOAD_TIMEOUT = new EStatus(Code.UPLOAD_TIMEOUT, "Upload timeout") {
    };
    EStatus LWP_NETWORK_ERROR = new EStatus(Code.LWP_NETWORK_ERROR, "LWP protocol network error") {
    };
    EStatus UPLOAD_SERVER_ERROR = new EStatus(Code.UPLOAD_SERVER_ERROR, "Upload server error") {
    };
    EStatus CHECKSUM_NOT_MATCH = new EStatus(Code.CHECKSUM_NOT_MATCH, "File checksum not match") {
    };
    EStatus CLIENT_INTERRUPT = new EStatus(Code.CLIENT_INTERRUPT, "Client interrupt upload") {
    };
    EStatus FILE_READ_ERROR = new EStatus(Code.FILE_READ_ERROR, "File read error") {
    };
    EStatus UNSUPPORT_FILE_FORMAT = new EStatus(Code.UNSUPPORT_FILE_FORMAT, "Unsupport file error") {
    };
    EStatus UPLOAD_CANCEL = new EStatus(Code.UPLOAD_CANCEL, "upload cancel") {
    };
    EStatus UPLOAD_RETRY = new EStatus(Code.UPLOAD_RETRY, "upload retry") {
    };
    EStatus UNKNOWN_ERROR = new EStatus(Code.UNKNOWN_ERROR, "Unknown error") {
    };
}
