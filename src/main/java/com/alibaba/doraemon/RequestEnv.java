package com.alibaba.doraemon;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.doraemon.impl.request.statistics.IStatisticsCallback;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.RequestSwitcher;

/**
 * Static holder for one switcher and one statistics callback. Each inject replaces the previous
 * value, and null clears it.
 */
public class RequestEnv {
  /**
   * Volatile, so a value injected on any thread is seen by readers without locking.
   */
  private static volatile RequestSwitcher sRequestSwitcher;
  private static volatile IStatisticsCallback sCallback;

  public static void inject(final RequestSwitcher requestSwitcher) {
    sRequestSwitcher = requestSwitcher;
  }

  public static boolean isImageCacheClient(final CacheClient cacheClient) {
    // With no switcher injected, both queries return false.
    return sRequestSwitcher != null && sRequestSwitcher.isImageCacheClient(cacheClient);
  }

  public static boolean isIgnoreHttpErrorRetryWhenCancelFeatureOpen() {
    return sRequestSwitcher != null && sRequestSwitcher.isIgnoreHttpErrorRetryWhenCancelFeatureOpen();
  }

  public static synchronized void inject(final IStatisticsCallback callback) {
    sCallback = callback;
  }

  /**
   * All notifiers share the class lock, so these methods never run the callback concurrently, and
   * a slow callback blocks every other notifier. A null or empty url drops the event.
   */
  public static synchronized void notifyOnRequestWait(@Nullable String url) {
    if (!TextUtils.isEmpty(url) && sCallback != null) {
      sCallback.onRequestWait(url);
    }
  }

  public static synchronized void notifyOnRequestDuplicate(@Nullable String url) {
    if (!TextUtils.isEmpty(url) && sCallback != null) {
      sCallback.onRequestDuplicate(url);
    }
  }

  public static synchronized void notifyOnRequestTriggered(@Nullable String url) {
    if (!TextUtils.isEmpty(url) && sCallback != null) {
      sCallback.onRequestTriggered(url);
    }
  }

  public static synchronized void notifyOnRequestTriggereRun(@Nullable String url) {
    if (!TextUtils.isEmpty(url) && sCallback != null) {
      sCallback.onRequestTriggeredRun(url);
    }
  }

  public static synchronized void notifyOnRequestLaunch(@Nullable String url) {
    if (!TextUtils.isEmpty(url) && sCallback != null) {
      sCallback.onRequestLaunch(url);
    }
  }

  public static synchronized void notifyOnLwpDispatch(@Nullable String url) {
    if (!TextUtils.isEmpty(url) && sCallback != null) {
      sCallback.onLwpDispatch(url);
    }
  }

  public static synchronized void notifyOnRequestCacheHit(@Nullable String url) {
    if (!TextUtils.isEmpty(url) && sCallback != null) {
      sCallback.onRequestCacheHit(url);
    }
  }

  /**
   * Dropped unless both url and code are non-empty. error may be null.
   */
  public static synchronized void notifyOnError(@Nullable String url, @Nullable String code, String error) {
    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(code) && sCallback != null) {
      sCallback.onError(url, code, error);
    }
  }

  public static synchronized void notifyOnDownloadStart(String url) {
    if (!TextUtils.isEmpty(url) && sCallback != null) {
      sCallback.onDownloadStart(url);
    }
  }

  public static synchronized void notifyOnDownloadFirstSegment(String url, String type) {
    if (!TextUtils.isEmpty(url) && sCallback != null) {
      sCallback.onDownloadFirstSegment(url, type);
    }
  }

  public static synchronized void notifyOnDownloadSegmentError(String url, String type, int errCode) {
    if (!TextUtils.isEmpty(url) && sCallback != null) {
      sCallback.onDownloadSegmentError(url, type, errCode);
    }
  }

  public static synchronized void notifyOnDownloadLastSegment(String url, String type) {
    if (!TextUtils.isEmpty(url) && sCallback != null) {
      sCallback.onDownloadLastSegment(url, type);
    }
  }

  public static synchronized void notifyOnDownloadSuccess(String url, long totalSize) {
    if (!TextUtils.isEmpty(url) && sCallback != null) {
      sCallback.onDownloadSuccess(url, totalSize);
    }
  }

  /**
   * The only notifier with no url check. It fires whenever a callback is set.
   */
  public static synchronized void notifyCrc64CheckComplete(long fileSize, boolean match) {
    if (sCallback != null) {
      sCallback.onCrc64Check(fileSize, match);
    }
  }
}
