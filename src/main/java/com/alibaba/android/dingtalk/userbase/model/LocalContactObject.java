/*
 * Holds one local address-book contact and defines equality by phoneNumber alone. Hash-based sets
 * and maps therefore treat contacts with the same non-empty number as one entry.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 本地通讯录实体
 */
public class LocalContactObject implements Serializable {

	public String pinyin;
	public String name;
	public String unitePhone; // 联合电话号码
	public String phoneCode;
	public String jobTitle;
	public String company;
	public String relation;
	public int tag;   // 标记用户，用户区分空行等类型

	public String isUpload; //是否已经上传过

	public String phoneNumber; // 用于比较是否同一个用户
    public String cid;

    public long uid;
    public boolean isActive;

    /**
     * Two distinct contacts are equal only when their classes match and phoneNumber is non-empty
     * and identical. A null or empty number makes a contact equal only to itself.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            result = true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            result = !TextUtils.isEmpty(this.phoneNumber) && this.phoneNumber.equals(((LocalContactObject)obj).phoneNumber);
        }

        return result;
    }

    /**
     * Consistent with equals. A null or empty number gives 17; otherwise the result is 31 * 17
     * plus the number's hash, that is 527 plus it.
     */
    @Override
    public int hashCode() {
        int result = 17;
        if (!TextUtils.isEmpty(this.phoneNumber)) {
            result = 31 * result + phoneNumber.hashCode();
        }

        return result;
    }
}
