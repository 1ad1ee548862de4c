/*
 * Maps network kinds to a display name and a numeric code string, with lookup by code.
 */
package com.zalmefen.ad.constant;

public enum NetworkType {
    WIFI("WIFI", "1000"),
    UNKNOWN("UNKNOWN", "0"),
    GPRS("GPRS", "1"),
    EDGE("EDGE", "2"),
    UMTS("UMTS", "3"),
    CDMA("CDMA", "4"),
    EVDO_0("EVDO_0", "5"),
    EVDO_A("EVDO_A", "6"),
    LxRTT("LxRTT", "7"),
    HSDPA("HSDPA", "8"),
    HSUPA("HSUPA", "9"),
    HSPA("HSPA", "10"),
    IDEN("IDEN", "11"),
    EVDO_B("EVDO_B", "12"),
    LTE("LTE", "13"),
    EHRPD("EHRPD", "14"),
    HSPAPlus("HSPAPlus", "15"),
    INTERNET("INTERNET", "16");

    private final String value;
    private final String code;

    NetworkType(String value, String code) {
        this.value = value;
        this.code = code;
    }

    public final String getValue() {
        return value;
    }

    public final int getIntValue() {
        // Parses the code string on each call, so WIFI gives 1000 and UNKNOWN gives 0.
        return Integer.valueOf(code);
    }

    /**
     * Matches against the code rather than the name, ignoring case, so parse("13") gives LTE; it
     * returns null when no code matches, including for null input.
     */
    public static NetworkType parse(String val) {
        for (NetworkType network : values()) {
            if (network.code.equalsIgnoreCase(val)) {
                return network;
            }
        }
        return null;
    }
}
