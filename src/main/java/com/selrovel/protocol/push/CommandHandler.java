/*
 * Serves requests by their "cmd" header: each Command registered under that name runs on the IO
 * executor with the request body as text, and every reply string it sends back becomes an OK
 * response carrying that text. A cmd with no registrations is answered at once with BAD_REQUEST.
 */
package com.selrovel.protocol.push;

import com.selrovel.protocol.android.IoTaskExecutor;
import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandHandler implements Receive<Request, Response> {

    /**
     * Shared by all instances; one cmd may hold several commands, which are submitted in
     * registration order.
     */
    private static Map<String, List<Command>> commandMap = new HashMap<String, List<Command>>();
    IoTaskExecutor ioExecutor;

    public static void register(String cmd, Command command) {
        List<Command> commandList = commandMap.get(cmd);
        if (commandList == null) {
            commandList = new ArrayList<Command>();
            commandMap.put(cmd, commandList);
        }
        commandList.add(command);
    }

    public CommandHandler(IoTaskExecutor ioExecutor) {
        this.ioExecutor = ioExecutor;
    }

    @Override
    public void apply(final Request request, final Callback<Response> callback) {
        final String cmd = request.header("cmd");
        // A missing payload becomes an empty string; bytes are decoded with the platform default
        // charset.
        final String body = request.payload() != null ? new String(request.payload()) : "";
        List<Command> cmdList = commandMap.get(cmd);
        if (cmdList == null) {
            callback.apply(Response.response(request, Constants.Status.BAD_REQUEST).build());
        } else {
            // One callback serves every command for this cmd, so each command that replies yields
            // its own response to the caller.
            Callback<String> cb = new Callback<String>() {
                @Override
                public void apply(String s) {
                    Response response = Response.response(request, Constants.Status.OK).build();
                    response.payload(s.getBytes());
                    callback.apply(response);
                }
            };
            for (final Command command : cmdList) {
                ioExecutor.execute(new IoTaskExecutor.NamedTask(cmd) {
                    @Override
                    public void run() {
                        command.doExecute(body, cb);
                    }
                });
            }
        }
    }

    public interface Command {
        void doExecute(String data, Callback<String> reply);
    }

}
