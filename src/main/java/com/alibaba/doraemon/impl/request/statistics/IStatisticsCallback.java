/*
 * Callback interface for the full-flow statistics. Most steps are keyed by the request URL, while
 * the download steps also carry a segment type, error code or size. onCrc64Check takes only the
 * file size and the match result.
 */
package com.alibaba.doraemon.impl.request.statistics;

/**
 * Told of each step a request goes through, for the full-flow statistics.
 */
public interface IStatisticsCallback {

    void onRequestWait(String url);

    void onRequestDuplicate(String url);

    void onRequestTriggered(String url);

    void onRequestTriggeredRun(String url);

    void onRequestLaunch(String url);

    void onLwpDispatch(String url);

    void onRequestCacheHit(String url);

    /**
     * The code is a String, so values such as the CustomError codes ("-101" and the rest) pass
     * through as they are.
     */
    void onError(String url, String code, String error);

    void onDownloadStart(String url);

    void onDownloadFirstSegment(String url, String type);

    void onDownloadSegmentError(String url, String type, int errCode);

    void onDownloadLastSegment(String url, String type);

    void onDownloadSuccess(String url, long totalSize);

    void onCrc64Check(long fileSize, boolean match);
}
