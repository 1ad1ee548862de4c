/*
 * Handles the server's configuration command by queuing one executor task per registered
 * ConfigListener, each receiving the raw data, then answering ok.
 */
package com.selrovel.protocol.android;

import com.selrovel.protocol.lang.Callback;
import com.selrovel.protocol.push.CommandHandler;

/**
 * The server's "conf" command: hands the configuration to every ConfigListener added through
 * LWP.addConfigListener.
 */
public class ConfigCommandExecutor implements CommandHandler.Command {

    private final IoTaskExecutor executor;

    public ConfigCommandExecutor(IoTaskExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void doExecute(final String data, Callback<String> reply) {
        for (final ConfigListener listener : LWP.configListeners) {
            executor.execute(new IoTaskExecutor.NamedTask("conf") {
                @Override
                public void run() {
                    listener.onConfigChanged(data);
                }
            });
        }
        // The ok goes out without waiting for the listeners, which run later on the executor.
        reply.apply("ok");
    }
}
