/*
 * Runnable that calls the manager's onAdEnded when it runs; skipAdOnFailure posts it to the
 * manager's handler.
 */
package unnamed;

final class AdEndedRunnable implements Runnable {
    final AdPlayerManager manager;

    AdEndedRunnable(AdPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.onAdEnded();
    }
}
