/*
 * Runs animation tasks on a shared background pool whose threads end after 60 idle seconds. With
 * core size zero and an unbounded queue, a worker starts only when none is running.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AnimExecutor {
  private static ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 4, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(),
    new ThreadFactory() {
    @Override
    public final Thread newThread(@NonNull Runnable runnable) {
      return new Thread(runnable, "AnimExecutor");
    }
  });

  static {
    executor.allowCoreThreadTimeOut(true);
  }


  public static void execute(Runnable command) {
    try {
      // Any throwable, including a rejection, is printed and swallowed here.
      executor.execute(command);
    } catch (Throwable e) {
      e.printStackTrace();
    }

  }

}
