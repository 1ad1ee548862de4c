/*
 * Eagerly built singleton that keeps the SyncInfo pool passed to init and hands it to each
 * LWPConnection it creates. Connections made before init get null and look the pool up again in
 * connect.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.android.SyncInfo;

public class ConnectionFactory {
    private static ConnectionFactory instance = new ConnectionFactory();
    private SyncInfo connectionPool;

    private ConnectionFactory() {
    }

    public static ConnectionFactory getInstance() {
        return instance;
    }

    public void init(SyncInfo pool) {
        connectionPool = pool;
    }

    public LWPConnection create(LWPConnection.ConnectionType type) {
        return new LWPConnection(connectionPool, type);
    }

    SyncInfo getConnectionPool() {
        return connectionPool;
    }
}
