/*
 * Maps the player kinds to the integer codes 0 to 2 and back.
 */
package com.youku.aliplayercore;

public enum AliPlayerType {
    AliPlayerType_Android(0),
    AliPlayerType_Core(1),
    AliPlayerType_Soft(2);

    private int type;

    private AliPlayerType(int type) {
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * Scans values() in order; any code with no match, e.g. from(7), falls back to
     * AliPlayerType_Android, the same result as from(0).
     */
    public static AliPlayerType from(int type) {
        AliPlayerType[] types = values();
        int length = types.length;

        for (int i = 0; i < length; ++i) {
            AliPlayerType cell = types[i];
            if (cell.getType() == type) {
                return cell;
            }
        }

        return AliPlayerType_Android;
    }
}
