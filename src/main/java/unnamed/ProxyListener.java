package unnamed;

/**
 * Registered with the ts proxy by the player; the proxy keeps its listeners.
 */
public interface ProxyListener {
}
