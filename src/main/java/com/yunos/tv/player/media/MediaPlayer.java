/*
 * Names the kinds of player as an enum, each with a text name and a numeric index, and maps an
 * index back to its name.
 */
package com.yunos.tv.player.media;

public final class MediaPlayer {
    public static enum Type {
        NONE("none", 0),
        SYSTEM_PLAYER("system_player", 1),
        ADO_PLAYER("ado_player", 2),
        MEDIA_CODEC_PLAYER("media codec player", 3),
        /**
         * Indexes 4 and 5 are not used, so getName(4) and getName(5) return null.
         */
        GO_LIVE_PLAYER("go_live_player", 6),
        MANGO_PLAYER("mango_player", 7),
        DNA_PLAYER("dna_hw_player", 8),
        SOFT_PLAYER("dns_soft_player", 9),
        NETEASE_EDU_PLAYER("netease_edu_player", 10);

        private int mIndex;
        private String mName;

        public final int getIndex() {
            return this.mIndex;
        }

        /**
         * Enum constants are shared, so changing an index here changes it for every user of the
         * constant and for later getName(int) lookups.
         */
        public final void setIndex(int mIndex) {
            this.mIndex = mIndex;
        }

        public final String getName() {
            return this.mName;
        }

        public final void setName(String mName) {
            this.mName = mName;
        }

        private Type(String name, int index) {
            this.mIndex = index;
            this.mName = name;
        }

        public static String getName(int index) {
            Type[] arrayOfType = values();

            // A linear scan in declaration order returns the first match; for example, 8 gives
            // "dna_hw_player".
            for(int i = 0; i < arrayOfType.length; ++i) {
                Type c = arrayOfType[i];
                if(c.getIndex() == index) {
                    return c.getName();
                }
            }

            return null;
        }

        @Override
        public final String toString() {
            return "{MediaPlayer_Type : [name : " + this.getName() + ", index : " + this.getIndex() + "]}";
        }
    }
}
