/*
 * Callbacks for connection lifecycle events, plus an adapter whose bodies are all empty.
 */
package com.selrovel.protocol.android;

/**
 * Hears the state of the connection to the server.
 */
public interface NetworkListener {

    void onStartConnect();

    void onConnected();

    void onDisconnected(Exception e);

    void onNetworkConnected();

    /**
     * Subclass the adapter to override only the events needed; any event not overridden is
     * silently ignored.
     */
    abstract class NetworkListenerAdapter implements NetworkListener {
        @Override
        public void onStartConnect() {
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(Exception e) {
        }

        @Override
        public void onNetworkConnected() {
        }
    }
}
