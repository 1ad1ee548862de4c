/*
 * Runtime-retained annotation placed on a type to name a TargetThread, defaulting to Main when no
 * thread is given.
 */
package com.alibaba.dingtalk.study.common.multiThread;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 目前配置在类上标识执行的线程，默认主线程
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ClassDes {
    TargetThread thread() default TargetThread.Main;
}
