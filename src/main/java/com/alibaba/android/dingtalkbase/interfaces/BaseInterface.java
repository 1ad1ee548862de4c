package com.alibaba.android.dingtalkbase.interfaces;

/**
 * Base of the interfaces that modules offer one another through InterfaceFactory.
 */
public abstract class BaseInterface {
}
