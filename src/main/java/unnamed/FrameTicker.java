/*
 * Drives frame updates from the Choreographer. While running, each vsync callback reposts itself
 * and then notifies every registered listener, but only once at least frameIntervalMillis has
 * passed since the last notified frame. The owning drawable sets the running flag, the listener
 * set and the time fields directly before calling postNextFrame. stop clears the flag and removes
 * the pending callback.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.MainThread;
import android.view.Choreographer;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FrameTicker implements Choreographer.FrameCallback
{
    public static final String TAG = FrameTicker.class.getSimpleName();

    public long frameIntervalMillis;

    /**
     * A copy-on-write set lets listeners be added or removed while the notification loop is
     * iterating.
     */
    final Set<ValueAnimator.AnimatorUpdateListener> listeners = new CopyOnWriteArraySet<>();

    long lastFrameTime;
    long currentTime;

    boolean running;

    public final void removeListener(ValueAnimator.AnimatorUpdateListener listener)
    {
        listeners.remove(listener);
    }

    public final void stop()
    {
        Logger.info(TAG, "stop: this = " + this);

        running = false;
        removeFrameCallback(true);
    }

    @Override
    public void doFrame(long nowNanos)
    {
        // Reposting before notifying keeps the loop alive; after stop, the running check in
        // postNextFrame ends it.
        postNextFrame();

        currentTime = SystemClock.uptimeMillis();
        // With frameIntervalMillis at 0, every frame notifies. At 33 with 16 ms frames starting
        // from 0, notifications fall at 48, 96 and so on.
        if ((currentTime - lastFrameTime) >= frameIntervalMillis)
        {
            for (ValueAnimator.AnimatorUpdateListener listener : listeners)
            {
                listener.onAnimationUpdate(null);
            }

            lastFrameTime = currentTime;
        }

    }

    final void postNextFrame()
    {
        if (running == false)
        {
            return;
        }
        // Any pending callback is removed first so the ticker is never queued twice for one frame.
        removeFrameCallback(false);

        Choreographer.getInstance().postFrameCallback(this);
    }

    @MainThread
    private void removeFrameCallback(boolean stop)
    {
        Choreographer.getInstance().removeFrameCallback(this);
        if (stop == true)
        {
            running = false;
        }
    }

}
