/*
 * Supplies module "DDLOG" and monitor point "FILE_UPLOAD" to FileUnifyStatisticsImpl, passing the
 * context on unchanged. It differs from the download records only in the monitor point.
 */
package com.alibaba.doraemon.impl.statistics.unify;

import android.content.Context;

/**
 * File upload records (unify statistics type 2).
 */
public class FileUploadUnifyStatisticsImpl extends FileUnifyStatisticsImpl {

    public FileUploadUnifyStatisticsImpl(Context context) {
        super(context);
    }

    @Override
    protected String getModule() {
        return "DDLOG";
    }

    @Override
    protected String getMonitorPoint() {
        return "FILE_UPLOAD";
    }
}
