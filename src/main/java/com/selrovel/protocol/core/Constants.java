/*
 * Holds two enums: Status, the response status codes with a lookup by number, and ErrorCode,
 * numbered errors each paired with a text reason.
 */
package com.selrovel.protocol.core;

/**
 * Status codes of the responses and error codes reported to callers.
 */
public interface Constants {

    enum Status {
        OK(200),
        PARTIAL(206),
        BAD_REQUEST(400),
        UNAUTHORIZED(401),
        REQUEST_TIMEOUT(408),
        INTERNAL_SERVER_ERROR(500),
        /**
         * -1 marks a broken link, not a status sent by the server.
         */
        NETWORK_BROKEN(-1),
        UNKNOWN(0);

        public final int code;

        Status(int code) {
            this.code = code;
        }

        /**
         * A code that is not listed gives UNKNOWN.
         */
        public static Status valueOf(int code) {
            for (Status status : values()) {
                if (status.code == code) {
                    return status;
                }
            }
            // Any code not listed, for example 302, falls to UNKNOWN, which is also what 0 itself
            // maps to.
            return UNKNOWN;
        }
    }

    enum ErrorCode {
        UNKNOWN_ERROR(10000, "unknown error"),
        PARAMETER_ERROR(10001, "parameter error"),
        FILE_HANDLE_ERROR(10002, "file handle error");

        private final int code;
        private final String reason;

        ErrorCode(int code, String reason) {
            this.code = code;
            this.reason = reason;
        }

        public int code() {
            return code;
        }

        public String reason() {
            return reason;
        }
    }
}
