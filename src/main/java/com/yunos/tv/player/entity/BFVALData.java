/*
 * Holds a decoded list of ad points. BFVAL is a list of BFINFO entries, and each entry has a
 * length AL, a VID, and a DOTINFO that carries the start STA. VideoExtraInfo fills this class from
 * a JSON string through Gson and then converts each entry into a BaricFlowAdInfo.
 */
package com.yunos.tv.player.entity;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.FluentStringBuilder;

public class BFVALData implements Serializable {

    public class BFINFO implements Serializable {

        public int AL;
        public String VID;
        public DOTINFO DOT;

        @Override
        public String toString() {

            String info = "{AL=" + AL + ",VID=" + VID + ",DOT=" + DOT + "}";

            return info;
        }
    }


    public class DOTINFO implements Serializable {
        public int STA;

        @Override
        public String toString() {

            String info = "<STA=" + STA + ">";

            return info;
        }
    }

    public ArrayList<BFINFO> BFVAL;


    /**
     * A null list prints "BFVAL=null." and an empty list prints its size. Otherwise each non-null
     * entry goes on its own line, prefixed by its list index, so skipped null entries leave gaps
     * in the numbering.
     */
    @Override
    public String toString() {
        String info = "";

        if (this.BFVAL == null) {
            info = "BFVAL=null.";
        } else if (BFVAL.size()<=0) {
            info = "BFVAL.size=" + BFVAL.size();
        } else {

            FluentStringBuilder sb = FluentStringBuilder.create();
            sb.append("BFVAL=[");
            for (int i=0;i<BFVAL.size();i++) {

                if (this.BFVAL.get(i) == null) {
                    continue;
                }

                sb.append("\n").append("i=").append(i).append(this.BFVAL.get(i).toString());
            }
            sb.append("\n").append("]");
            info = sb.toString();
        }

        return info;
    }
}
