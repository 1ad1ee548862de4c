/*
 * Tracks, in one static bit field, which of the "vod" and "live" services are active and which are
 * marked as exiting. Setters ignore any other service type string, and queries report false for
 * it. A null string throws NullPointerException from equals.
 */
package com.pelronex.pcdn;

public class ServiceTypeMask {
    /**
     * Bits are 1 for vod active, 2 for live active, 4 for vod exit and 8 for live exit; all start
     * cleared.
     */
    private static int mask_ = 0;
    private static final int flagVOD = 1;
    private static final int flagLIVE = 2;
    private static final int flagVODexit = 4;
    private static final int flagLIVEexit = 8;

    public static void setMask(String serviceType) {
        if (serviceType.equals("vod")) {
            mask_ = mask_ | flagVOD;
        } else if (serviceType.equals("live")) {
            mask_ = mask_ | flagLIVE;
        }
    }

    public static void clrMask(String serviceType) {
        if (serviceType.equals("vod")) {
            // Clearing a service's active bit leaves its exit bit unchanged.
            mask_ = mask_ & (~flagVOD);
        } else if (serviceType.equals("live")) {
            mask_ = mask_ & (~flagLIVE);
        }
    }

    public static boolean hasMask(String serviceType) {
        boolean ret = false;
        if (serviceType.equals("vod")) {
            ret = (mask_ & flagVOD) != 0;
        } else if (serviceType.equals("live")) {
            ret = (mask_ & flagLIVE) != 0;
        }
        return ret;
    }

    public static void setExit(String serviceType) {
        if (serviceType.equals("vod")) {
            mask_ = mask_ | flagVODexit;
        } else if (serviceType.equals("live")) {
            mask_ = mask_ | flagLIVEexit;
        }
    }

    public static boolean hasExit(String serviceType) {
        boolean ret = false;
        if (serviceType.equals("vod")) {
            ret = (mask_ & flagVODexit) != 0;
        } else if (serviceType.equals("live")) {
            ret = (mask_ & flagLIVEexit) != 0;
        }
        return ret;
    }

    /**
     * Lists the set flags in a fixed order, each followed by "|". A mask of 9 (vod and liveexit)
     * gives "vod|liveexit|", and 0 gives "".
     */
    public static String dumpMask() {
        String ret = "";
        if ((mask_ & flagVOD) != 0) {
            ret += "vod|";
        }
        if ((mask_ & flagLIVE) != 0) {
            ret += "live|";
        }
        if ((mask_ & flagVODexit) != 0) {
            ret += "vodexit|";
        }
        if ((mask_ & flagLIVEexit) != 0) {
            ret += "liveexit|";
        }

        return ret;
    }

}
