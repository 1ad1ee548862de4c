/*
 * Keeps one process-wide table from channel name to listener list. register adds a listener to a
 * channel at most once, and send hands the same message object to each listener of that channel in
 * registration order, synchronously on the caller's thread.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player's channels ("player_accs", "AccsPlayer", "pcdnmsg", ...): a message sent on a channel
 * goes to every listener registered on it.
 */
public final class MessageBus {
    private static final MessageBus instance = new MessageBus();
    private final Map<String, List<MessageListener>> channels = new ConcurrentHashMap<String, List<MessageListener>>();

    public static MessageBus getInstance() {
        return instance;
    }

    public void register(String channel, MessageListener listener) {
        List<MessageListener> listeners;
        // The check-and-create runs under a lock so that two first registrations on one channel
        // share one list instead of one replacing the other's.
        synchronized (channels) {
            listeners = channels.get(channel);
            if (listeners == null) {
                // A copy-on-write list lets send iterate while register adds; a send already
                // running sees the listeners as they were when it started.
                listeners = new CopyOnWriteArrayList<MessageListener>();
                channels.put(channel, listeners);
            }
        }
        // A listener already on this channel is not added again, so it gets each message once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void send(String channel, Object message) {
        List<MessageListener> listeners = channels.get(channel);
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("MessageBus", "send " + channel + " to " + (listeners == null ? 0 : listeners.size()));
        }
        // A message on a channel nobody registered on is dropped after the log line.
        if (listeners != null) {
            for (MessageListener listener : listeners) {
                listener.onMessage(message);
            }
        }
    }
}
