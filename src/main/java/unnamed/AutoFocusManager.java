package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Focuses the camera again and again, every interval milliseconds, while the preview runs, and
 * tells the callback each time a focus ends.
 */
public final class AutoFocusManager implements Camera.AutoFocusCallback {

    /**
     * 对焦完成回调
     */
    public interface CameraAutoFocusCallback {
        void onAutoFocus();
    }

    public long interval = 2000L;
    public CameraAutoFocusCallback callback;
    public Handler handler;

    private final Camera camera;
    private boolean stopped;
    private boolean focusing;

    public AutoFocusManager(Context context, Camera camera) {
        this.camera = camera;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                focus();
            }
        };
    }

    private synchronized void focus() {
        if (stopped || focusing) {
            return;
        }
        try {
            camera.autoFocus(this);
            focusing = true;
        } catch (RuntimeException re) {
            // the camera is gone or busy: try again later
            handler.sendEmptyMessageDelayed(0, interval);
        }
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera theCamera) {
        focusing = false;
        if (stopped) {
            return;
        }
        if (callback != null) {
            callback.onAutoFocus();
        }
        handler.sendEmptyMessageDelayed(0, interval);
    }

    public synchronized void stop() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        try {
            camera.cancelAutoFocus();
        } catch (RuntimeException re) {
            // the camera is already released
        }
    }
}
