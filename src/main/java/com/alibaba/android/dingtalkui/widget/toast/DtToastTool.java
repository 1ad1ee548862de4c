/*
 * Holds IconType, an annotation with no members that is kept only in source.
 */
package com.alibaba.android.dingtalkui.widget.toast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class DtToastTool {

    @Retention(RetentionPolicy.SOURCE)
    public @interface IconType {
    }

}
