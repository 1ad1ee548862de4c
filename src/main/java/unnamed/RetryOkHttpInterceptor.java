/*
 * Repeats an OkHttp request until it succeeds or the allowed retries run out, pausing a random 0
 * to 299 ms between attempts. The retry limit is read from configuration on every intercept, and
 * loopback URLs get no retries.
 */
package unnamed;

import okhttp3.Response;

import okhttp3.Request;

import okhttp3.Interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;

public final class RetryOkHttpInterceptor implements Interceptor {
    private final Random random = new Random(System.currentTimeMillis());

    @Override
    public final Response intercept(final Interceptor.Chain chain) throws IOException {
        Response response = null;
        final Request request = chain.request();

        int tryCount = 0;

        // config from orange
        int maxRetryCnt = 8;
        // The configured value is capped at 10, and a negative value leaves the default of 8.
        String retryCount = CloudPlayerConfig.getInstance().getConfigValue("ORANGE_KEY_VIDEO_DATA_CONNECT_RETRY_COUNT", "8");
        if (!TextUtils.isEmpty(retryCount)) {
            final int count = Integer.parseInt(retryCount);
            if (count >= 0) {
                maxRetryCnt = count > 10 ? 10 : count;
            }
        }
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("RetryOKHttpInterceptor", "maxRetryCnt=" + maxRetryCnt);
        }

        try {
            final String url = request.url().toString();
            if (url.startsWith("http://127.0.0.1:") && maxRetryCnt > 0) {
                maxRetryCnt = 0;
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("RetryOKHttpInterceptor", "local url!!! no retry!!! maxRetryCnt=" + maxRetryCnt);
                }
            }
        } catch (Throwable e) {
            // ignore
        }

        // Total attempts are maxRetryCnt + 1: with a limit of 2, attempts one to three run, and
        // the loop ends when tryCount reaches 3.
        while (true) {
            try {
                response = chain.proceed(request);
                ++tryCount;

                if (response.isSuccessful()) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("RetryOKHttpInterceptor", "proceed success");
                    }
                    break;
                } else {
                    SdkLog.logError("RetryOKHttpInterceptor", String.format(Locale.ENGLISH, "retry::Request cur_count: %d URL:%s", tryCount, request.url().toString()));
                    // A failed response is closed only when another attempt follows; the last one
                    // stays open and is returned to the caller, who must close it.
                    if (tryCount <= maxRetryCnt) {
                        response.close();
                    }
                    sleepBeforeRetry();
                }
            } catch (IOException e) {
                SdkLog.logErrorWithThrowable("RetryOKHttpInterceptor", "error when http request: " + request.url().toString() + " ", e);

                ++tryCount;
                // An I/O error is rethrown only after the retry limit is used up; earlier ones are
                // logged and retried.
                if (tryCount > maxRetryCnt) {
                    throw e;
                } else {
                    sleepBeforeRetry();
                }
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("RetryOKHttpInterceptor", "tryCount=" + tryCount + " maxRetryCnt=" + maxRetryCnt);
            }

            if (tryCount > maxRetryCnt) {
                break;
            }
        }

        return response;
    }

    /**
     * An interrupt during the pause is swallowed, so the next attempt still runs and the thread's
     * interrupt flag stays cleared.
     */
    private void sleepBeforeRetry() {
        int nextSleepMs = this.random.nextInt(300);
        long time = nextSleepMs;

        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
        }
    }
}
