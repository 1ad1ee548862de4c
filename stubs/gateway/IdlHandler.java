/*
 * Stands for the back-end servers (part of the gateway): the server side of one IDL method, as
 * another class registers it with Gateway.idl.
 */
package gateway;

public interface IdlHandler {

    /**
     * The answer (a model, a list, a string ... or null), or a GatewayError.
     */
    Object handle(Call call) throws Exception;
}
