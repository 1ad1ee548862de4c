/*
 * Gives empty bodies for four connection callbacks, so subclasses override only the events they
 * need.
 */
package com.alibaba.wukong;

public abstract class AbstractConnectionListener implements ConnectionListener {

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected(String reason) {
    }

    @Override
    public void onStartConnect() {
    }

    @Override
    public void onNetworkConnected() {
    }

}
