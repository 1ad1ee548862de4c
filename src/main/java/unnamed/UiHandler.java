/*
 * Singleton Handler on the main looper, created on first getInstance through a holder class, so
 * posted Runnables run on the UI thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class UiHandler extends Handler {

  public static UiHandler getInstance() {
    return Holder.instance;
  }

  protected UiHandler(Looper looper) {
    super(looper);
  }

  static final class Holder {
    static UiHandler instance = new UiHandler(Looper.getMainLooper());

    private Holder() {}
  }
}
