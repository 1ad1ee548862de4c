package com.alibaba.android.dingtalk.userbase.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One entry of the "ownness" list in a profile's extension JSON: the status a user shows and its
 * icon (the fields of OwnnessModel).
 */
public class PersonStatusObject implements Serializable {
    private static final long serialVersionUID = 3719476513582290376L;
    @Expose
    public String icon;
    @Expose
    public String status;
}
