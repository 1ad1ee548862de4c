/*
 * Runtime-retained annotation placed on a method to name a TargetThread; readers see Main when the
 * attribute is omitted.
 */
package com.alibaba.dingtalk.study.common.multiThread;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 目前配置在函数上标识执行的线程，默认主线程
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodDes {
    TargetThread thread() default TargetThread.Main;
}
