/*
 * Holds the display names for one nick entry of an attachment: a plain nick, a markdown form and
 * an i18nYou string, set through decode.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.io.Serializable;

public final class AttachmentNickModel implements Marshal, Serializable {
    @FieldId(1)
    public String nick;

    @FieldId(2)
    public String markdownNick;

    @FieldId(3)
    public String i18nYou;

    @Override
    public final void decode(int idx, Object value) {
        // Indexes 1 to 3 match the @FieldId numbers; any other index is ignored, and a non-String
        // value throws ClassCastException.
        switch (idx) {
            case 1:
                nick = (java.lang.String) value;
                break;
            case 2:
                markdownNick = (java.lang.String) value;
                break;
            case 3:
                i18nYou = (java.lang.String) value;
                break;
            default:
                break;
        }
    }

}
