/*
 * Callbacks through which ClientChannel.receive reports handshake results, heartbeats, control
 * data and failures.
 */
package unnamed;

public interface SessionListener {

  void onFailed(String error);


  void refreshSession();

  void reAuth();

  void onControl(byte[] data);

  void onHandshakeDone();

  void onPong();

  void onPing();
}
