/*
 * Carries one message attachment: type, url, size, inline bytes and keyed maps of string extras,
 * nick labels and auth media parameters. decode assigns these from index-value pairs numbered as
 * the @FieldId annotations.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class AttachmentModel implements Marshal {
    //类型
    @FieldId(1)
    public Integer type;

    //连接
    @FieldId(2)
    public String url;

    //大小
    @FieldId(3)
    public Long   size;

    //附件数据
    @FieldId(4)
    public byte[] data;

    @FieldId(5)
    public Boolean isPreload;

    //扩展
    @FieldId(6)
    public Map<String, String> extension;

    /**
     * Keyed to AuthMediaParam values, each pairing an auth media id with its code.
     */
    @FieldId(7)
    public Map<String, AuthMediaParam> authMediaMap;

    @FieldId(8)
    public Map<String, AttachmentNickModel> nickMap;

    /**
     * Holds structured AttachmentExtensionModel entries beside the plain string map at field 6.
     */
    @FieldId(9)
    public Map<String, AttachmentExtensionModel> enhancedExtension;

    @FieldId(10)
    public Integer carriedDataType;

    @FieldId(11)
    public byte[] carriedData;


    @Override
    public final void decode(int idx, Object value) {
        // An index with no case, such as 12, falls to default and leaves every field unchanged; a
        // null value clears the matching field.
        switch (idx) {
            case 1:
                type = (java.lang.Integer) value;
                break;
            case 2:
                url = (java.lang.String) value;
                break;
            case 3:
                size = (java.lang.Long) value;
                break;
            case 4:
                // Stores the array reference passed in without copying, so later writes by the
                // caller to that array show through data; carriedData at case 11 behaves the same.
                data = (byte[]) value;
                break;
            case 5:
                isPreload = (java.lang.Boolean) value;
                break;
            case 6:
                extension = (java.util.Map<java.lang.String, java.lang.String>) value;
                break;
            case 7:
                authMediaMap = (java.util.Map<java.lang.String, com.alibaba.wukong.idl.im.models.AuthMediaParam>) value;
                break;
            case 8:
                nickMap = (java.util.Map<java.lang.String, com.alibaba.wukong.idl.im.models.AttachmentNickModel>) value;
                break;
            case 9:
                enhancedExtension = (java.util.Map<java.lang.String, com.alibaba.wukong.idl.im.models.AttachmentExtensionModel>) value;
                break;
            case 10:
                carriedDataType = (java.lang.Integer) value;
                break;
            case 11:
                carriedData = (byte[]) value;
                break;
            default:
                break;
        }
    }

}
