package unnamed;

/**
 * Receives the messages sent on a message bus channel it is registered on.
 */
public abstract class MessageListener {
    public abstract void onMessage(Object message);
}
