package com.selrovel.protocol.android;

import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.lang.Callback;
import com.selrovel.protocol.push.CommandHandler;

import java.util.Date;

/**
 * The server's "log" command: answers the name of the SDK's trace log file of today.
 */
public class AuthStorage implements CommandHandler.Command {

    @Override
    public void doExecute(String data, Callback<String> reply) {
        String file = TraceLogger.getLogFileName(new Date());
        reply.apply(file == null ? "" : file);
    }
}
