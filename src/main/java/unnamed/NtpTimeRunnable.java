package unnamed;

import android.text.format.DateUtils;

import com.alibaba.dingtalk.study.utils.SntpClient;

public final class NtpTimeRunnable implements Runnable {
    final ResultCallback callback;

    public NtpTimeRunnable(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        try {
            SntpClient sntpClient = new SntpClient();
            // A failed request goes to onError with code -1; a successful one reaches onSuccess2,
            // true or false.
            if (sntpClient.requestTime("ntp.aliyun.com")) {
                long millis = DateUtils.DAY_IN_MILLIS;
                long ntpTime = sntpClient.ntpTime;
                // The local clock is trusted when it is within one day of the NTP time
                if (Math.abs(System.currentTimeMillis() - ntpTime) < millis) {
                    this.callback.onSuccess2(true);
                } else {
                    this.callback.onSuccess2(false);
                }
                StringBuilder sb = new StringBuilder("getNtpTime ");
                sb.append(ntpTime);
                sb.append("::::");
                sb.append(System.currentTimeMillis() - ntpTime);
                return;
            }
            this.callback.onError(new ApiError(-1, "check false"));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            this.callback.onError(new ApiError(-1, throwable.getMessage()));
        }
    }
}
