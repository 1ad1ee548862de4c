/*
 * Declares an empty class with no fields and no methods of its own.
 */
package com.alibaba.android.dingtalk.live.idl.models;

public class GetRegUserInfoReqModel {
}
