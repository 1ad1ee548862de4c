/*
 * Stand-in for the crash-defence SDK's callback type, which CrashState holds; nothing in the
 * program calls it.
 */
package com.alibaba.sdk.android.utils.crashdefend;

public interface SDKMessageCallback {
}
