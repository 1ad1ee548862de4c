/*
 * Minimal business card request holder with a user id and a source tag; SOURCE_INDUSTRY_GROUP is
 * one value for source.
 */
package com.alibaba.android.dingtalk.userbase.model.bizcard;

import java.io.Serializable;

public class BusinessCardObject implements Serializable {
    public static final String SOURCE_INDUSTRY_GROUP = "IndustryGroup";
    private static final long serialVersionUID = 3749178566418258787L;
    public long userId;
    public String source;

    /**
     * A null object gives null; otherwise only uid and source are set, and the other card fields
     * stay null.
     */
    public static BusinessCardModel toIdl(BusinessCardObject vo) {
        BusinessCardModel ido = null;
        if (vo != null) {
            ido = new BusinessCardModel();
            ido.uid = Long.valueOf(vo.userId);
            ido.source = vo.source;
        }
        return ido;
    }
}
