/*
 * Reports each CRC64 check of a downloaded file to the "STATISTICS" artifact as a rate success or
 * failure under DDLOG/CRC64, with the file size as the argument.
 */
package com.alibaba.doraemon.impl.statistics.unify;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

/**
 * Counts the CRC64 checks of downloaded files, passed and failed, with the file size.
 */
public class CrcStatistics {

    private static final String MODULE = "DDLOG";
    private static final String MONITOR_POINT = "CRC64";

    public static void commit(long totalSize, boolean crcResult) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        // Without the statistics artifact the result is dropped, not queued.
        if (statistics == null) {
            return;
        }
        if (crcResult) {
            // The size is passed as a decimal string, for example 1048576 becomes "1048576", and
            // is the same in both branches.
            statistics.commitRateSuccess(MODULE, MONITOR_POINT, String.valueOf(totalSize));
        } else {
            statistics.commitRateFail(MODULE, MONITOR_POINT, String.valueOf(totalSize), "crc64", "crc64 mismatch");
        }
    }
}
