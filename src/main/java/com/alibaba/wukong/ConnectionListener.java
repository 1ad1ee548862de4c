package com.alibaba.wukong;

/**
 * Connection state of the long link, as WKManager.registerConnectionListener reports it.
 */
public interface ConnectionListener {

    void onConnected();

    void onDisconnected(String reason);

    void onStartConnect();

    void onNetworkConnected();
}
