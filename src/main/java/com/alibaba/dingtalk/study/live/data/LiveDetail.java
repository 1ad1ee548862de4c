/*
 * Declares an empty type with no fields or methods.
 */
package com.alibaba.dingtalk.study.live.data;

public class LiveDetail {
}
