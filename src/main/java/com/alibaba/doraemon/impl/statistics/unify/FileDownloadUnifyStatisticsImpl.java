/*
 * Supplies module "DDLOG" and monitor point "FILE_DOWNLOAD" to FileUnifyStatisticsImpl, passing
 * the context on unchanged. It shares the module used for the CRC64 counts but has its own point.
 */
package com.alibaba.doraemon.impl.statistics.unify;

import android.content.Context;

/**
 * File download records (unify statistics type 3).
 */
public class FileDownloadUnifyStatisticsImpl extends FileUnifyStatisticsImpl {

    public FileDownloadUnifyStatisticsImpl(Context context) {
        super(context);
    }

    @Override
    protected String getModule() {
        return "DDLOG";
    }

    @Override
    protected String getMonitorPoint() {
        return "FILE_DOWNLOAD";
    }
}
