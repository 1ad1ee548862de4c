/*
 * Holds PickMode, which pairs the codes 0 and 1 with Preview and Pick and sends any other code to
 * UNKNOWN.
 */
package com.alibaba.selrovel.photokit.picker;

public interface OnPickListener {
    public enum PickMode {
        UNKNOWN(-1),
        Preview(0),
        Pick(1)
        ;

        int code;

        PickMode(int code) {
            this.code = code;
        }

        public final int getCode() {
            return code;
        }

        /**
         * Inverse of getCode for 0 and 1. For example, getMode(7) gives UNKNOWN, whose own code is
         * -1.
         */
        public static PickMode getMode(int code) {
            PickMode temp;
            switch (code) {
                case 0:
                    temp = Preview;
                    break;
                case 1:
                    temp = Pick;
                    break;
                default:
                    temp = UNKNOWN;
                    break;
            }
            return temp;
        }
    }
}
