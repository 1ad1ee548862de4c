/*
 * Deprecated holder that only creates a CommonDialogParams for the given context, carrying that
 * class's defaults.
 */
package com.alibaba.android.dingtalkui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

@Deprecated
public class DtDialogBuilder {

    private CommonDialogParams params;

    public DtDialogBuilder(@NonNull Context context) {
        params = new CommonDialogParams(context);
    }

}
